/*
 * Checks that the multiple item selector on the internal item class offers approved items only.
 * II_ER1 is listed, II_EC1 is not, and no row shows another approval status. A later search for
 * Capacitor* under the same state keeps that filter and finds nothing.
 */
package com.i2.srm.ui.csm.module.itemSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class CESMultipleItemSelectorComponentTest {

    @Test
    public void offersApprovedInternalItemsOnly() throws Exception {
        TestHost host = TestHost.login("engineer").get("MultipleItemSelectorPage",
                "EVENT=init&CLS_NAME=CDM_INTERNAL_ITEM&FORM_NAME=DEFAULT");
        assertTrue(host.count("/PAGE/XDItemSet/Row[@obj_id='II_ER1']") == 1);
        assertEquals(0, host.count("/PAGE/XDItemSet/Row[@obj_id='II_EC1']"));
        assertEquals(0, host.count("//Col[@alias='SDM_APPROVAL_STATUS' and . != 'APPROVED']"));
        String state = host.at("/PAGE/StateInfo/@stateId");
        host.get("MultipleItemSelectorPage", "EVENT=search&STATE=" + state + "&s_CDM_DESCRIPTION=Capacitor*");
        assertEquals("0", host.at("/PAGE/NumberOfItems"));
    }
}
