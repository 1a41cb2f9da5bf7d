/*
 * Opens SDMAdminLoadLoginPage without logging in and checks how the page echoes its message,
 * logout and changePassword parameters.
 */
package com.i2.srm.ui.csm.module.admin;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMAdminLoadLoginHandlerTest {

    @Test
    public void loginPageShowsTheMessageAndLogout() throws Exception {
        TestHost host = new TestHost().get("SDMAdminLoadLoginPage", "message=Password+successfully+changed&logout=1");
        // A plain message comes back as an Alert with isError false, and logout=1 comes back as
        // logout true.
        assertEquals("false", host.at("/PAGE/Alert/@isError"));
        assertEquals("n", host.at("/PAGE/loggedin/@status"));
        assertEquals("true", host.at("/PAGE/logout"));
    }

    @Test
    public void changePasswordFormEchoesTheUser() throws Exception {
        TestHost host = new TestHost().get("SDMAdminLoadLoginPage",
                "EVENT=changePassword&USER=admin&PASSWORD=admin&message=Old+password+is+wrong");
        // With EVENT=changePassword the message is marked as an error, and the user name is echoed
        // into the form.
        assertEquals("true", host.at("/PAGE/Alert/@isError"));
        assertEquals("admin", host.at("/PAGE/ChangePassword/@USERNAME"));
        assertEquals("y", host.at("/PAGE/loggedin/@status"));
    }
}
