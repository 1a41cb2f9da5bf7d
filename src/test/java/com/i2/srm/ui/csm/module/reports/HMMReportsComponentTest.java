package com.i2.srm.ui.csm.module.reports;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** Runs once the reports are in the build (they need the search results model). */
public class HMMReportsComponentTest {

    @Before
    public void reportsAreBuilt() {
        try {
            Class.forName("com.i2.srm.ui.csm.module.reports.HMMReportsComponent");
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
        }
    }

    @Test
    public void reportsTheMaterialDataOfTheItem() throws Exception {
        TestHost host = TestHost.login("engineer").get("HMMReportsPage", "EVENT=MaterialDisclosure&ITEMOBJID=II_1");
        assertEquals("CSM_HMM_MI_TO_MAT", host.at("/PAGE/XDForm/@formname"));
        assertEquals(1, host.count("/PAGE/XDItemSet/Row"));
        assertEquals("Lead", host.at("/PAGE/XDItemSet/Row/Col[@alias='CSM_HMM_SUBSTANCE']"));
        assertEquals("INT-1000", host.at("/PAGE/XDItemSet/Row/Col[@alias='CDM_EI_PTR__CDM_ITEM_ID']"));

        host.get("HMMReportsPage", "EVENT=ManufDataPopulation&ITEMOBJID=II_2");
        assertEquals("Bolt Company", host.at("/PAGE/XDItemSet/Row/Col[@alias='CSM_HMM_MANUFACTURER']"));
        host.get("HMMReportsPage", "EVENT=MaterialDataPopulation&ITEMOBJID=II_2");
        assertEquals("Pending", host.at("/PAGE/XDItemSet/Row/Col[@alias='CSM_HMM_DISCLOSURE']"));
        host.get("HMMReportsPage", "EVENT=MaterialDataPopulation&ITEMOBJID=SI_2");
        assertEquals("0", host.at("/PAGE/NumberOfItems"));
    }
}
