/*
 * Tests finding similar components from search results. A shared helper runs a wide specification
 * search and returns its stateId, and rows are picked from that result for the find-similar page.
 * Similar searches take per-attribute values and percentage ranges. Their results go on to compare
 * and export through redirects read from host.location.
 */
package com.i2.srm.ui.csm.module.searchresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class FindSimilarComponentsTest {

    /**
     * BATCH_SIZE=5 with the wildcard spec id covers the rows the tests pick, and the returned
     * stateId ties later events to this result set.
     */
    private static String searchAll(TestHost host) throws Exception {
        host.get("SDMResultsPage", "EVENT=queryItems&CONTENT_TYPE=INT_ITEM_WITH_SPEC&isAdvanced=YES"
                + "&SEARCH_FORM_OBJID=CFG_II_SPEC&BATCH_SIZE=5&s_CDM_SPEC_ID=SP-*");
        return host.at("//StateInfo/@stateId");
    }

    @Test
    public void theItemsChosenShowTheAttributesOfTheirCategory() throws Exception {
        TestHost host = TestHost.login("engineer");
        String state = searchAll(host);
        host.get("SDMResultsPage", "EVENT=loadFindSimilar&STATE=" + state
                + "&row_selection=o_0_SPEC_R1&row_selection=o_3_SPEC_C1");
        // loadFindSimilar answers with a redirect, and the query string after '?' in host.location
        // is sent on to the find-similar page.
        host.get("FindSimilarSearchPage", host.location.substring(host.location.indexOf('?') + 1));
        assertEquals("2", host.at("//CompareWindowDetails/@numItemsToDisplay"));
        assertEquals("10000", host.at("//Item[@objectid='SPEC_R1']/Property[@alias='CAT_RESISTANCE']/Value"));
        assertEquals("X7R", host.at("//Item[@objectid='SPEC_C1']/Property[@alias='CAT_DIELECTRIC']/Value"));
        // Lookups by PLM item, with or without a revision, give the same alert when no similar
        // items are found.
        host.get("FindSimilarSearchPage", "EVENT=WINTOP_FIND_SIMILAR&SDM_PLM_ITEM_ID=PLM-999");
        assertEquals("Similar Items cant be found for this item", host.at("/PAGE/Alert[1]"));
        host.get("FindSimilarSearchPage", "EVENT=WINTOP_FIND_SIMILAR1&SDM_PLM_ITEM_ID=PRT-1000&SDM_PLM_REV=A");
        assertEquals("Similar Items cant be found for this item", host.at("/PAGE/Alert[1]"));
    }

    @Test
    public void similarItemsLieWithinThePercentageAndAreCompared() throws Exception {
        TestHost host = TestHost.login("engineer");
        searchAll(host);
        // Adding mounting with an empty percentage narrows the two resistors to one, compared with
        // the request below that leaves it out.
        host.get("FindSimilarResultsPage", "EVENT=load&CURRENT_CLASS_NAME=CAT_RESISTOR"
                + "&s_CAT_RESISTANCE=10000&per_CAT_RESISTANCE=60&s_CAT_MOUNTING=SMD&per_CAT_MOUNTING=");
        assertEquals("1", host.at("/PAGE/NumberOfItems"));
        host.get("FindSimilarResultsPage", "EVENT=load&CURRENT_CLASS_NAME=CAT_RESISTOR"
                + "&s_CAT_RESISTANCE=10000&per_CAT_RESISTANCE=60");
        assertEquals("2", host.at("/PAGE/NumberOfItems"));
        // 10000 with 60 percent gives 10000 × 0.4 = 4000 to 10000 × 1.6 = 16000, shown as this
        // range.
        assertEquals(">= 4000.0 & <= 16000.0", host.at("//SearchValue[@label='Resistance']/@value"));
        String state = host.at("//StateInfo/@stateId");
        host.get("FindSimilarResultsPage", "EVENT=loadwebcompare&STATE=" + state
                + "&row_selection=o_0_SPEC_R1&row_selection=o_1_SPEC_R2");
        // Compare and export both redirect with the same state: the compare location must end with
        // it, while the export location only has to contain it.
        assertTrue(host.location, host.location.endsWith("/SDMComparePage?EVENT=load&STATE=" + state));
        host.get("FindSimilarResultsPage", "EVENT=export&STATE=" + state + "&row_selection=o_0_SPEC_R1");
        assertTrue(host.location, host.location.contains("/CESExportPage?EVENT=load&STATE=" + state));
    }
}
