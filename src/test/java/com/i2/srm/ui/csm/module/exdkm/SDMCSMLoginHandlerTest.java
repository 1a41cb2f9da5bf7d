/*
 * Checks that login sets the logged-in status and opens a session on which later pages work, such
 * as the admin check. It also checks that pages show labels such as the search tips text.
 */
package com.i2.srm.ui.csm.module.exdkm;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMCSMLoginHandlerTest {

    @Test
    public void loginOpensTheSessionThatPagesNeed() throws Exception {
        TestHost host = TestHost.login("admin");
        assertEquals("y", host.at("/PAGE/loggedin/@status"));
        // The admin check runs on the session the login opened and answers isAdmin true for admin.
        host.get("CheckAdminPage", "EVENT=checkAdmin");
        assertEquals("true", host.at("/PAGE/ADMIN/@isAdmin"));
    }

    @Test
    public void pagesShowTheLabelsOfTheLabelsFile() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMExSearchPage", "EVENT=load_new");
        assertEquals("Search Tips", host.at("/PAGE/AdvancedSearch/@searchTipsText"));
    }
}
