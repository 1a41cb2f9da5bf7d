/*
 * Searches CDM_ITEM for seven items, with each s_ parameter listing its values split by |, then
 * jumps within the result by item number. The stateId from the load answer names that result in
 * every later doJumpToNextItem.
 */
package com.i2.srm.ui.csm.module.adminresults;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class CESAdminResultsComponentTest {

    private static final String ROWS = "/PAGE/XDItemSet";
    private static final String PAGES = "/PAGE/NumberOfPages";
    private static final String LOAD = "EVENT=load&CLS_DBNAME=CDM_ITEM"
            + "&s_CDM_ITEM_ID=ACME-100|ACME-200|BC-7|INT-1000|INT-2000|BOLT-S10|BOLT-S20&s_CDM_REVISION=A|B|1";

    @Test
    public void jumpsToThePageStartingAtTheItem() throws Exception {
        TestHost host = TestHost.login("admin").get("CESAdminResultsPage", LOAD);
        String state = host.at("/PAGE/StateInfo/@stateId");
        assertEquals("7", host.at("/PAGE/NumberOfItems"));
        // Seven items over four pages means two items per page, which the jump below bears out.
        assertEquals("4", host.at(PAGES + "/@totalpages"));

        // Item 5 opens page 3, since (5 - 1) / 2 + 1 = 3, and the rows on that page are items 5
        // and 6.
        host.get("CESAdminResultsPage", "EVENT=doJumpToNextItem&STATE=" + state + "&DESTINATION_ITEM_NUMBER=5");
        assertEquals("5", host.at(ROWS + "/@startindex"));
        assertEquals("INT-2000", host.at(ROWS + "/Row[1]/Col[@alias='CDM_ITEM_ID']"));
        assertEquals("BOLT-S10", host.at(ROWS + "/Row[2]/Col[@alias='CDM_ITEM_ID']"));
        assertEquals("3", host.at(PAGES + "/@currentpagenumber"));
    }

    @Test
    public void destinationBelowOneOrPastTheEndStaysInTheList() throws Exception {
        TestHost host = TestHost.login("admin").get("CESAdminResultsPage", LOAD);
        String state = host.at("/PAGE/StateInfo/@stateId");
        // A number past the end is taken as 7, the last item, which sits alone on its page.
        host.get("CESAdminResultsPage", "EVENT=doJumpToNextItem&STATE=" + state + "&DESTINATION_ITEM_NUMBER=40");
        assertEquals("7", host.at(ROWS + "/@startindex"));
        assertEquals("BOLT-S20", host.at(ROWS + "/Row/Col[@alias='CDM_ITEM_ID']"));
        assertEquals("4", host.at(PAGES + "/@totalpages"));

        // A number below 1 is taken as 1.
        host.get("CESAdminResultsPage", "EVENT=doJumpToNextItem&STATE=" + state + "&DESTINATION_ITEM_NUMBER=0");
        assertEquals("1", host.at(ROWS + "/@startindex"));
        assertEquals("1", host.at(PAGES + "/@currentpagenumber"));

        // A number that does not parse answers the parse error as an Alert with isError true.
        host.get("CESAdminResultsPage", "EVENT=doJumpToNextItem&STATE=" + state + "&DESTINATION_ITEM_NUMBER=five");
        assertEquals("eXcalibur: For input string: \"five\"", host.at("/PAGE/Alert[@isError='true']"));
    }
}
