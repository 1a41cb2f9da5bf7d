/*
 * Resolves an internal item number to its object id through the utility page. An unknown number
 * gives an empty value instead of an alert.
 */
package com.i2.srm.ui.csm.module.live3d;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class Live3dutilComponentTest {

    @Test
    public void resolvesAnItemNumberToItsObjectId() throws Exception {
        TestHost host = TestHost.login("engineer").get("Live3dutilPage", "EVENT=GetOBJIDFromItemID&ITEM_ID=INT-2000");
        assertEquals("II_2", host.at("/PAGE/Utils/OBJID/@value"));
        host.get("Live3dutilPage", "EVENT=GetOBJIDFromItemID&ITEM_ID=NO-SUCH");
        assertEquals("", host.at("/PAGE/Utils/OBJID/@value"));
    }
}
