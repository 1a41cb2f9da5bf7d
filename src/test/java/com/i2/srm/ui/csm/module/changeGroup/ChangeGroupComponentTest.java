/*
 * Checks the change group page, which moves manufacturer items to another organization. The stored
 * creator is read straight from the catalog through the XD API as admin. A known organization code
 * becomes the item's creator. An unknown code leaves the creator as it was and answers an error
 * message.
 */
package com.i2.srm.ui.csm.module.changeGroup;

import static org.junit.Assert.assertEquals;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDManager;
import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class ChangeGroupComponentTest {

    /**
     * Queries the manufacturer item by object id and returns the organization code its creator
     * pointer leads to. It reads the first item of the set, so the id must exist.
     */
    private static String creatorOf(String objId) throws Exception {
        XDConnection conn = XDManager.getConnection("admin", "admin", "CSM");
        XDForm form = conn.getXDClassByDBName("CDM_MANUFACTURER_ITEM").getDefaultXDForm();
        form.setObjectIDProperty(objId);
        form.getXDItemSet().executeQuery();
        XDFormProperty code = (XDFormProperty) form.getXDFormPropertyByDBName("CDM_CREATOR_PTR")
                .getPointedPrimaryKeyByDBName("CDM_ORGANIZATION_CODE");
        return form.getXDItemSet().getXDItem(0).getStringValue(code);
    }

    @Test
    public void movesTheItemsToTheOrganization() throws Exception {
        TestHost host = TestHost.login("admin").get("ChangeGroupPage",
                "EVENT=changegroup&manufacturerItemObjectIds=MI_2&manufacturerOrgId=BOLTCO");
        assertEquals(0, host.count("/PAGE/error"));
        assertEquals("BOLTCO", creatorOf("MI_2"));
        // A second change to ACME shows that a later change replaces the earlier one.
        host.get("ChangeGroupPage", "EVENT=changegroup&manufacturerItemObjectIds=MI_2&manufacturerOrgId=ACME");
        assertEquals("ACME", creatorOf("MI_2"));
    }

    @Test
    public void unknownOrganizationAnswersTheEditMessage() throws Exception {
        TestHost host = TestHost.login("admin").get("ChangeGroupPage",
                "EVENT=changegroup&manufacturerItemObjectIds=MI_3&manufacturerOrgId=NOSUCH");
        assertEquals("Creator: no Organization with Organization Code 'NOSUCH' was found.",
                host.at("/PAGE/error/@errorMessage"));
        // MI_3 keeps BOLTCO, so the failed change wrote nothing.
        assertEquals("BOLTCO", creatorOf("MI_3"));
    }
}
