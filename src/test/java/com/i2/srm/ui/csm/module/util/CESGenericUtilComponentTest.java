/*
 * Checks the PLM project list that the initPLMProjectAccess event builds for three users: one with
 * projects of their own, one whose projects come from their user group, and one with none, who
 * gets an alert.
 */
package com.i2.srm.ui.csm.module.util;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class CESGenericUtilComponentTest {

    @Test
    public void listsTheProjectsGivenToTheUser() throws Exception {
        TestHost host = TestHost.login("admin").get("CESGenericUtilPage", "EVENT=initPLMProjectAccess");
        assertEquals(2, host.count("/PAGE/PLMProjectList/PLMProjectName"));
        assertEquals("Osprey", host.at("/PAGE/PLMProjectList/PLMProjectName[2]"));
    }

    @Test
    public void fallsBackToTheProjectsOfTheUsersGroup() throws Exception {
        // The group's projects come in the order Kestrel, Falcon, unlike the valid values page,
        // which offers the same user Falcon first.
        TestHost host = TestHost.login("engineer").get("CESGenericUtilPage", "EVENT=initPLMProjectAccess");
        assertEquals("Kestrel", host.at("/PAGE/PLMProjectList/PLMProjectName[1]"));
        assertEquals("Falcon", host.at("/PAGE/PLMProjectList/PLMProjectName[2]"));
    }

    @Test
    public void userWithoutAccessGetsTheError() throws Exception {
        TestHost host = TestHost.login("buyer").get("CESGenericUtilPage", "EVENT=initPLMProjectAccess");
        assertEquals("User does not have access to any PLM Project(s).", host.at("/PAGE/Alert"));
    }
}
