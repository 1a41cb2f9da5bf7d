/*
 * Checks the item details page for one object at a time. The private load helper logs in and sends
 * a load event for the header and specification components. The tests then read the rendered XML
 * by XPath. MI and II items show a category path and specification properties, while an SI item
 * shows its header and no specification.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMSpecifications;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMSpecificationsComponentTest {

    /**
     * Each call logs in again, so the tests reassign the returned host instead of reusing the
     * earlier session.
     */
    private static TestHost load(String objId, String type) throws Exception {
        return TestHost.login("engineer").get("SDMItemDetailsPage", "EVENT=load&OBJID=" + objId + "&ITEM_TYPE=" + type
                + "&tabCode=SPEC&invokedComponent=SDMItemDetailsHeaderComponent,SDMSpecificationsComponent");
    }

    @Test
    public void loadShowsTheCategoryAndTheSpecificationValues() throws Exception {
        TestHost host = load("MI_22", "MI");
        assertEquals("Specification->Fasteners", host.at("/PAGE/Category/@value"));
        assertEquals("M8", host.at("/PAGE/Property[@alias='CSM_THREAD_SIZE']/@value"));
        assertEquals("Length (mm)", host.at("/PAGE/Property[@alias='CSM_LENGTH']/@label"));
        host = load("II_22", "II");
        assertEquals("Specification->Electrical Components->Capacitors", host.at("/PAGE/Category/@value"));
        assertEquals("25", host.at("/PAGE/Property[@alias='CSM_RATED_VOLTAGE']/@value"));
    }

    @Test
    public void itemWithoutSpecificationShowsNone() throws Exception {
        TestHost host = load("SI_22", "SI");
        assertEquals("DST-M8", host.at("/PAGE/HeaderItemInfo/Property[@dbname='CDM_ITEM_ID']/@value"));
        // The header value above shows the item loaded, so zero Category and Property nodes means
        // it has no specification, not that the load failed.
        assertEquals(0, host.count("/PAGE/Category"));
        assertEquals(0, host.count("/PAGE/Property"));
    }
}
