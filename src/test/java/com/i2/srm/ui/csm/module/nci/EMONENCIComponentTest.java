/*
 * Walks one part family through the EMONE NCI page in one session: read the hierarchy linked to a
 * PLM item, sync a new family with one part, list its parts, then delete the family again.
 */
package com.i2.srm.ui.csm.module.nci;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import java.net.URLEncoder;

import org.junit.Test;

public class EMONENCIComponentTest {

    @Test
    public void synchronisesPartsAsTheEMONENCI() throws Exception {
        TestHost host = TestHost.login("designer").get("EMONENCIPage", "EVENT=gethierarchyfromlinkcls&PLMITEMID=HB-M6");
        assertEquals("SPEC_HEX_BOLTS", host.at("/PAGE/PartFamilyHierarchy/@partfamilyclassdbname"));
        host.get("EMONENCIPage", "EVENT=sync&INPUTXML=" + URLEncoder.encode("<PartFamily name=\"Washers\""
                + " creatorOrg=\"ORG_OWN\"><Part partNo=\"W-12\" revision=\"1\"/></PartFamily>", "UTF-8"));
        assertEquals("The part W-12 was created.", host.at("//Message"));
        host.get("EMONENCIPage", "EVENT=getlistofexistingpartsforsync&PFNAME=Washers");
        assertEquals("EMONE NCI", host.at("//PartData[@partNo='W-12']/@introducedby"));
        host.get("EMONENCIPage", "EVENT=deletePartFamily&PFNAME=Washers");
        // A ROLLBACK_FLAG of FALSE is the value asserted for the deletion.
        assertEquals("FALSE", host.at("/PAGE/ROLLBACK_FLAG"));
    }
}
