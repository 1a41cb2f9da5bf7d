/*
 * Drives CESGenericAdminPage for CDM_ORGANIZATION: listing through a form with paging, editing
 * rows with save, and the alerts for an unknown class or form. save takes field values as v_
 * parameters, EDIT_OPERATION for inserts and deletes, and ROW_ID to pick the row. Each request
 * carries the stateId of the load answer, so all of them work on the same list.
 */
package com.i2.srm.ui.csm.module.adminresults;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class CESGenericAdminComponentTest {

    private static final String ROWS = "/PAGE/XDItemSet";
    private static final String STATUS = "/PAGE/EditStatus";

    @Test
    public void listsTheClassThroughTheChosenForm() throws Exception {
        TestHost host = TestHost.login("admin").get("CESGenericAdminPage",
                "EVENT=load&CLS_DBNAME=CDM_ORGANIZATION&FORM_NAME=Organizations"
                + "&s_CDM_ORGANIZATION_CODE=I2CORP|ACME|BOLTCO");
        assertEquals("Organizations", host.at("/PAGE/XDFormList/XDFormOption/@name"));
        assertEquals("Organizations", host.at("/PAGE/XDForm/@formdisplaylabel"));
        assertEquals("CDM_ORGANIZATION", host.at("/PAGE/XDForm/@classdbname"));
        // The form shows four properties of the class.
        assertEquals(4, host.count("/PAGE/XDForm/XDFormProperty"));
        assertEquals("3", host.at("/PAGE/NumberOfItems"));
        // Three organizations over two pages leave ORG_BOLT alone on the second page, which next
        // reaches.
        assertEquals("2", host.at("/PAGE/NumberOfPages/@totalpages"));
        assertEquals("ACME", host.at(ROWS + "/Row[@obj_id='ORG_ACME']/Col[@alias='CDM_ORGANIZATION_CODE']"));
        // A pointer column's alias joins the pointer property and the target property with two
        // underscores.
        assertEquals("I2CORP", host.at(ROWS
                + "/Row[@obj_id='ORG_ACME']/Col[@alias='CDM_BELONGS_TO_PTR__CDM_ORGANIZATION_CODE']"));
        assertEquals("true", host.at(ROWS + "/@hasnext"));

        host.get("CESGenericAdminPage", "EVENT=next&STATE=" + host.at("/PAGE/StateInfo/@stateId"));
        assertEquals("ORG_BOLT", host.at(ROWS + "/Row/@obj_id"));
        assertEquals("2", host.at("/PAGE/NumberOfPages/@currentpagenumber"));
    }

    @Test
    public void editsRowsOfThePageAndReportsEachRow() throws Exception {
        TestHost host = TestHost.login("admin").get("CESGenericAdminPage",
                "EVENT=load&CLS_DBNAME=CDM_ORGANIZATION&FORM_NAME=ORGANIZATIONS&s_CDM_ORGANIZATION_CODE=ZZ*");
        String state = "STATE=" + host.at("/PAGE/StateInfo/@stateId");
        assertEquals("0", host.at("/PAGE/NumberOfItems"));

        // Without the required code the insert fails with one message, and no item set is
        // answered.
        host.get("CESGenericAdminPage", "EVENT=save&" + state + "&EDIT_OPERATION=INSERT&v_CDM_NAME=Nameless");
        assertEquals("false", host.at(STATUS + "/@status"));
        assertEquals("Organization Code is required.", host.at(STATUS + "/EditMessage/@message"));
        assertEquals(0, host.count(ROWS));

        // The pointer is set through the code of the target organization, ACME.
        host.get("CESGenericAdminPage", "EVENT=save&" + state + "&EDIT_OPERATION=INSERT&v_CDM_ORGANIZATION_CODE=ZZTOP"
                + "&v_CDM_NAME=Zed+Top&v_CDM_BELONGS_TO_PTR__CDM_ORGANIZATION_CODE=ACME");
        assertEquals("true", host.at(STATUS + "/@status"));
        assertEquals("SUCCEEDED", host.at(STATUS + "/EditMessage/@status"));
        assertEquals("1", host.at("/PAGE/NumberOfItems"));

        // Without EDIT_OPERATION, save updates the row given by ROW_ID, here 0, the one row ZZTOP.
        // An unknown target code fails with a message naming the property, the class and the
        // value.
        host.get("CESGenericAdminPage", "EVENT=save&" + state + "&ROW_ID=0"
                + "&v_CDM_BELONGS_TO_PTR__CDM_ORGANIZATION_CODE=NOSUCH");
        assertEquals("Belongs To: no Organization with Organization Code 'NOSUCH' was found.",
                host.at(STATUS + "/EditMessage/@ExceptionMsg"));

        host.get("CESGenericAdminPage", "EVENT=save&" + state + "&ROW_ID=0&v_CDM_NAME=Zed+Top+Ltd");
        // The save answer is not checked; noop answers the list again, showing the new name and
        // the pointer still at ACME after the failed update.
        host.get("CESGenericAdminPage", "EVENT=noop&" + state);
        assertEquals("Zed Top Ltd", host.at(ROWS + "/Row/Col[@alias='CDM_NAME']"));
        assertEquals("ACME", host.at(ROWS + "/Row/Col[@alias='CDM_BELONGS_TO_PTR__CDM_ORGANIZATION_CODE']"));

        // Deleting the row leaves the list empty, so no ZZTOP stays behind.
        host.get("CESGenericAdminPage", "EVENT=save&" + state + "&EDIT_OPERATION=DELETE&ROW_ID=0");
        assertEquals("true", host.at(STATUS + "/@status"));
        assertEquals("0", host.at("/PAGE/NumberOfItems"));
    }

    @Test
    public void unknownClassOrFormIsAnAlert() throws Exception {
        TestHost host = TestHost.login("admin").get("CESGenericAdminPage", "EVENT=load&CLS_DBNAME=NO_CLASS");
        // An unknown class and an unknown form each answer with their own Alert naming what was
        // not found.
        assertEquals("eXcalibur: Could not retrieve XDClass: NO_CLASS", host.at("/PAGE/Alert"));
        host.get("CESGenericAdminPage", "EVENT=load&CLS_DBNAME=CDM_ORGANIZATION&FORM_NAME=Nothing");
        assertEquals("eXcalibur: Could not get form: Nothing", host.at("/PAGE/Alert"));
    }
}
