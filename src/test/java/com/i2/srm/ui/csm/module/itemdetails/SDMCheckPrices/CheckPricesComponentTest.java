/*
 * Loads the check-prices page from the results page through CheckPricesRows.check, which picks
 * MI_21 and MI_22 and returns the results state and both row ids. The header lists the checked
 * items in order, and the price types come from their links. A second load with only MI_22 narrows
 * both, and later events on the same state keep MI_22.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMCheckPrices;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;
import com.i2.srm.ui.csm.module.itemdetails.SDMPricing.CheckPricesRows;

import org.junit.Test;

public class CheckPricesComponentTest {

    @Test
    public void loadShowsTheCheckedRowsWithThePriceTypesOfTheirLinks() throws Exception {
        TestHost host = TestHost.login("engineer");
        String[] rows = CheckPricesRows.check(host);
        assertEquals("MI_21", host.at("//ITEM_INFOS/HeaderItemInfo[1]/@obj_Id"));
        assertEquals("BC-12", host.at("//HeaderItemInfo[2]/Property[@dbname='CDM_ITEM_ID']/@value"));
        assertEquals("1.0", host.at("//HeaderItemInfo[2]/Property[@dbname='QUANTITY']/@value"));
        // Three offered types have no underscore in their value, such as listPrice; the others are
        // group types such as LOWEST_PRICE_MI.
        assertEquals(3, host.count("/PAGE/PriceTypes/PriceType[not(contains(@value,'_'))]"));
        assertEquals("Lowest Manufacturer Price", host.at("/PAGE/PriceTypes/PriceType[@value='LOWEST_PRICE_MI']/@name"));
        // ROW_IDS naming only MI_22 replaces the earlier pick of two items.
        host.get("CheckPricesPage", "EVENT=load&invokedComponent=CheckPricesComponent&STATE=" + rows[0]
                + "&invokerComponent=SDMResultsComponent&ROW_IDS=o_" + rows[2] + "_MI_22");
        assertEquals(1, host.count("//HeaderItemInfo"));
        assertEquals("listPrice", host.at("/PAGE/PriceTypes/PriceType[1]/@value"));
        assertEquals("ALL_PRICES_MI", host.at("/PAGE/PriceTypes/PriceType[2]/@value"));
        // tabClicked, and noop with or without invokedComponent, all keep showing the last loaded
        // item.
        host.get("CheckPricesPage", "EVENT=tabClicked&invokedComponent=CheckPricesComponent&STATE=" + rows[0]);
        assertEquals("MI_22", host.at("//HeaderItemInfo/@obj_Id"));
        host.get("CheckPricesPage", "EVENT=noop&invokedComponent=CheckPricesComponent&STATE=" + rows[0]);
        assertEquals("MI_22", host.at("//HeaderItemInfo/@obj_Id"));
        host.get("CheckPricesPage", "EVENT=noop&STATE=" + rows[0]);
        assertEquals("MI_22", host.at("//HeaderItemInfo/@obj_Id"));
    }
}
