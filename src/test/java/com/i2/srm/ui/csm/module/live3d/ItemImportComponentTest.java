/*
 * Tests exporting items and cross references from the item import page. A first request returns
 * one page of rows plus a stateId in StateInfo. A Next event carrying that state returns the
 * following page. Requests filter by category, item type, pipe-separated attribute names and a
 * last-modified cutoff, and an unknown category or cross-reference type produces an alert instead
 * of rows.
 */
package com.i2.srm.ui.csm.module.live3d;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class ItemImportComponentTest {

    @Test
    public void exportsTheItemsOfACategoryAndTheirNextPage() throws Exception {
        // Attributes holds display names joined by "|", with "+" encoding the space; two names
        // yield two Property entries.
        TestHost host = TestHost.login("engineer").get("ItemImportPage",
                "EVENT=GetItemsForCategory&CATEGORY=CSM_SPEC_ELECTRICAL&ITEM_TYPE=I&Attributes=Item+ID|Revision");
        assertEquals(2, host.count("/PAGE/Properties/Property"));
        assertEquals(2, host.count("/PAGE/Row"));
        // The row is picked by its Item ID column, and the PLM identifiers sit as attributes on
        // the Row itself, not in Col elements.
        assertEquals("PLM-2000", host.at("/PAGE/Row[Col[@name='Item ID']/@value='INT-2000']/@PLM_ITEM_ID"));
        assertEquals("B", host.at("/PAGE/Row[Col[@name='Item ID']/@value='INT-1000']/@PLM_REVISION"));

        // The next-page request repeats only the item type and the stateId from the previous
        // response, in the same session, and drops CATEGORY.
        host.get("ItemImportPage", "EVENT=GetItemsForCategoryNext&ITEM_TYPE=I&STATE="
                + host.at("/PAGE/StateInfo/@stateId"));
        assertEquals(2, host.count("/PAGE/Row"));
        assertEquals("1", host.at("/PAGE/Row[1]/Col[@name='Revision']/@value"));
    }

    @Test
    public void filtersByItemTypeAndLastModification() throws Exception {
        TestHost host = TestHost.login("engineer").get("ItemImportPage",
                "EVENT=GetItemsForCategory&CATEGORY=CSM_SPEC_RESISTOR&ITEM_TYPE=S&Attributes=Item+ID|Tolerance");
        assertEquals("BOLT-S10", host.at("/PAGE/Row/Col[@name='Item ID']/@value"));
        assertEquals("5", host.at("/PAGE/Row/Col[@name='Tolerance']/@value"));
        assertEquals(1, host.count("/PAGE/Row"));

        // Adding a lastModifiedDate narrows the same electrical category to a single row.
        host.get("ItemImportPage", "EVENT=GetItemsForCategory&CATEGORY=CSM_SPEC_ELECTRICAL&ITEM_TYPE=ORG"
                + "&Attributes=Item+ID&lastModifiedDate=1735689600000");
        assertEquals(1, host.count("/PAGE/Row"));
        assertEquals("INT-2000", host.at("/PAGE/Row/Col/@value"));

        host.get("ItemImportPage", "EVENT=GetItemsForCategory&CATEGORY=NO_SUCH&ITEM_TYPE=M&Attributes=Item+ID");
        assertEquals("eXcalibur: Could not retrieve XDClass for category: NO_SUCH", host.at("/PAGE/Alert"));
    }

    @Test
    public void exportsTheCrossReferences() throws Exception {
        TestHost host = TestHost.login("engineer").get("ItemImportPage", "EVENT=GetCrossRef&CrossRefType=EI_TO_MI");
        assertEquals("BC-7", host.at("/PAGE/Row[@EI_ITEM_ID='INT-2000']/@MI_ITEM_ID"));
        // The position index combined with the item predicate means the order of the rows matters
        // here.
        assertEquals("ACME-200", host.at("/PAGE/Row[2][@EI_ITEM_ID='INT-1000']/@MI_ITEM_ID"));

        // A zero lastModifiedDate still returns rows, as the assertion below shows.
        host.get("ItemImportPage", "EVENT=GetCrossRef&CrossRefType=MI_TO_SI&lastModifiedDate=0");
        assertEquals("BOLT-S20", host.at("/PAGE/Row[@MI_ITEM_ID='ACME-200']/@SI_ITEM_ID"));

        host.get("ItemImportPage", "EVENT=GetCrossRefNext&CrossRefType=MI_TO_SI&STATE="
                + host.at("/PAGE/StateInfo/@stateId"));
        // Paging with the saved state yields exactly one row for the same manufacturer item.
        assertEquals(1, host.count("/PAGE/Row[@MI_ITEM_ID='ACME-200']"));

        host.get("ItemImportPage", "EVENT=GetCrossRef&CrossRefType=SI_TO_EI");
        // SI_TO_EI is not an accepted cross-reference type and is reported by name in the alert.
        assertEquals("eXcalibur: Unknown CrossRefType: SI_TO_EI", host.at("/PAGE/Alert"));
    }
}
