/*
 * Checks that the category search page lists categories by the names of their attributes. The
 * first load lists Fasteners but not Specification. A trailing * matches attribute names by
 * prefix. A class name filter narrows the attribute search further.
 */
package com.i2.srm.ui.csm.module.categorysearch;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMCategorySearchComponentTest {

    @Test
    public void findsTheCategoriesHavingAnAttributeOfTheName() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMCategorySearchPage", "EVENT=load");
        assertEquals(1, host.count("/PAGE/Categories/Category[@name='Fasteners']"));
        assertEquals(0, host.count("/PAGE/Categories/Category[@name='Specification']"));
        host.get("SDMCategorySearchPage", "EVENT=SearchByAttributeNames&SearchStringForAttributeName=res*");
        assertEquals(1, host.count("/PAGE/Categories/Category[@name='Resistors']"));
        assertEquals(0, host.count("/PAGE/Categories/Category[@name='Fasteners']"));
        // Both filters apply together, and no category passes both, so the list is empty.
        host.get("SDMCategorySearchPage",
                "EVENT=SearchByAttributeNames&SearchStringForAttributeName=Thread&SearchStringForClassName=Res*");
        assertEquals(0, host.count("/PAGE/Categories/Category"));
    }
}
