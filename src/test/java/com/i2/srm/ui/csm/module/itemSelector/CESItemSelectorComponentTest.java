/*
 * Covers the single item selector in two ways. One test searches a class, then sorts and pages the
 * results; the other picks an item for a pointer property of the edit page. In each test, every
 * later event reuses the state id from the first response.
 */
package com.i2.srm.ui.csm.module.itemSelector;

import static com.i2.srm.ui.csm.module.edit.EditTests.follow;
import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class CESItemSelectorComponentTest {

    private static final String ROWS = "/PAGE/XDItemSet/Row";

    @Test
    public void searchesSortsAndPagesTheClass() throws Exception {
        // Init uses a batch size of 0; the search then sets the batch size to 2.
        TestHost host = TestHost.login("buyer").get("ItemSelectorPage",
                "EVENT=init&CLS_NAME=CDM_MANUFACTURER_ITEM&BATCH_SIZE=0");
        String state = host.at("/PAGE/StateInfo/@stateId");
        host.get("ItemSelectorPage", "EVENT=search&STATE=" + state + "&s_CDM_ITEM_ID=RS-*&BATCH_SIZE=2");
        // Four RS-* items at two a page: two rows shown.
        assertEquals("4", host.at("/PAGE/NumberOfItems"));
        assertEquals(2, host.count(ROWS));
        // A descending sort on item id with DESTINATION_ITEM_NUMBER=3 shows page 2, since item 3
        // at two a page falls on the second page; its rows are RS-10K then RS-100.
        host.get("ItemSelectorPage", "EVENT=dscsort&STATE=" + state
                + "&SELECTED_COLUMN_ALIAS=CDM_ITEM_ID&DESTINATION_ITEM_NUMBER=3");
        assertEquals("RS-10K", host.at(ROWS + "[1]/Col[@alias='CDM_ITEM_ID']"));
        assertEquals("RS-100", host.at(ROWS + "[2]/Col[@alias='CDM_ITEM_ID']"));
        assertEquals("2", host.at("/PAGE/NumberOfPages/@currentpagenumber"));
        // Jumping to item 2 puts RS-2K2 in the first row.
        host.get("ItemSelectorPage", "EVENT=doJumpToNextItem&STATE=" + state + "&DESTINATION_ITEM_NUMBER=2");
        assertEquals("RS-2K2", host.at(ROWS + "[1]/Col[@alias='CDM_ITEM_ID']"));
        // Next moves one batch of two past the jump to item 2, so the list starts at item 4.
        host.get("ItemSelectorPage", "EVENT=next&STATE=" + state);
        assertEquals("4", host.at("/PAGE/XDItemSet/@startindex"));
    }

    @Test
    public void thePickGoesToThePointerOfTheEditPage() throws Exception {
        TestHost host = TestHost.login("admin").get("MIEditPage", "EVENT=init&OBJID=MI_R4&page=MIEditPage");
        // The item selector events below run on the state of the edit component.
        String state = host.at("/PAGE/StateInfo[@component='MIEditComponent']/@stateId");
        host.get("MIEditPage", "EVENT=loaditemselector&STATE=" + state + "&page=MIEditPage"
                + "&PROPERTY_ALIAS=CDM_CREATOR_PTR");
        // loaditemselector redirects, and follow brings in the selector page.
        follow(host);
        assertEquals(1, host.count("//Row[@obj_id='ORG_ACME']"));
        // Selecting with no row gives an alert instead of returning.
        host.get("ItemSelectorPage", "EVENT=select&STATE=" + state);
        assertEquals("Select an item first.", host.at("/PAGE/Alert"));
        // Picking ORG_ACME returns to the edit page flagged as coming from the selector, with the
        // pointer set to that object.
        host.get("ItemSelectorPage", "EVENT=select&STATE=" + state + "&row_selection=o_1_ORG_ACME");
        follow(host);
        assertEquals("true", host.at("/PAGE/ItemEdit/@comingFromItemSelector"));
        assertEquals("ORG_ACME", host.at("//XDProperty[@alias='CDM_CREATOR_PTR']/@value"));
    }
}
