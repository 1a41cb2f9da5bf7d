/*
 * Exercises the category list page one event at a time: the category tree, the attributes of one
 * category, the mandatory attributes of an item type, and the alert for an unknown category. Later
 * requests reuse the same host session.
 */
package com.i2.srm.ui.csm.module.live3d;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class CategoryListComponentTest {

    @Test
    public void listsTheCategoryTree() throws Exception {
        TestHost host = TestHost.login("engineer").get("CategoryListPage", "EVENT=GetCategories");
        assertEquals("Specification", host.at("/PAGE/Categories/Category/@name"));
        // The path goes from the root category, picked by dbname, down by name through two levels,
        // so it checks both the nesting and the leaf's dbname.
        assertEquals("CSM_SPEC_CAPACITOR", host.at("/PAGE/Categories/Category[@dbname='CDM_SUPPLEMENTAL_INFO']"
                + "/Category[@name='Electrical Components']/Category[@name='Capacitors']/@dbname"));
        // Resistors is expected as a leaf, with no child Category nodes anywhere in the tree.
        assertEquals(0, host.count("//Category[@name='Resistors']/Category"));
    }

    @Test
    public void listsTheAttributesTheCategoryItselfDefines() throws Exception {
        TestHost host = TestHost.login("engineer").get("CategoryListPage",
                "EVENT=GetAttributesForCategory&category=Capacitors");
        assertEquals("Capacitors", host.at("/PAGE/Attributes/@category"));
        // The count fixes the list at exactly two entries, so any extra attribute listed for
        // Capacitors fails this check.
        assertEquals(2, host.count("/PAGE/Attributes/Attribute"));
        assertEquals("Real", host.at("/PAGE/Attributes/Attribute[@dbname='CSM_CAPACITANCE']/@datatype"));
        assertEquals("Integer", host.at("/PAGE/Attributes/Attribute[@name='Rated Voltage']/@datatype"));

        host.get("CategoryListPage", "EVENT=GetAttributesForCategory&category=Fasteners");
        assertEquals("String", host.at("/PAGE/Attributes/Attribute[@dbname='CSM_THREAD_SIZE']/@datatype"));

        // Mandatory attributes are asked for by item type rather than by category, and the
        // Attributes element carries that type letter in its category attribute.
        host.get("CategoryListPage", "EVENT=GetMandatoryAttributes&ItemType=I");
        assertEquals("CDM_ITEM_ID", host.at("/PAGE/Attributes[@category='I']/Attribute[@name='Item ID']/@dbname"));
        assertEquals("CDM_REVISION", host.at("/PAGE/Attributes/Attribute[@name='Revision']/@dbname"));

        host.get("CategoryListPage", "EVENT=GetAttributesForCategory&category=Gears");
        // An unknown category comes back as an error alert on the page, not an exception, and its
        // full text is matched.
        assertEquals("eXcalibur: Could not retrieve XDClass: Gears", host.at("/PAGE/Alert[@isError='true']"));
    }
}
