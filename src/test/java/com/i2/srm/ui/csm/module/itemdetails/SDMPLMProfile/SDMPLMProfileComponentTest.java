/*
 * Tests the PLM profile page of an internal item. openItem loads the item details on the PLM tab
 * and returns the state that the profile events use. Attach, detach and link events change the
 * item's data, so each assertion relies on what earlier events in the same test left. The linking
 * test points II_2 at other PLM items and restores its sample link at the end.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMPLMProfile;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMPLMProfileComponentTest {

    /** A session with the item details of an internal item open; returns its state. */
    private static String openItem(TestHost host, String objId) throws Exception {
        // The host keeps its session, so the later profile events run on the state returned here.
        host.get("SDMItemDetailsPage", "EVENT=load&ITEM_TYPE=II&OBJID=" + objId
                + "&tabCode=PLM&invokedComponent=SDMItemDetailsHeaderComponent");
        return host.at("/PAGE/StateInfo/@stateId");
    }

    @Test
    public void showsTheProjectsOfTheItemsPLMLink() throws Exception {
        TestHost host = TestHost.login("admin");
        String state = openItem(host, "II_1");
        // Load shows the linked PLM item and each attached project with its status.
        host.get("SDMPLMProfilePage", "EVENT=load&STATE=" + state);
        assertEquals("PRT-1000", host.at("//Row/Col[@dbname='SDM_PLM_ITEM_ID']"));
        assertEquals("Pre-Approved", host.at("/PAGE/PROJECTS/PROJECT[@Name='Osprey']/@Status"));
        // attachPrjLoad offers ALL, then Kestrel, as projects to attach.
        host.get("SDMPLMProfilePage", "EVENT=attachPrjLoad&STATE=" + state);
        assertEquals("ALL Kestrel", host.at("/PAGE/ADD_PROJECTS/ADD_PROJECT[1]") + " "
                + host.at("/PAGE/ADD_PROJECTS/ADD_PROJECT[2]"));
        // Three approval status values are offered.
        host.get("SDMPLMProfilePage", "EVENT=getApprovStatusVV&STATE=" + state);
        assertEquals(3, host.count("/PAGE/APPROVAL_STATUS/EVV"));
    }

    @Test
    public void attachesAndDetachesAProject() throws Exception {
        TestHost host = TestHost.login("admin");
        String state = openItem(host, "II_1");
        host.get("SDMPLMProfilePage", "EVENT=load&STATE=" + state);
        // Each ATTACH_SELECTED_PROJS value is project@status.
        host.get("SDMPLMProfilePage", "EVENT=attachPrj&OBJ_ID=PLK_1&ATTACH_SELECTED_PROJS=Kestrel@Rejected&STATE=" + state);
        host.get("SDMPLMProfilePage", "EVENT=load&STATE=" + state);
        assertEquals("Rejected", host.at("/PAGE/PROJECTS/PROJECT[@Name='Kestrel']/@Status"));
        host.get("SDMPLMProfilePage", "EVENT=attachPrj&OBJ_ID=PLK_1&ATTACH_SELECTED_PROJS=Kestrel@Approved&STATE=" + state);
        host.get("SDMPLMProfilePage", "EVENT=load&STATE=" + state);
        // Attaching Kestrel again with another status updates it rather than adding a second
        // entry.
        assertEquals(1, host.count("/PAGE/PROJECTS/PROJECT[@Name='Kestrel']"));
        // a refused ALL attach keeps the old projects, and detaching a project the item lacks deletes none
        host.get("SDMPLMProfilePage", "EVENT=attachPrj&OBJ_ID=PLK_1&ATTACH_SELECTED_PROJS=ALL@Approved"
                + "&ATTACH_SELECTED_PROJS=NoSuch@Approved&STATE=" + state);
        host.get("SDMPLMProfilePage", "EVENT=detachPrj&OBJ_ID=PLK_1&DETACH_SELECTED_PROJS=NoSuch&STATE=" + state);
        // Detaching Kestrel removes only it, and two projects remain.
        host.get("SDMPLMProfilePage", "EVENT=detachPrj&OBJ_ID=PLK_1&DETACH_SELECTED_PROJS=Kestrel&STATE=" + state);
        host.get("SDMPLMProfilePage", "EVENT=load&STATE=" + state);
        assertEquals(2, host.count("/PAGE/PROJECTS/PROJECT"));
    }

    @Test
    public void linksTheItemToAnotherPLMItemOnce() throws Exception {
        TestHost host = TestHost.login("admin");
        String state = openItem(host, "II_2");
        host.get("SDMPLMProfilePage", "EVENT=load&STATE=" + state);
        // Links II_2 to PRT-2100 revision A in domain M1PROD. PlmProfileInfo needs no state and
        // reads the link by OBJ_ID and domain type.
        host.get("SDMPLMProfilePage", "EVENT=linktoPLMItem&OBJ_ID=II_2&s_SDM_PLM_ITEM_ID=PRT-2100&s_SDM_PLM_REV=A"
                + "&PLM_DOMAIN=M1PROD&PLM_DOMAIN_TYPE=ENOVIA_M1&STATE=" + state);
        host.get("SDMPLMProfilePage", "EVENT=PlmProfileInfo&OBJ_ID=II_2&SDM_PLM_DOMAIN=ENOVIA_M1");
        assertEquals("PRT-2100", host.at("//Row/Col[@dbname='SDM_PLM_ITEM_ID']"));
        assertEquals("M1PROD", host.at("//Row/Col[@dbname='PLM_CONNECTION_INFO']"));
        // PRT-1000 is already linked in M1PROD, so the link is refused with an alert.
        host.get("SDMPLMProfilePage", "EVENT=linktoPLMItem&OBJ_ID=II_2&s_SDM_PLM_ITEM_ID=PRT-1000"
                + "&PLM_DOMAIN=M1PROD&PLM_DOMAIN_TYPE=ENOVIA_M1&STATE=" + state);
        assertEquals("eXcalibur: PLM Item:PRT-1000 in PLM Domain:M1PROD is already linked to an item.",
                host.at("/PAGE/Alert"));
        // put the sample link back
        host.get("SDMPLMProfilePage", "EVENT=linktoPLMItem&OBJ_ID=II_2&s_SDM_PLM_ITEM_ID=PRT-2000&s_SDM_PLM_REV=B"
                + "&PLM_DOMAIN=V6ENG&PLM_DOMAIN_TYPE=ENOVIA_V6&STATE=" + state);
        // The sample link is back to PRT-2000 under the V6 domain type.
        host.get("SDMPLMProfilePage", "EVENT=PlmProfileInfo&OBJ_ID=II_2&SDM_PLM_DOMAIN=ENOVIA_V6");
        assertEquals("PRT-2000", host.at("//Row/Col[@dbname='SDM_PLM_ITEM_ID']"));
    }

    @Test
    public void findsLinksByItemIdTypeAndRevision() throws Exception {
        // An empty Rev finds both links of INT-1000 of type I. Rev=1 narrows them to PLK_1, and
        // Rev=9 with no type finds none.
        TestHost host = TestHost.login("admin").get("SDMPLMProfilePage", "EVENT=loadPLMAtrrs&ItemID=INT-1000&ItemType=I&Rev=");
        assertEquals("2", host.at("/PAGE/NumberOfItems"));
        host.get("SDMPLMProfilePage", "EVENT=loadPLMAtrrs&ItemID=INT-1000&ItemType=I&Rev=1");
        assertEquals("PLK_1", host.at("//Row/@obj_id"));
        host.get("SDMPLMProfilePage", "EVENT=loadPLMAtrrs&ItemID=INT-1000&Rev=9");
        assertEquals("0", host.at("/PAGE/NumberOfItems"));
    }
}
