/*
 * Runs an advanced item search and picks two results for compare. It then loads the compare page
 * on the same state and checks the item count, a property of one item and the category of the
 * selected item.
 */
package com.i2.srm.ui.csm.module.compare;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMCompareComponentTest {

    @Test
    public void comparesTheItemsChosenOnTheResultsPageAtTheirCategory() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMResultsPage", "EVENT=queryItems"
                + "&CONTENT_TYPE=INT_ITEM_WITH_SPEC&isAdvanced=YES&SEARCH_FORM_OBJID=CFG_II_SPEC&BATCH_SIZE=5&s_CDM_SPEC_ID=SP-*");
        String state = host.at("//StateInfo/@stateId");
        // Each row_selection joins o_, an index and an object id, here picking SPEC_R2 and SPEC_C2
        // from the results.
        host.get("SDMResultsPage", "EVENT=loadwebcompare&STATE=" + state
                + "&row_selection=o_1_SPEC_R2&row_selection=o_4_SPEC_C2");
        // compare_itemid marks SPEC_C2 as the selected item, whose category the last assert
        // expects to be Capacitors.
        host.get("SDMComparePage", "EVENT=load&STATE=" + state + "&compare_itemid=SPEC_C2");
        assertEquals("2", host.at("/PAGE/CompareDetails/@itemCount"));
        assertEquals("4700", host.at("//Item[@objectid='SPEC_R2']/Property[@alias='CAT_RESISTANCE']"));
        assertEquals("Capacitors", host.at("//Item[@selected='yes']/@category"));
    }
}
