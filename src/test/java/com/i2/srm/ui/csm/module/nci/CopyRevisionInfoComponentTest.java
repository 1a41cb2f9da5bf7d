/*
 * Checks that copying revision information from an old internal item to a new one creates the
 * related rows, and that a failing copy leaves nothing behind. The copy helper builds the request,
 * and the page's COMMITED flag reports the outcome. count then queries the classes directly
 * through its own admin connection to confirm what was actually stored.
 */
package com.i2.srm.ui.csm.module.nci;

import static org.junit.Assert.assertEquals;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDManager;
import com.i2.srm.ui.csm.TestHost;

import java.net.URLEncoder;

import org.junit.Test;

public class CopyRevisionInfoComponentTest {

    /**
     * COPYITEMSFROM takes pipe-separated kinds of data to copy. INPUTXML wraps the fixed old item
     * and the given NEW_ITEM element in ITEMS/SDMITEM and is URL-encoded so the markup survives
     * the query string.
     */
    private static String copy(String newItem, String what) throws Exception {
        return "EVENT=copyItemRevisionInfo&COPYITEMSFROM=" + what + "&INPUTXML=" + URLEncoder.encode("<ITEMS><SDMITEM>"
                + "<OLD_ITEM item_obj_id=\"II_1\" item_to_con_obj_id=\"NCI_ICO_1\"/>" + newItem + "</SDMITEM></ITEMS>", "UTF-8");
    }

    /** The rows of the class whose pointer points at the object. */
    private static int count(String classDBName, String pointer, String objId) throws Exception {
        // The separate admin connection reads rows independently of the page session that wrote
        // them.
        XDConnection conn = XDManager.getConnection("admin", "admin", "CSM");
        XDForm form = conn.getXDClassByDBName(classDBName).getDefaultXDForm();
        // The pointer value on the default form acts as the query filter, and executeQuery's
        // result is used as the number of matching rows.
        form.getXDFormPropertyByDBName(pointer).setStringValue(objId);
        return form.getXDItemSet().executeQuery();
    }

    @Test
    public void copiesTheSourcingOfTheOldRevisionToTheNewOne() throws Exception {
        TestHost host = TestHost.login("admin").get("CopyRevisionInfoPage", copy("<NEW_ITEM>\n  <A name=\"CDM_ITEM_ID\""
                + " value=\"INT-1000\"/><A name=\"CDM_REVISION\" value=\"2\"/><A name=\"CDM_CREATOR_ORG_OBJID\""
                + " value=\"ORG_OWN\"/><A name=\"CDM_CONSUMER_ORG_OBJID\" value=\"ORG_OWN\"/></NEW_ITEM>", "MI|SI|AL|PRAV"));
        assertEquals("true", host.at("/PAGE/COMMITED"));
        assertEquals(2, count("CDM_EI_TO_MI", "CDM_EI_PTR", "NCI_II_1"));
        assertEquals(1, count("CDM_QML3", "CDM_QUALIFIER_PTR", "NCI_ICO_3"));
        assertEquals(1, count("CDM_QSL2", "CDM_QUALIFIER_PTR", "NCI_ICO_3"));
        assertEquals(1, count("CDM_IRA", "CDM_INT_ITEM_PTR", "NCI_II_1"));
        assertEquals(1, count("CDM_BASE_PRICE", "CDM_ENT_ITEM_TO_CONS_ORG_PTR", "NCI_ICO_3"));
    }

    @Test
    public void rollsBackWhenACopyFails() throws Exception {
        TestHost host = TestHost.login("admin").get("CopyRevisionInfoPage",
                copy("<NEW_ITEM item_obj_id=\"II_2\" item_to_con_obj_id=\"NO_SUCH\"/>", "AL|PRAV"));
        // No commit plus a zero count confirms the failed copy wrote nothing for the new item.
        assertEquals("false", host.at("/PAGE/COMMITED"));
        assertEquals(0, count("CDM_IRA", "CDM_INT_ITEM_PTR", "II_2"));
    }
}
