/*
 * Follows one saved search through a single session. A search on the results page supplies the
 * criteria that the save-search page loads. That search is saved under a name, listed, shared with
 * a group, and deleted. Later events act on the pattern picked by earlier ones, so the calls must
 * keep this order.
 */
package com.i2.srm.ui.csm.module.savesearch;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMSaveSearchComponentTest {

    @Test
    public void savesSharesListsAndDeletesTheSearchOfTheResults() throws Exception {
        // The save-search page takes its criteria from this query, so the query must run first in
        // the same session.
        TestHost host = TestHost.login("engineer").get("SDMResultsPage", "EVENT=queryItems"
                + "&CONTENT_TYPE=INT_ITEM_WITH_SPEC&isAdvanced=YES&SEARCH_FORM_OBJID=CFG_II_SPEC"
                + "&CURRENT_CLASS_NAME=CAT_RESISTOR&s_CAT_MOUNTING=SMD&s_CDM_SPEC_ID=SP-R*");
        host.get("SDMSaveSearchPage", "EVENT=load");
        assertEquals("Resistors", host.at("/PAGE/SaveSearchCriteria/@category"));
        assertEquals("SMD", host.at("//SaveSearchCriteria/Property[@label='Mounting']/@value"));
        assertEquals("SP-R*", host.at("//SaveSearchCriteria/Property[@label='Specification ID']/@value"));
        host.get("SDMSaveSearchPage", "EVENT=savesearch&PatternName=Engineer%20SMD");
        host.get("SDMSaveSearchPage", "EVENT=loadpatterns");
        assertEquals("1", host.at("/PAGE/Patterns/@personalpatterns"));
        assertEquals("SMD resistors (Internal Items)", host.at("//Pattern[@typevalue='-2']/@label"));
        // The new pattern's object id is read from the list and reused for the group lookup and
        // the deletion.
        String objId = host.at("//Pattern[@label='Engineer SMD']/@value");

        host.get("SDMSaveSearchPage", "EVENT=loadusergroups&OBJ_ID=" + objId);
        assertEquals("0", host.at("/PAGE/SharedGroups/@size"));
        // sharepattern is sent without OBJ_ID, after loadusergroups named the pattern in the same
        // session.
        host.get("SDMSaveSearchPage", "EVENT=sharepattern&USER_GROUPS=Engineers");
        // A status of "0" is the value asserted for both a successful share and a successful
        // delete.
        assertEquals("0", host.at("/PAGE/SharedPattern/@status"));
        host.get("SDMSaveSearchPage", "EVENT=loadpatterns");
        assertEquals("1", host.at("/PAGE/Patterns/@iownpatterns"));
        host.get("SDMSaveSearchPage", "EVENT=sharepattern&USER_GROUPS=Buyers");
        assertEquals("eXcalibur: engineer is not in the user group Buyers.", host.at("/PAGE/Alert"));

        // Deleting a pattern the user does not own produces an alert instead of a status.
        host.get("SDMSaveSearchPage", "EVENT=deletepattern&OBJ_ID=SSP_DESIGN_R");
        assertEquals("eXcalibur: eXcalibur: There is no saved search SSP_DESIGN_R of engineer.",
                host.at("/PAGE/Alert"));
        host.get("SDMSaveSearchPage", "EVENT=deletepattern&OBJ_ID=" + objId);
        assertEquals("0", host.at("/PAGE/DeletePattern/@status"));
        host.get("SDMSaveSearchPage", "EVENT=loadpatterns");
        // One Pattern remains after the delete, so the saved one is gone and the other listed
        // pattern stays.
        assertEquals(1, host.count("//Pattern"));
    }
}
