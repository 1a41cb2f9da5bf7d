/*
 * Walks the tabs of the company details page as buyer. The general load opens an organization and
 * answers a state id, and each tab request passes that id back so it works on the same
 * organization. The checks cover the general row and header, then the address, contact and
 * qualification list tabs. They also cover the parent chain and children of the hierarchy tab, and
 * the notes tab with and without notes.
 */
package com.i2.srm.ui.csm.module.companyDetails;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMCompanyDetailsComponentTest {

    private static final String ROWS = "/PAGE/XDItemSet/Row";

    /**
     * Logs in anew on every call, so each general load starts on a fresh host.
     */
    private static TestHost general(String objId) throws Exception {
        return TestHost.login("buyer").get("SDMCompanyDetailsPage", "EVENT=loadGeneral&objectId=" + objId);
    }

    /**
     * Reads the state id from the host's last answer, so it must follow a general load or another
     * tab call on the same host.
     */
    private static void tab(TestHost host, String event, String objId) throws Exception {
        host.get("SDMCompanyDetailsPage", "EVENT=" + event + "&objectId=" + objId + "&STATE="
                + host.at("/PAGE/StateInfo/@stateId"));
    }

    @Test
    public void loadGeneralShowsTheOrganization() throws Exception {
        TestHost host = general("ORG_ACME");
        assertEquals("ACME", host.at(ROWS + "/Col[@alias='CDM_ORGANIZATION_CODE']"));
        assertEquals("1", host.at(ROWS + "/Col[@alias='S_ROT_NOTE_COUNT']"));
        // The time stamp is not among the form's properties, though the note count is among the
        // row's columns.
        assertEquals(0, host.count("/PAGE/XDForm/XDFormProperty[@alias='S_ROT_TIME_STAMP']"));
        assertEquals("Acme Components", host.at("/PAGE/HeaderInformation/Organization/@Name"));
        assertEquals("images/acme.gif", host.at("/PAGE/HeaderInformation/Logo/@Name"));
    }

    @Test
    public void tabsListTheAddressesContactsAndQualifications() throws Exception {
        TestHost host = general("ORG_ACME");
        tab(host, "loadAddress", "ORG_ACME");
        assertEquals(2, host.count(ROWS));
        assertEquals("Dayton", host.at(ROWS + "[2]/Col[@alias='CDM_CITY']"));
        tab(host, "loadContact", "ORG_ACME");
        assertEquals("Jane Miller", host.at(ROWS + "/Col[@alias='CDM_CONTACT_NAME']"));
        // The header still names the organization after the contact tab, so the tab answers keep
        // the header of the opened organization.
        assertEquals("Acme Components", host.at("/PAGE/HeaderInformation/Organization/@Name"));
        host = general("ORG_OWN");
        tab(host, "loadTradingEventQML", "ORG_OWN");
        assertEquals(2, host.count(ROWS));
        // Selects the row that has a column equal to QM-2 and reads its manufacturer name.
        assertEquals("Bolt Company", host.at(ROWS + "[Col='QM-2']/Col[@alias='CDM_MANUFACTURER_PTR__CDM_NAME']"));
        tab(host, "loadTradingEventQSL", "ORG_OWN");
        assertEquals("DISTCO", host.at(ROWS + "/Col[@alias='CDM_SUPPLIER_PTR__CDM_ORGANIZATION_CODE']"));
    }

    @Test
    public void hierarchyListsTheParentsTopFirstAndTheChildren() throws Exception {
        TestHost host = general("ORG_ACME_EU");
        tab(host, "loadHierarchy", "ORG_ACME_EU");
        String h = "/PAGE/OrganizationHierarchy";
        assertEquals("Acme Components Europe", host.at(h + "/CurrentOrganization/@Name"));
        // Parents come top first: for ORG_ACME_EU the three entries run I2CORP, then Acme
        // Components, then the organization itself as the last entry.
        assertEquals(3, host.count(h + "/ParentOrganization"));
        assertEquals("I2CORP", host.at(h + "/ParentOrganization[1]/@ID"));
        assertEquals("Acme Components", host.at(h + "/ParentOrganization[2]/@Name"));
        assertEquals("ORG_ACME_EU", host.at(h + "/ParentOrganization[3]/@ID"));
        // ORG_ACME_EU lists no child rows, while its parent ORG_ACME lists ACME-EU as a child.
        assertEquals(0, host.count(ROWS));
        host = general("ORG_ACME");
        tab(host, "loadHierarchy", "ORG_ACME");
        assertEquals("ACME-EU", host.at(ROWS + "/Col[@alias='CDM_ORGANIZATION_CODE']"));
    }

    @Test
    public void notesTabShowsTheNotesOrAnEmptyNote() throws Exception {
        TestHost host = general("ORG_ACME");
        tab(host, "loadNotes", "ORG_ACME");
        assertEquals("Supplier audit passed.", host.at("/PAGE/Item[@objectid='ORG_ACME']/Note/@Text"));
        host = general("ORG_DIST");
        tab(host, "loadNotes", "ORG_DIST");
        // With no notes the page answers a placeholder note with id -1 and a noNote flag of true.
        assertEquals("-1", host.at("/PAGE/Item/Note/@Id"));
        assertEquals("true", host.at("/PAGE/Item/noNote"));
    }
}
