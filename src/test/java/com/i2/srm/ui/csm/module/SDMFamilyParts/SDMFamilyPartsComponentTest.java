/*
 * Drives the SDMFamilyPartsPage through a logged-in TestHost by sending EVENT requests and
 * checking the XML page that comes back with XPath counts and values. Each test logs in as
 * designer and reuses the same host for its follow-up requests, so each assertion reads the page
 * from the most recent get. The sync test chains create, re-sync, failing update, lookup and
 * delete steps over the Washers family, so each step depends on the state the earlier ones left
 * behind.
 */
package com.i2.srm.ui.csm.module.SDMFamilyParts;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import java.net.URLEncoder;

import org.junit.Test;

public class SDMFamilyPartsComponentTest {

    /**
     * Builds a sync request whose URL-encoded INPUTXML holds the Washers family with two parts.
     * W-8 has no attributes, while W-6 carries stamps and one inner-diameter attribute. The mode
     * and diameter are spliced into the XML as given.
     */
    static String sync(String mode, String diameter) throws Exception {
        return "EVENT=sync&INPUTXML=" + URLEncoder.encode("<PartFamily name=\"Washers\" creatorOrg=\"ORG_OWN\""
                + " approvalStatus=\"Pre-Approved\" syncMode=\"" + mode + "\" dtName=\"Washers.xls\">"
                + "<ConsumerOrg objid=\"ORG_ACME\"/><Project name=\"Osprey\"/><Part partNo=\"W-8\" revision=\"A\"/>"
                + "<Part partNo=\"W-6\" revision=\"A\" syncStamp=\"s1\" gpsyncStamp=\"g1\" catiatype=\"CATPart\">"
                + "<Attribute name=\"SPEC_INNER_DIAMETER\" value=\"" + diameter + "\"/></Part></PartFamily>", "UTF-8");
    }

    @Test
    public void answersTheValidValuesAndAPartFamilysPlace() throws Exception {
        TestHost host = TestHost.login("designer").get("SDMFamilyPartsPage", "EVENT=getallvvs");
        assertEquals(3, host.count("/PAGE/ApprovalStatusValidValues/ValidValue"));
        assertEquals("SDM Wins", host.at("/PAGE/ResolutionModeValidValues/ValidValue[2]/@value"));
        assertEquals(3, host.count("/PAGE/SyncModeValidValues/ValidValue"));
        host.get("SDMFamilyPartsPage", "EVENT=getpartfamilyhierarchy&PFNAME=HexBolts");
        assertEquals("Specification/Fasteners/Hex Bolts", host.at("/PAGE/PartFamilyHierarchy/@partfamilyhierarchy"));
        host.get("SDMFamilyPartsPage", "EVENT=getpartfamilyhierarchy&PFNAME=Nuts");
        assertEquals("false", host.at("/PAGE/PartFamilyHierarchy/@partfamilyexists"));
        // CLSDBNAME is passed twice, once with an unknown class, and the count of 2 shows that one
        // entry comes back for each name given.
        host.get("SDMFamilyPartsPage", "EVENT=getpropdbnames&CLSDBNAME=SPEC_WASHERS&CLSDBNAME=NO_SUCH_CLASS");
        assertEquals(2, host.count("/PAGE/PropertyInfo/XDFormProperties"));
        assertEquals("Inner Diameter", host.at("//XDFormProperties[@clsdbname='SPEC_WASHERS']"
                + "/XDFormProperty[@dbname='SPEC_INNER_DIAMETER']/@label"));
    }

    @Test
    public void answersThePartValuesForTheModifyDialog() throws Exception {
        TestHost host = TestHost.login("designer").get("SDMFamilyPartsPage",
                "EVENT=getselvalsformodifyoperation&PLMITEMID=HB-M6");
        assertEquals("i2 Corporation", host.at("/PAGE/PartFamilyItemCreatorOrgName/@name"));
        assertEquals("Approved", host.at("/PAGE/PartFamilyApprovalStatus/@name"));
        assertEquals("ORG_OWN", host.at("//ConsumerOrg/@objid"));
        // The two project names are joined so that one assertion checks both of them and their
        // order.
        assertEquals("Falcon Kestrel", host.at("//Project[1]/@name") + " " + host.at("//Project[2]/@name"));
        assertEquals("HexBolts", host.at("/PAGE/PartFamilyHierarchy/@partfamilyname"));
        host.get("SDMFamilyPartsPage", "EVENT=ispartnew&PLMITEMID=HB-M6&PLMREVISION=B");
        assertEquals("FALSE", host.at("/PAGE/PLMItemExist"));
        // Without PLMITEMID, the page answers with an Alert instead of a PLMItemExist value.
        host.get("SDMFamilyPartsPage", "EVENT=ispartnew");
        assertEquals("eXcalibur: No PLM item given (PLMITEMID).", host.at("/PAGE/Alert"));
    }

    @Test
    public void synchronisesAndDeletesThePartsOfAFamily() throws Exception {
        TestHost host = TestHost.login("designer").get("SDMFamilyPartsPage", sync("Create and Update", "6.4"));
        assertEquals("FALSE", host.at("/PAGE/ROLLBACK_FLAG"));
        // Both W-8 and W-6 are new at this point, so an internal object id is returned for each of
        // them.
        assertEquals(2, host.count("/PAGE/InsertedInternalItemObjIDs/ObjID"));
        host.get("SDMFamilyPartsPage", "EVENT=getlistofexistingpartsforsync&PFNAME=Washers");
        assertEquals(2, host.count("//PartData"));
        assertEquals("Washers.xls", host.at("//PartData[@partNo='W-6']/@dtName"));
        // Both parts now exist, so Create mode skips W-6, and the second message reports this.
        host.get("SDMFamilyPartsPage", sync("Create", "6.4"));
        assertEquals("The part W-6 is already in SDM; the sync mode Create leaves it.", host.at("//Message[2]"));
        // The value six fails numeric validation for the diameter, so ROLLBACK_FLAG becomes TRUE
        // and the page reports only that one message.
        host.get("SDMFamilyPartsPage", sync("Update", "six"));
        assertEquals("TRUE", host.at("/PAGE/ROLLBACK_FLAG"));
        assertEquals(1, host.count("//Message"));
        assertEquals("Inner Diameter: six is not a number.", host.at("//Message"));
        // W-8 still exists after the rolled-back update, so that rollback left the parts from the
        // first sync in place.
        host.get("SDMFamilyPartsPage", "EVENT=ispartnew&PLMITEMID=W-8");
        assertEquals("TRUE", host.at("/PAGE/PLMItemExist"));
        // The delete removes both parts of the family, which is why the next lookup finds no
        // PartData.
        host.get("SDMFamilyPartsPage", "EVENT=deletePartFamily&PFNAME=Washers");
        assertEquals("The 2 parts of the part family Washers were deleted.", host.at("//Message"));
        host.get("SDMFamilyPartsPage", "EVENT=getlistofexistingpartsforsync&PFNAME=Washers");
        assertEquals(0, host.count("//PartData"));
        // the project ids leave NONE out: the failed sync leaves no part behind
        host.get("SDMFamilyPartsPage", sync("Create and Update", "6.4").replace("Osprey", "NONE"));
        host.get("SDMFamilyPartsPage", "EVENT=getlistofexistingpartsforsync&PFNAME=Washers");
        assertEquals(0, host.count("//PartData"));
    }
}
