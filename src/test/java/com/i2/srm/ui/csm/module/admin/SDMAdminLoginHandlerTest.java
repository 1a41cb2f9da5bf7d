/*
 * Checks SDMAdminLoginPage: the list of database labels, and logging out, which answers a status
 * only for a session logged in with ADMIN=true.
 */
package com.i2.srm.ui.csm.module.admin;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMAdminLoginHandlerTest {

    @Test
    public void listsTheDatabaseLabels() throws Exception {
        TestHost host = new TestHost().get("SDMAdminLoginPage", "EVENT=getDBLabels");
        assertEquals("CSM", host.at("/PAGE/DBLabels/DBLabel"));
    }

    @Test
    public void logOutClosesTheAdminConnection() throws Exception {
        // ADMIN=true asks the login for the admin connection that the logout then closes.
        TestHost host = new TestHost().get("Login", "USER=admin&PASSWORD=admin&DBLABEL=CSM&ADMIN=true");
        host.get("SDMAdminLoginPage", "EVENT=SDMAdminLogOut&CheckEntry=valid");
        assertEquals("true", host.at("/PAGE/SDMAdminLogOut/@Status"));
    }

    @Test
    public void logOutWithoutAnAdminConnectionAnswersNothing() throws Exception {
        // An ordinary login has no admin connection, so the answer has no SDMAdminLogOut element
        // at all.
        TestHost host = TestHost.login("admin").get("SDMAdminLoginPage", "EVENT=SDMAdminLogOut&CheckEntry=valid");
        assertEquals(0, host.count("/PAGE/SDMAdminLogOut"));
    }
}
