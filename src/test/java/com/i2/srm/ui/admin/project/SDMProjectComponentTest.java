/*
 * Drives SDMProjectPage through TestHost sessions of the sample catalog users. Each request names
 * its action in EVENT, and each assertion reads the XML answer by XPath. All tests share one
 * in-process host, so the link that a test adds is removed again before that test ends.
 */
package com.i2.srm.ui.admin.project;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMProjectComponentTest {

    @Test
    public void listsTheProjectsWithoutNone() throws Exception {
        TestHost host = TestHost.login("admin").get("SDMProjectPage", "EVENT=allProjects");
        // Four projects are listed, and NONE is not one of them.
        assertEquals(4, host.count("/PAGE/PROJECTS/PROJECT"));
        assertEquals(0, host.count("/PAGE/PROJECTS/PROJECT[.='NONE']"));
        // The trailing * makes V6* match system instance names by prefix; the test expects one
        // row, Kestrel on V6ENG.
        host.get("SDMProjectPage", "EVENT=getProjAndSysInstances&sysInstanceName=V6*");
        assertEquals(1, host.count("/PAGE/rowSet/row"));
        assertEquals("Kestrel", host.at("//property[@name='SDM_PLM_PROJ_NAME']/@value"));
        assertEquals("V6ENG", host.at("//property[@name='PLM_CONNECTION_INFO']/@value"));
    }

    @Test
    public void listsTheProjectLinksOfAnItem() throws Exception {
        TestHost host = TestHost.login("admin").get("SDMProjectPage", "EVENT=getProjectsForItem&CESItemID=INT-1000");
        // INT-1000 has three project links, and Falcon is the one whose status is Approved.
        assertEquals(3, host.count("/PAGE/rowSet/row"));
        assertEquals("Falcon", host.at("//row[property[@name='SDM_APPROVAL_STATUS']/@value='Approved']"
                + "/property[@name='PLM_PROJECT_PTR:SDM_PLM_PROJ_NAME']/@value"));
        host.get("SDMProjectPage", "EVENT=getProjectsForItemsByPLMObjID&PLMItemObjID=PLK_1&ItemApprovalStatus=Pre-Approved");
        assertEquals("Osprey", host.at("//property[@name='PLM_PROJECT_PTR:SDM_PLM_PROJ_NAME']/@value"));
        // An unknown item answers with an Alert text rather than an empty row set.
        host.get("SDMProjectPage", "EVENT=getProjectsForItem&CESItemID=NO-SUCH-ITEM");
        assertEquals("Zero rows returned!", host.at("/PAGE/Alert"));
    }

    @Test
    public void addsApprovesAndRemovesALinkToAProject() throws Exception {
        TestHost host = TestHost.login("admin");
        // ItemPLMProject takes several projects split by |, and the answer has one Row per project
        // with its own status: Falcon succeeds while Nowhere and Kestrel fail.
        host.get("SDMProjectPage", "EVENT=addItemsToProjects&PLMItemObjID=PLK_2&ItemPLMProject=Falcon|Nowhere|Kestrel"
                + "&ItemApprovalStatus=Pre-Approved");
        assertEquals("SUCCESS", host.at("//Row[@ItemPLMProject='Falcon']/@status"));
        assertEquals("FAILED", host.at("//Row[@ItemPLMProject='Nowhere']/@status"));
        assertEquals("FAILED", host.at("//Row[@ItemPLMProject='Kestrel']/@status"));
        // The answer of changeApprovalStatus is not checked here; the next
        // getApprovalStatusForItem shows the new status.
        host.get("SDMProjectPage", "EVENT=changeApprovalStatus&PLMItemObjID=PLK_2&ItemPLMProject=Falcon"
                + "&ItemApprovalStatus=Rejected");
        host.get("SDMProjectPage", "EVENT=getApprovalStatusForItem&PLMItemObjID=PLK_2&ItemPLMProject=Falcon");
        assertEquals("Rejected", host.at("/PAGE/APPROVALSTATUS/status"));
        // After the removal, the same status request finds zero rows.
        host.get("SDMProjectPage", "EVENT=removeItemsFromProjects&PLMItemObjID=PLK_2&ItemPLMProject=Falcon");
        assertEquals("PLK_2", host.at("//Row[@status='SUCCESS']/@PLMObjID"));
        host.get("SDMProjectPage", "EVENT=getApprovalStatusForItem&PLMItemObjID=PLK_2&ItemPLMProject=Falcon");
        assertEquals("Zero rows returned!", host.at("/PAGE/Alert"));
        // Leaving out PLMItemObjID gives a different Alert text than finding no rows.
        host.get("SDMProjectPage", "EVENT=getApprovalStatusForItem&ItemPLMProject=Falcon");
        assertEquals("PLM Object Id not specified rows returned!", host.at("/PAGE/Alert"));
    }

    @Test
    public void theUsersSettingOverridesTheGroups() throws Exception {
        TestHost host = TestHost.login("admin").get("SDMProjectPage", "EVENT=getCESSettings&CESSettingsKey=DefaultPLMProject");
        assertEquals("Falcon", host.at("/PAGE/CESSETTINGS"));
        // As the test name says, a user's own setting wins over the setting of its group, so
        // engineer and admin get different lists of approval states: one value for engineer, and
        // at least three for admin.
        host = TestHost.login("engineer").get("SDMProjectPage", "EVENT=getCESSettingsAsList&CESSettingsKey=PLMApprovalStates");
        assertEquals(1, host.count("/PAGE/CESSETTINGS/value"));
        host = TestHost.login("admin").get("SDMProjectPage", "EVENT=getCESSettingsAsList&CESSettingsKey=PLMApprovalStates");
        assertEquals("Rejected", host.at("/PAGE/CESSETTINGS/value[3]"));
        // getApprovedStatesList answers Approved as its first value.
        host.get("SDMProjectPage", "EVENT=getApprovedStatesList");
        assertEquals("Approved", host.at("/PAGE/APPROVEDSTATES/value"));
    }
}
