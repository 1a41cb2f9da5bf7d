/*
 * Drives the extended search page as the engineer through three flows. The first is a new search
 * that switches from the specification form to one category's own fields and then to a quick
 * keyword search. The second is a find-similar that fills search fields from a PLM item's
 * specification. The third is a sourcing request that redirects to the results page. Each test
 * logs in afresh and sends its requests in order on one host, so every assert reads the latest
 * response.
 */
package com.i2.srm.ui.csm.module.searchresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMExSearchComponentTest {

    /**
     * This is the request parameter under which the redirect hands the PLM item id to the results
     * page; the sourcing test looks for it in the redirect location.
     */
    private static final String PLM_ITEM_ID = "s_SDM_ITEM_TO_PLM_ITEM__SDM_ITEM_PTR.CDM_DEF_SPEC_PTR__SDM_PLM_ITEM_ID";

    @Test
    public void newSearchOffersTheSpecificationsAndACategoryItsOwnFields() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMExSearchPage", "EVENT=load_new");
        assertEquals("CDM_SUPPLEMENTAL_INFO", host.at("/PAGE/AdvancedSearch/@queryXDClass"));
        assertEquals("yes", host.at("//SearchFor/Option[@configObjID='CFG_II_SPEC']/@selected"));
        // Before a category is chosen, the resistance field of CAT_RESISTOR is not part of the
        // form.
        assertEquals(0, host.count("//DBProperty[@dbname='CAT_RESISTANCE']"));
        host.get("SDMExSearchPage", "EVENT=SDM_ADVANCE_CLICK&ADV_CLICK=YES&CURRENT_CLASS_NAME=CAT_RESISTOR");
        assertEquals("CAT_RESISTOR", host.at("/PAGE/AdvancedSearch/@queryXDClass"));
        assertEquals("Ohm", host.at("/PAGE/AdvancedSearch/DBProperty[@dbname='CAT_RESISTANCE']/@UOM"));
        assertEquals("CAT_RESISTOR", host.at("//CategoryInfo/@subClassName"));
        host.get("SDMExSearchPage", "EVENT=SDM_QUICK_SEARCH&SearchType=ITEM");
        assertEquals("CFG_II_KEYWORD", host.at("/PAGE/SmartSearch/SearchFor/Option/@configObjID"));
    }

    @Test
    public void findSimilarFillsTheFieldsFromTheSpecificationOfThePlmItem() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMExSearchPage",
                "EVENT=WINTOP_FIND_SIMILAR&SDM_PLM_ITEM_ID=PLM-100&SDM_PLM_REV=A");
        // Find similar fills the number property with a range and the text property with a
        // wildcard pattern.
        assertEquals(">= 9000.0 & <= 11000.0",
                host.at("//AdvancedSearch/DBProperty[@dbname='CAT_RESISTANCE']/@propValue"));
        assertEquals("*SMD*", host.at("//AdvancedSearch/DBProperty[@dbname='CAT_MOUNTING']/@propValue"));
    }

    @Test
    public void sourcingPropertiesOfAPlmItemListItsItem() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMExSearchPage",
                "EVENT=VIEW_SOURCING_PROPS&SDM_PLM_ITEM_ID=PLM-200");
        assertEquals(302, host.status);
        assertTrue(host.location, host.location.indexOf("/SDMResultsPage?EVENT=load&" + PLM_ITEM_ID + "=PLM-200") > 0);
        // Follows the redirect by hand: the query string after '?' is replayed on the results
        // page, which must then list exactly the one item.
        host.get("SDMResultsPage", host.location.substring(host.location.indexOf('?') + 1));
        assertEquals("1", host.at("/PAGE/NumberOfItems"));
        assertEquals("II_C2", host.at("//XDItemSet/Row/@internalItemObjID"));
    }
}
