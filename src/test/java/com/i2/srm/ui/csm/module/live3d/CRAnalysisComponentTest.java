/*
 * Checks the cross-reference analysis page in both its views for one internal item number. Row
 * paths are built from the shared constants. A single session fetches the manufacturer view, then
 * the supplier view, then a supplier view for an item that has no supplier rows.
 */
package com.i2.srm.ui.csm.module.live3d;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class CRAnalysisComponentTest {

    private static final String ROWS = "/PAGE/XDItemSet/Row";
    /**
     * Each alias is a pointer chain from the cross-reference through its pointers to the other
     * item's ID, so appending one to a row path reads that row's other-side item number.
     */
    private static final String MI_ID = "Col[@alias='CDM_EI_TO_MI__CDM_EI_PTR__CDM_MI_PTR__CDM_ITEM_ID']";
    private static final String SI_ID = "Col[@alias='CDM_EI_TO_SI__CDM_EI_PTR__CDM_SI_PTR__CDM_ITEM_ID']";

    @Test
    public void showsTheCrossReferencesOfTheInternalItem() throws Exception {
        TestHost host = TestHost.login("engineer").get("CRAnalysisPage", "EVENT=ManufacturerView&ITEM_ID=INT-1000");
        assertEquals("3DLIVE_MFR_VIEW", host.at("/PAGE/XDForm/@formname"));
        // Rows with the same obj_id are told apart only by position, so these checks depend on the
        // order the page emits them.
        assertEquals("ACME-100", host.at(ROWS + "[@obj_id='II_1'][1]/" + MI_ID));
        assertEquals("ACME-200", host.at(ROWS + "[@obj_id='II_1'][2]/" + MI_ID));
        assertEquals("Controller board", host.at(ROWS + "[@obj_id='II_1'][2]/Col[@alias='CDM_DESCRIPTION']"));
        assertEquals(0, host.count(ROWS + "[" + MI_ID + "='BC-7']"));

        host.get("CRAnalysisPage", "EVENT=SupplierView&ITEM_ID=INT-1000");
        assertEquals("3DLIVE_SUPP_VIEW", host.at("/PAGE/XDForm/@formname"));
        assertEquals("BOLT-S10", host.at(ROWS + "[@supplierItemObjID='SI_1']/" + SI_ID));
        assertEquals("INT-1000", host.at(ROWS + "[@supplierItemObjID='SI_1']/Col[@alias='CDM_ITEM_ID']"));
        host.get("CRAnalysisPage", "EVENT=SupplierView&ITEM_ID=INT-2000");
        // NumberOfItems is read as text, so an empty result is compared with the string "0".
        assertEquals("0", host.at("/PAGE/NumberOfItems"));
    }
}
