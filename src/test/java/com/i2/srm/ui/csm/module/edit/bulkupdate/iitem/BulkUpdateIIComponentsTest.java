/*
 * Checks bulk editing of internal items. The edit page opens several items, each paired with an
 * organization, and saves or attaches on that state apply to every selected item. Attaches go
 * through the shared helper, which opens a tab, picks objects in the multiple item selector and
 * follows the redirect back to the tab. Results are counted in the tab's rows or read from the
 * catalog.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.iitem;

import static com.i2.srm.ui.csm.module.edit.EditTests.attach;
import static com.i2.srm.ui.csm.module.edit.EditTests.count;
import static com.i2.srm.ui.csm.module.edit.EditTests.state;
import static com.i2.srm.ui.csm.module.edit.EditTests.value;
import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class BulkUpdateIIComponentsTest {

    /**
     * Items and organizations are '|'-separated lists paired by position, so II_ER1 goes with the
     * first ORG_OWN. Returns the IIEditComponent state id that later requests pass back.
     */
    private static String open(TestHost host, String items, String orgs) throws Exception {
        return state(host.get("IIEditPage", "EVENT=init&page=IIEditPage&OBJID=" + items + "&ORG_OBJID=" + orgs),
                "IIEditComponent");
    }

    /**
     * Leaves the row predicate open so each caller can add a condition; the caller must close it
     * with ']'.
     */
    private static final String QUALIFIED = "//Row[Col[@alias='CDM_PREFERENCE'] = 'Non-Preferred'"
            + " and Col[@alias='CDM_QUALIFICATION_STATUS'] = 'Undergoing Qualification'";

    @Test
    public void theEnteredValuesGoToEverySelectedItem() throws Exception {
        TestHost host = TestHost.login("engineer");
        // %25 is the URL encoding of %, so the tolerance stored for both items' specifications,
        // SPEC_I1 and SPEC_I3, is 5%.
        host.get("IIEditPage", "EVENT=save&tabCode=0&page=IIEditPage&e_CAT_TOLERANCE=5%25&STATE="
                + open(host, "II_ER1|II_ER2", "ORG_OWN|ORG_OWN"));
        assertEquals("5%", value("CAT_RESISTORS", "SPEC_I1", "CAT_TOLERANCE"));
        assertEquals("5%", value("CAT_RESISTORS", "SPEC_I3", "CAT_TOLERANCE"));
    }

    @Test
    public void thePickedOrganizationsAreQualifiedForEverySelectedItem() throws Exception {
        TestHost host = TestHost.login("engineer");
        String state = open(host, "II_ER1|II_ER2", "ORG_OWN|ORG_OWN");
        // One picked supplier gives one qualification row per selected item, tied to that item's
        // qualifier, ICO_R1 or ICO_R2.
        attach(host, "IIQualifiedSuppliersPage", state, "", new String[] {"ORG_ACME"});
        assertEquals("1 object(s) attached.", host.at("/PAGE/Alert"));
        assertEquals(1, host.count(QUALIFIED + " and Col[@alias='CDM_QUALIFIER_PTR'] = 'ICO_R1']"));
        assertEquals(1, host.count(QUALIFIED + " and Col[@alias='CDM_QUALIFIER_PTR'] = 'ICO_R2']"));
        assertEquals(1, host.count("//Row[Col[@alias='CDM_QUALIFIED_ORG_PTR'] = 'ORG_BOLT']"));
        attach(host, "IIQualifiedManufacturersPage", state, "", new String[] {"ORG_ACME", "ORG_BOLT"});
        // Two manufacturers for two items give four rows with the default preference and
        // qualification status.
        assertEquals(4, host.count(QUALIFIED + "]"));
    }

    @Test
    public void thePickedItemsAreLinkedAndQualifiedForEverySelectedItem() throws Exception {
        TestHost host = TestHost.login("engineer");
        String state = open(host, "II_ER1|II_ER2", "ORG_OWN|ORG_OWN");
        attach(host, "IIQualifiedMIPage", state, "", new String[] {"MI_R3"});
        assertEquals(2, host.count(QUALIFIED + "]"));
        // The qualified item pointer holds the id of a link object, which the catalog reads show
        // joins II_ER2 to MI_R3.
        String link = host.at("//Row[Col[@alias='CDM_QUALIFIER_PTR'] = 'ICO_R2']/Col[@alias='CDM_QUALIFIED_ITEM_PTR']");
        assertEquals("II_ER2", value("CDM_EI_TO_MI", link, "CDM_EI_PTR"));
        assertEquals("MI_R3", value("CDM_EI_TO_MI", link, "CDM_MI_PTR"));
        attach(host, "IIQualifiedSIPage", state, "", new String[] {"SI_R1"});
        assertEquals(2, host.count(QUALIFIED + "]"));
        // a pick that cannot be linked leaves no link of the others behind
        attach(host, "IIQualifiedMIPage", state, "", new String[] {"MI_C1", "NO_SUCH_ITEM"});
        assertEquals(0, count("CDM_EI_TO_MI", "CDM_MI_PTR", "MI_C1"));
    }

    @Test
    public void anItemWithoutQualifierQualifiesNothing() throws Exception {
        TestHost host = TestHost.login("engineer");
        // Counting stored qualifications for ORG_OWN before and after shows that II_EC1, which has
        // no qualifier, stores nothing.
        int before = count("CDM_QSL3", "CDM_QUALIFIED_ORG_PTR", "ORG_OWN");
        attach(host, "IIQualifiedSuppliersPage", open(host, "II_EC1", "ORG_OWN"), "", new String[] {"ORG_OWN"});
        assertEquals("0", host.at("/PAGE/NumberOfItems"));
        assertEquals(before, count("CDM_QSL3", "CDM_QUALIFIED_ORG_PTR", "ORG_OWN"));
    }
}
