/*
 * Checks the category browser page as the designer: loading starts at the specifications and lists
 * top categories with item counts, and browsing one category shows a two-entry path and the
 * categories below it.
 */
package com.i2.srm.ui.csm.module.searchresults;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMCategoryBrowserComponentTest {

    @Test
    public void browsesTheCategoriesBelowTheSpecifications() throws Exception {
        TestHost host = TestHost.login("designer").get("SDMCategoryBrowserPage", "EVENT=load");
        assertEquals("Specification", host.at("/PAGE/CategoryBrowser/@startingClass"));
        assertEquals("5", host.at("//Categories/Category[@name='CAT_ELECTRICAL']/@count"));
        // This request reuses the same host, so the asserts after it read the browse response, not
        // the load.
        host.get("SDMCategoryBrowserPage", "EVENT=browse&CURRENT_CLASS_NAME=CAT_ELECTRICAL");
        assertEquals(2, host.count("//Path/Category"));
        assertEquals("3", host.at("//Categories/Category[@name='CAT_RESISTOR']/@count"));
    }
}
