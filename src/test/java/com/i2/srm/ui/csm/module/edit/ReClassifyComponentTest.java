/*
 * Checks reclassifying items on the edit pages. A reclassify event sets a new specification class,
 * and a following save on tab 0 moves the item. The stored category is read through the XD API by
 * following the item's default specification pointer to that object's bottom class. A cancelled
 * reclassification keeps the old specification. A class that is not a specification category is
 * answered with an alert.
 */
package com.i2.srm.ui.csm.module.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDManager;
import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class ReClassifyComponentTest {

    /** The category of the item's specification in the catalog. */
    static String categoryOf(String objId) throws Exception {
        // Reads the first item of the query, so the object id must exist. The category is the
        // database name of the bottom class of the object the specification pointer holds.
        XDConnection conn = XDManager.getConnection("admin", "admin", "CSM");
        XDForm form = conn.getXDClassByDBName("CDM_ITEM").getDefaultXDForm();
        form.setObjectIDProperty(objId);
        form.getXDItemSet().executeQuery();
        String spec = form.getXDItemSet().getXDItem(0).getStringValue(form.getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR"));
        return conn.getXDObject(spec).getBottomXDClass().getDBName();
    }

    /**
     * The first test expects this to be null for the old specification once the item has moved.
     */
    static Object stored(String objId) throws Exception {
        return XDManager.getConnection("admin", "admin", "CSM").getXDObject(objId).getBottomXDClass();
    }

    @Test
    public void savingTheSpecificationsTabMovesTheItemToTheNewCategory() throws Exception {
        TestHost host = TestHost.login("admin").get("MIEditPage", "EVENT=init&OBJID=MI_R3&page=MIEditPage");
        // The MIEditComponent state id is passed on every later request, so they all act on the
        // same edit session.
        String state = "&page=MIEditPage&STATE=" + host.at("/PAGE/StateInfo[@component='MIEditComponent']/@stateId");
        host.get("MIEditPage", "EVENT=reclassify&SPEC_CLASS=CAT_CAPACITORS" + state);
        assertEquals("true", host.at("/PAGE/ItemEdit/@specCreate"));
        // The capacitance is entered as 470 nF and read back below as 0.47, converted to the
        // catalog's unit.
        host.get("MIEditPage", "EVENT=save&tabCode=0&e_CAT_CAPACITANCE=470&u_CAT_CAPACITANCE=nF" + state);
        assertEquals("The item was saved.", host.at("/PAGE/Alert"));
        assertEquals("CAT_CAPACITORS", categoryOf("MI_R3"));
        // The id of the new specification is taken from the page, because the moved item no longer
        // points to SPEC_ER3.
        assertEquals("0.47", EditTests.value("CAT_CAPACITORS",
                host.at("/PAGE/ItemEdit/EditSpec/XDItem/@obj_id"), "CAT_CAPACITANCE"));
        assertNull(stored("SPEC_ER3"));
    }

    @Test
    public void aCancelledReclassificationKeepsTheCategory() throws Exception {
        TestHost host = TestHost.login("admin").get("SIEditPage", "EVENT=init&OBJID=SI_R1&page=SIEditPage");
        String state = "&page=SIEditPage&STATE=" + host.at("/PAGE/StateInfo[@component='SIEditComponent']/@stateId");
        host.get("SIEditPage", "EVENT=reclassify&SPEC_CLASS=CAT_CAPACITORS" + state);
        // setSpecCreateFalse, sent to ReClassifyComponent, drops the pending class, so the save
        // keeps CAT_RESISTORS and the specification SPEC_S1.
        host.get("SIEditPage", "EVENT=setSpecCreateFalse&invokedComponent=ReClassifyComponent" + state);
        host.get("SIEditPage", "EVENT=save&tabCode=0" + state);
        assertEquals("CAT_RESISTORS", categoryOf("SI_R1"));
        assertEquals("SPEC_S1", host.at("/PAGE/ItemEdit/EditSpec/XDItem/@obj_id"));
        // CDM_ORGANIZATION is a class but not a specification category, so reclassify refuses it.
        host.get("SIEditPage", "EVENT=reclassify&SPEC_CLASS=CDM_ORGANIZATION" + state);
        assertEquals("No category of specifications: CDM_ORGANIZATION", host.at("/PAGE/Alert"));
    }
}
