/*
 * Checks three report events of the HMM reports page. Each renders a named form with an item set
 * whose rows are found by obj_id through the ROW format. The material disclosure covers one item,
 * and the manufacturer data and disclosure status cover another along with a header of item info.
 * An item with no data gets zero rows and no header.
 */
package com.i2.srm.ui.csm.module.reports;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class HMMReportsComponentTest {

    /**
     * Takes two %s values, the obj_id suffix and the column alias; for example "1" and
     * "CSM_HMM_MASS" select the mass column of row SPEC_II_1.
     */
    private static final String ROW = "/PAGE/XDItemSet/Row[@obj_id='SPEC_II_%s']/Col[@alias='%s']";

    @Test
    public void reportsTheMaterialDataOfTheItem() throws Exception {
        TestHost host = TestHost.login("engineer").get("HMMReportsPage", "EVENT=MaterialDisclosure&ITEMOBJID=II_1");
        assertEquals("CSM_HMM_MI_TO_MAT", host.at("/PAGE/XDForm/@formname"));
        assertEquals("Lead", host.at(String.format(ROW, "1", "CSM_HMM_SUBSTANCE")));
        assertEquals("0.5", host.at(String.format(ROW, "1", "CSM_HMM_MASS")));
        assertEquals("INT-1000", host.at(String.format(ROW, "1", "CDM_EI_PTR__CDM_ITEM_ID")));
        // The first item's report must not contain rows that belong to the second item.
        assertEquals(0, host.count("/PAGE/XDItemSet/Row[@obj_id='SPEC_II_2']"));

        host.get("HMMReportsPage", "EVENT=ManufDataPopulation&ITEMOBJID=II_2");
        assertEquals("CSM_HMM_Maf_Data", host.at("/PAGE/XDForm/@formname"));
        assertEquals("Bolt Company", host.at(String.format(ROW, "2", "CSM_HMM_MANUFACTURER")));
        assertEquals("BC-7", host.at(String.format(ROW, "2", "CSM_HMM_MFR_PART")));
        assertEquals("PRT-2000", host.at("/PAGE/HeaderItemInfo/Property[@label='PLM Item ID']/@value"));
        assertEquals("INT-2000", host.at("/PAGE/HeaderItemInfo/Property[@label='Item ID']/@value"));
        host.get("HMMReportsPage", "EVENT=MaterialDataPopulation&ITEMOBJID=II_2");
        assertEquals("CSM_HMM_Disclosure_Status", host.at("/PAGE/XDForm/@formname"));
        assertEquals("Pending", host.at(String.format(ROW, "2", "CSM_HMM_DISCLOSURE")));
        host.get("HMMReportsPage", "EVENT=MaterialDataPopulation&ITEMOBJID=SI_2");
        assertEquals("0", host.at("/PAGE/NumberOfItems"));
        // When there are no rows, the header block is left out as well.
        assertEquals(0, host.count("/PAGE/HeaderItemInfo"));
    }
}
