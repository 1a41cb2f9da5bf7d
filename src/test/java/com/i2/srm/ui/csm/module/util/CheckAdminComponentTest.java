/*
 * Checks the admin page's role and group events: admin is an administrator but not a design
 * administrator, designer is a design administrator, and getGroups lists four user groups with
 * Engineers third.
 */
package com.i2.srm.ui.csm.module.util;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class CheckAdminComponentTest {

    @Test
    public void adminIsAnAdministratorAndDesignerADesignAdministrator() throws Exception {
        TestHost host = TestHost.login("admin").get("CheckAdminPage", "EVENT=checkAdmin");
        assertEquals("true", host.at("/PAGE/ADMIN/@isAdmin"));
        // This reuses admin's host, so the design-admin check is of admin, not of a new login.
        host.get("CheckAdminPage", "EVENT=checkDesignAdmin");
        assertEquals("false", host.at("/PAGE/ADMIN/@isDesignAdmin"));
        host = TestHost.login("designer").get("CheckAdminPage", "EVENT=checkDesignAdmin");
        assertEquals("true", host.at("/PAGE/ADMIN/@isDesignAdmin"));
    }

    @Test
    public void getGroupsListsEveryUserGroup() throws Exception {
        TestHost host = TestHost.login("engineer").get("CheckAdminPage", "EVENT=getGroups");
        assertEquals(4, host.count("/PAGE/UserGroupNames/UserGroup"));
        assertEquals("Engineers", host.at("/PAGE/UserGroupNames/UserGroup[3]/@name"));
    }
}
