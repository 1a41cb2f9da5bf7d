/*
 * Tests the related-items tabs of the item details page. open loads the page with the header
 * component and keeps the session and its state in fields. tab sends an event to
 * SDMMSIInfoComponent on that state, with a tab code and an IS_ORG view, and returns the row
 * count; assertOnly expects exactly one row. open must run before tab or assertOnly, and each open
 * replaces the session. The view value depends on the tab: empty, N, Y, or codes such as APAR, AMI
 * or QM.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMMSIInfo;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMMSIInfoComponentTest {

    private static final String ROWS = "/PAGE/XDItemSet/Row";
    /**
     * Matches the item id of any row, so it is read only where one row is shown.
     */
    private static final String IDS = ROWS + "/Col[@dbname='CDM_ITEM_ID']";

    /**
     * Set by open and read by every tab call.
     */
    private TestHost _host;
    private String _state;

    /** Opens the item details of the item as the user: the header's state feeds the tabs. */
    private void open(String user, String objId, String type) throws Exception {
        _host = TestHost.login(user).get("SDMItemDetailsPage", "EVENT=load&OBJID=" + objId + "&ITEM_TYPE=" + type
                + "&tabCode=SPEC&invokedComponent=SDMItemDetailsHeaderComponent");
        _state = _host.at("/PAGE/StateInfo/@stateId");
    }

    /** Sends the event to the tab; returns the number of rows it shows. */
    private int tab(String event, String tabCode, String isOrg) throws Exception {
        // IS_ORG is always sent, even when empty.
        _host.get("SDMItemDetailsPage", "EVENT=" + event + "&STATE=" + _state + "&tabCode=" + tabCode + "&IS_ORG=" + isOrg
                + "&invokedComponent=SDMMSIInfoComponent");
        return _host.count(ROWS);
    }

    /** Loads the tab, which shows just the item of the id. */
    private void assertOnly(String tabCode, String isOrg, String itemId) throws Exception {
        assertEquals(1, tab("load", tabCode, isOrg));
        assertEquals(itemId, _host.at(IDS));
    }

    @Test
    public void loadListsTheRelatedItemsOfTheTabAndView() throws Exception {
        open("admin", "MI_21", "MI");
        // The SI tab in view N lists two supplier items in the MI_SUPPLIER_ITEMS form.
        assertEquals(2, tab("load", "SI", "N"));
        assertEquals("MI_SUPPLIER_ITEMS", _host.at("/PAGE/XDForm/@formname"));
        assertEquals("DST-4700-T", _host.at(ROWS + "[2]/Col[@dbname='CDM_ITEM_ID']"));
        assertEquals("Resistor 4.7k, tape of 500", _host.at(ROWS + "[2]/Col[@dbname='CDM_DESCRIPTION']"));
        // Alternates with no view lists two items; the Substitute view narrows them to BC-470.
        assertEquals(2, tab("load", "ALTERNATES", ""));
        assertOnly("ALTERNATES", "Substitute", "BC-470");
        // queryCMCItems in view Y lists organizations: one row, DISTCO.
        tab("queryCMCItems", "SI", "Y");
        assertEquals("1", _host.at("/PAGE/NumberOfItems"));
        assertEquals("DISTCO", _host.at(ROWS + "/Col[@dbname='CDM_ORGANIZATION_CODE']"));
        assertEquals("Digi Distribution", _host.at(ROWS + "/Col[@dbname='CDM_NAME']"));
        // A new open starts another session, as designer on a supplier item.
        open("designer", "SI_21", "SI");
        assertOnly("ACCESSORY", "", "DST-RH");
    }

    @Test
    public void internalItemsFollowRevisionProjectAndTheUsersApprovalStates() throws Exception {
        open("admin", "MI_21", "MI");
        // For MI_21 the APAR view lists three internal items, APCR one, and CPAR with a project
        // after the pipe one.
        assertEquals(3, tab("load", "II", "APAR"));
        assertOnly("II", "APCR", "INT-3100");
        assertOnly("II", "CPAR|Osprey", "INT-3200");
        // As buyer the APAR view shows only INT-3100, where admin saw three.
        open("buyer", "SI_21", "SI");
        assertOnly("II", "APAR", "INT-3100");
    }

    @Test
    public void internalItemShowsItsManufacturersAndQualificationsWhereTheTabHasAForm() throws Exception {
        open("engineer", "MSI_II_1", "II");
        // For MSI_II_1 the AMI view lists two manufacturer items, AM one, and QM none.
        assertEquals(2, tab("load", "MI", "AMI"));
        assertEquals(1, tab("load", "MI", "AM"));
        assertEquals("ACME", _host.at(ROWS + "/Col[@dbname='CDM_ORGANIZATION_CODE']"));
        assertEquals(0, tab("load", "MI", "QM"));
        open("engineer", "II_21", "II");
        // The row is found by a column equal to BOLTCO, then its qualification status is read.
        tab("load", "MI", "QM");
        assertEquals("Undergoing Qualification", _host.at(ROWS + "[Col='BOLTCO']/Col[@dbname='CDM_QUALIFICATION_STATUS']"));
        assertOnly("SI", "QSI", "DST-4700");
        open("engineer", "II_1", "II");
        // II_1 on the MI tab gives the category alert; an unknown tab code gives the form alert.
        tab("load", "MI", "AM");
        assertEquals("eXcalibur: Unable to find current category...", _host.at("/PAGE/Alert"));
        tab("load", "FOO", "");
        assertEquals("eXcalibur: Desired Form on Item classes is missing in Module Configuration class",
                _host.at("/PAGE/Alert"));
    }

    @Test
    public void sortOrdersTheRowsOfTheTab() throws Exception {
        open("admin", "MI_21", "MI");
        // The sort event needs the tab's rows loaded first. It sorts descending on a path alias
        // ending in CDM_DESCRIPTION; INT-3100 ends up third.
        tab("queryCMCItems", "II", "APAR");
        _host.get("SDMItemDetailsPage", "EVENT=SDMMSIInfoComponent_sort&STATE=" + _state + "&tabCode=II"
                + "&SORT_COLUMN_ALIAS=CDM_EI_TO_MI__CDM_MI_PTR__CDM_EI_PTR__CDM_DESCRIPTION&SORT_ORDER=dscsort"
                + "&invokedComponent=SDMMSIInfoComponent");
        assertEquals("Sense resistor 4.7k", _host.at(ROWS + "[1]/Col[@dbname='CDM_DESCRIPTION']"));
        assertEquals("INT-3100", _host.at(ROWS + "[3]/Col[@dbname='CDM_ITEM_ID']"));
    }
}
