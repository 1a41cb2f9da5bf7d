package com.i2.srm.ui.csm.module.exdkm;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMCSMLoginHandlerTest {

    @Test
    public void loginOpensTheSessionThatPagesNeed() throws Exception {
        TestHost host = TestHost.login("admin");
        assertEquals("y", host.at("/PAGE/loggedin/@status"));
        host.get("CheckAdminPage", "EVENT=checkAdmin");
        assertEquals("true", host.at("/PAGE/ADMIN/@isAdmin"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        TestHost host = new TestHost().get("Login", "USER=admin&PASSWORD=nope&DBLABEL=CSM");
        assertEquals("n", host.at("/PAGE/loggedin/@status"));
        assertEquals("Invalid user name or password.", host.at("/PAGE/Alert"));
        host.get("CheckAdminPage", "EVENT=checkAdmin");
        assertEquals("Not logged in.", host.at("/PAGE/Alert"));
    }

    @Test
    public void localeServesLabelsOfTheLabelsFile() {
        SDMLocaleBuiltin locale = new SDMLocaleBuiltin();
        assertEquals("Search Tips", locale.Text().getString("TXT_SEARCHTIPS"));
        assertEquals("fallback", locale.Text().getString("NO_SUCH_LABEL", "fallback"));
    }
}
