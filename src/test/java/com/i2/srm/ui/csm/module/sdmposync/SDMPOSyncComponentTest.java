/*
 * Checks user synchronisation. The load event marks each requested user name as New or Existing.
 * The sync event creates users from the named fields and puts them in a group. An unknown group is
 * refused with an alert, and that user is not created.
 */
package com.i2.srm.ui.csm.module.sdmposync;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMPOSyncComponentTest {

    @Test
    public void createsTheNewUsersWithTheDefaults() throws Exception {
        // S_USR_NAME is repeated to ask about several users in one request.
        TestHost host = TestHost.login("admin").get("SDMPOSyncPage", "EVENT=load&S_USR_NAME=po.jdoe&S_USR_NAME=engineer");
        assertEquals("New", host.at("//User[@id='po.jdoe']/@status"));
        assertEquals("Existing", host.at("//User[@id='engineer']/@status"));
        // SDMPODBNAMES lists which request parameters hold user fields, and each named field is
        // then read from its own parameter.
        host.get("SDMPOSyncPage", "EVENT=sync&SDMPODBNAMES=S_USR_NAME&SDMPODBNAMES=S_USR_EMAIL&S_USR_NAME=po.jdoe"
                + "&S_USR_EMAIL=jdoe@example.com&GROUP=Engineers");
        assertEquals("Existing", host.at("//User[@id='po.jdoe']/@status"));
        // the new user logs in with the default password and has the projects of the group
        TestHost user = new TestHost().get("Login", "USER=po.jdoe&PASSWORD=welcome&DBLABEL=CSM");
        user.get("CESGenericUtilPage", "EVENT=initPLMProjectAccess");
        assertEquals("Kestrel", user.at("/PAGE/PLMProjectList/PLMProjectName[1]"));
    }

    @Test
    public void refusesAnUnknownGroup() throws Exception {
        TestHost host = TestHost.login("admin").get("SDMPOSyncPage",
                "EVENT=sync&SDMPODBNAMES=S_USR_NAME&S_USR_NAME=po.nobody&GROUP=Purchasing");
        assertEquals("eXcalibur: The Default value of the User Group, DEFAULT_USERGROUP, specified in discovery.xml is INVALID",
                host.at("/PAGE/Alert"));
        host.get("SDMPOSyncPage", "EVENT=load&S_USR_NAME=po.nobody");
        // The user is still New, so the refused sync created nothing.
        assertEquals("New", host.at("//User/@status"));
    }
}
