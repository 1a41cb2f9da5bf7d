package com.i2.srm.ui.csm.module.live3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** Runs once the view is in the build (it needs the search results model and XML). */
public class CRAnalysisComponentTest {

    @Before
    public void viewIsBuilt() {
        try {
            Class.forName("com.i2.srm.ui.csm.module.live3d.CRAnalysisComponent");
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
        }
    }

    @Test
    public void showsTheCrossReferencesOfTheInternalItem() throws Exception {
        TestHost host = TestHost.login("engineer").get("CRAnalysisPage", "EVENT=ManufacturerView&ITEM_ID=INT-1000");
        assertEquals(0, host.count("/PAGE/Alert"));
        assertTrue(host.xml.contains("ACME-100") && host.xml.contains("ACME-200"));
        assertFalse(host.xml.contains("BC-7"));

        host.get("CRAnalysisPage", "EVENT=SupplierView&ITEM_ID=INT-1000");
        assertTrue(host.xml.contains("BOLT-S10"));
        host.get("CRAnalysisPage", "EVENT=SupplierView&ITEM_ID=INT-2000");
        assertFalse(host.xml.contains("INT-2000"));
    }
}
