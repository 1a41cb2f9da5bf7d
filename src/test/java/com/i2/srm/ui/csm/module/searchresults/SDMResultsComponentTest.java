/*
 * Exercises the results page for specification queries. It covers batching, paging, jumping,
 * sorting and fetching all rows, and range, keyword and invalid searches. It also checks per-user
 * approval and project restrictions, a category tab with its own columns, and the redirects that
 * pass selected rows to the export, find-similar and compare pages. Follow-up events name their
 * query by the stateId the query response carries, so they must come after it on the same host. A
 * state no query produced gives an alert instead.
 */
package com.i2.srm.ui.csm.module.searchresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMResultsComponentTest {

    /**
     * This is the shared advanced query over items with specifications whose spec id matches SP-*;
     * tests append batch size, class and property criteria to it.
     */
    private static final String QUERY = "EVENT=queryItems&CONTENT_TYPE=INT_ITEM_WITH_SPEC&isAdvanced=YES"
            + "&SEARCH_FORM_OBJID=CFG_II_SPEC&s_CDM_SPEC_ID=SP-*";

    @Test
    public void queryItemsListsPagesAndSortsTheItemsOfEveryCategory() throws Exception {
        // With seven matches and a batch of three, the page holds three rows and the pager counts
        // three pages (3 + 3 + 1).
        TestHost host = TestHost.login("engineer").get("SDMResultsPage", QUERY + "&BATCH_SIZE=3");
        assertEquals("7", host.at("/PAGE/NumberOfItems"));
        assertEquals(3, host.count("//XDItemSet/Row"));
        assertEquals("3", host.at("//NumberOfPages/@totalpages"));
        assertEquals("3", host.at("//CategoryList/Category[@name='CAT_RESISTOR']/@count"));
        assertEquals("INT-R-10K", host.at("//Row[1]/Col[@dbname='CDM_ITEM_ID']"));
        String state = host.at("//StateInfo/@stateId");
        // Jumping to item 7 of 7 with batches of three lands on page 3.
        host.get("SDMResultsPage", "EVENT=doJumpToNextItem&STATE=" + state + "&DESTINATION_ITEM_NUMBER=7");
        assertEquals("SPEC_F2", host.at("//XDItemSet/Row/@obj_id"));
        assertEquals("3", host.at("//NumberOfPages/@currentpagenumber"));
        // A descending sort on the spec id column puts SP-R-4K7 first.
        host.get("SDMResultsPage", "EVENT=dscsort&STATE=" + state + "&SELECTED_COLUMN_ALIAS=CDM_SPEC_ID");
        assertEquals("SP-R-4K7", host.at("//Row[1]/Col[@dbname='CDM_SPEC_ID']"));
        host.get("SDMResultsPage", "EVENT=getAllItems&STATE=" + state);
        assertEquals(7, host.count("//XDItemSet/Row"));
        // A fresh query without BATCH_SIZE issues a new stateId, and next must use that one; the
        // second batch then starts at index 6.
        host.get("SDMResultsPage", QUERY);
        host.get("SDMResultsPage", "EVENT=next&STATE=" + host.at("//StateInfo/@stateId"));
        assertEquals("6", host.at("//XDItemSet/@startindex"));
    }

    @Test
    public void rangeAndKeywordSearchesAndANumberPropertyGivenAWord() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMResultsPage", QUERY
                + "&CURRENT_CLASS_NAME=CAT_RESISTOR&s_CAT_RESISTANCE=%3E%3D%209000%20%26%20%3C%3D%2011000");
        assertEquals("1", host.at("/PAGE/NumberOfItems"));
        assertEquals("II_R1", host.at("//Row/@internalItemObjID"));
        host.get("SDMResultsPage", "EVENT=queryItems&CONTENT_TYPE=INT_ITEM_WITH_SPEC&isAdvanced=NO"
                + "&SEARCH_FORM_OBJID=CFG_II_KEYWORD&SMART_SEARCH_TEXTFIELD=electrolytic");
        assertEquals("1", host.at("/PAGE/NumberOfItems"));
        assertEquals("1", host.at("//CategoryList/Category[@name='CAT_CAPACITOR']/@count"));
        // '%3Eabc' compares a number property with a word; the query gives zero items rather than
        // an error page.
        host.get("SDMResultsPage", QUERY + "&CURRENT_CLASS_NAME=CAT_RESISTOR&s_CAT_RESISTANCE=%3Eabc");
        assertEquals("0", host.at("/PAGE/NumberOfItems"));
        // An unknown CONTENT_TYPE yields an alert instead of results.
        host.get("SDMResultsPage", "EVENT=queryItems&CONTENT_TYPE=NONE&isAdvanced=YES");
        assertEquals("eXcalibur: INVALID CONTENT TYPE passed to the queryItems service", host.at("/PAGE/Alert"));
    }

    @Test
    public void approvalStatesOfTheUsersSettingsRestrictTheItems() throws Exception {
        // The same query that gives the engineer seven items gives the buyer only one.
        TestHost host = TestHost.login("buyer").get("SDMResultsPage", QUERY);
        assertEquals("1", host.at("/PAGE/NumberOfItems"));
        assertEquals("SPEC_R1", host.at("//Row/@obj_id"));
        // The project revision options narrow the engineer's results further: all projects at
        // their current revision gives two items, and project Osprey at all revisions gives one.
        host = TestHost.login("engineer").get("SDMResultsPage", QUERY + "&PROJ_REV_OPTION=ALL_PROJ_CURR_REV");
        assertEquals("2", host.at("/PAGE/NumberOfItems"));
        host.get("SDMResultsPage", QUERY + "&PROJ_REV_OPTION=CURR_PROJ_ALL_REV&CURRENT_USR_PROJECT=Osprey");
        assertEquals("1", host.at("/PAGE/NumberOfItems"));
        assertEquals("II_C2", host.at("//Row/@internalItemObjID"));
    }

    @Test
    public void aCategoryOfTheResultsIsSearchedWithItsOwnColumns() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMResultsPage", QUERY + "&BATCH_SIZE=3");
        String state = host.at("//StateInfo/@stateId");
        // The TAB value is the category's index as listed in the response, so it is read rather
        // than hard-coded; the same index must come back as the active one.
        String tab = host.at("//CategoryList/Category[@name='CAT_FASTENER']/@index");
        host.get("SDMResultsPage", "EVENT=CMC_RESULTS_ON_CLICK_CATEGORY_DDL&STATE=" + state + "&TAB=" + tab);
        assertEquals("2", host.at("/PAGE/NumberOfItems"));
        assertEquals("M6", host.at("//Row[1]/Col[@dbname='CAT_THREAD']"));
        assertEquals(tab, host.at("//CategoryList/@activeIndex"));
    }

    @Test
    public void exportFindSimilarAndCompareHandTheRowsOnToTheirPages() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMResultsPage", QUERY + "&BATCH_SIZE=3");
        String state = host.at("//StateInfo/@stateId");
        // Each pair is an event and the page it must redirect to; every redirect carries the same
        // stateId on to its target page.
        String[][] redirects = {{"export", "CESExportPage"}, {"loadFindSimilar", "FindSimilarSearchPage"},
            {"loadwebcompare", "SDMComparePage"}};
        for (int i = 0; i < redirects.length; i++) {
            host.get("SDMResultsPage", "EVENT=" + redirects[i][0] + "&STATE=" + state + "&row_selection=o_1_SPEC_R2");
            assertEquals(302, host.status);
            assertTrue(host.location, host.location.endsWith("/" + redirects[i][1] + "?EVENT=load&STATE=" + state));
        }
        // A state that no query produced fails the results model lookup with the expired-session
        // alert.
        host.get("SDMResultsPage", "EVENT=export&STATE=999");
        assertEquals("eXcalibur: ResultsModel not available. Session has probably expired", host.at("/PAGE/Alert"));
    }
}
