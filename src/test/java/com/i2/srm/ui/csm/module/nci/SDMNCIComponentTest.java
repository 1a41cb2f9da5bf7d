/*
 * Exercises the SDM NCI page events that link SDM items to PLM items. These cover lookups by PLM
 * item id, revision chaining, project promotion and approval, attribute mappings, and validating
 * and synchronising values. Most tests chain several events in one session, and later checks
 * depend on what earlier events changed. Results are read back through the PLM profile and project
 * pages. Many write events report success through a COMMITED element.
 */
package com.i2.srm.ui.csm.module.nci;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import java.net.URLEncoder;

import org.junit.Test;

public class SDMNCIComponentTest {

    /**
     * URL-encodes an XML payload as UTF-8 so it can be passed as INPUTXML in a query string.
     */
    private static String xml(String xml) throws Exception {
        return URLEncoder.encode(xml, "UTF-8");
    }

    @Test
    public void findsTheHighestRevisionLinkedToAPLMItem() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMNCIPage", "EVENT=SDMItemWithHighestRevision&PLMITEMID=PRT-1000");
        // NUMBEROFITEMS counts the SDM items linked to the PLM item, two here, and the other
        // fields describe the one with the highest revision.
        assertEquals("2", host.at("/PAGE/PLMITEM/NUMBEROFITEMS"));
        assertEquals("2", host.at("/PAGE/PLMITEM/revision"));
        assertEquals("NCI_II_1", host.at("/PAGE/PLMITEM/itemobjid"));
        assertEquals("I2CORP", host.at("/PAGE/PLMITEM/consumerOrgid"));
        // PLMITEMIDS separates entries with "::", and each entry is a PLM item id and revision
        // joined by "||". An unknown id still gets a PLMITEM element, with numRows 0.
        host.get("SDMNCIPage", "EVENT=SDMItemsWithHighestRevision&PLMITEMIDS=PRT-2000||B::PRT-9999||A");
        assertEquals("INT-2000", host.at("//PLMITEM[@id='PRT-2000']/itemid"));
        assertEquals("0", host.at("//PLMITEM[@id='PRT-9999']/numRows"));
        // ALLITEMEXIST is NO as soon as one listed revision is missing, while each PLMITEM still
        // carries its own ISEXISTING flag.
        host.get("SDMNCIPage", "EVENT=checkPLMItemPresence&PLMITEMIDS=PRT-1000||B::PRT-1000||C");
        assertEquals("NO", host.at("/PAGE/ALLITEMEXIST"));
        assertEquals("YES", host.at("//PLMITEM[@PLMITEMREVISION='B']/@ISEXISTING"));
    }

    @Test
    public void chainsRevisionsAndApprovesAPromotedDomain() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMNCIPage", "EVENT=modifyoldSDMItem&old_itemid=INT-1000"
                + "&old_revision=1&old_creatorOrg=I2CORP&new_itemid=INT-1000&new_revision=2&new_creatorOrg=I2CORP");
        // After the chain, II_1's profile shows it is no longer the current revision.
        host.get("SDMPLMProfilePage", "EVENT=PlmProfileInfo&OBJ_ID=II_1");
        assertEquals("NO", host.at("//Col[@dbname='ISCURRENTREVISION']"));
        host.get("SDMNCIPage", "EVENT=promotePartToProject&II=NCI_II_1&NEWPROJECT=Kestrel");
        host.get("SDMPLMProfilePage", "EVENT=PlmProfileInfo&OBJ_ID=NCI_II_1");
        // the domain of Falcon and Kestrel waits for approval
        assertEquals("-1983195315", host.at("//Col[@alias='SDM_APPR_PROJ_DOMAIN__SDM_DOMAIN_NAME']"));
        // Updating the PLM item's project status moves the pending domain into the PLM project
        // domain and empties the approval column, as the two checks below show.
        host.get("SDMNCIPage", "EVENT=modifyPLMItemProjectsStatus&PLMITEMID=PRT-1000&PLMREVISION=B");
        host.get("SDMPLMProfilePage", "EVENT=PlmProfileInfo&OBJ_ID=NCI_II_1");
        assertEquals("-1983195315", host.at("//Col[@alias='SDM_PLM_PROJ_DOMAIN__SDM_DOMAIN_NAME']"));
        assertEquals("", host.at("//Col[@alias='SDM_APPR_PROJ_DOMAIN__SDM_DOMAIN_NAME']"));
        // Rejection commits, and the project page then reports Rejected for Falcon through the PLM
        // link object.
        host.get("SDMNCIPage", "EVENT=modifyInternalItemStatus&ITEMID=NCI_II_1&ACTION=Rejected");
        assertEquals("true", host.at("/PAGE/COMMITED"));
        host.get("SDMProjectPage", "EVENT=getApprovalStatusForItem&PLMItemObjID=NCI_PLK_1&ItemPLMProject=Falcon");
        assertEquals("Rejected", host.at("/PAGE/APPROVALSTATUS/status"));
        // This call sets the status back to Pre-Approved, and its result is not checked.
        host.get("SDMNCIPage", "EVENT=modifyInternalItemStatus&ITEMID=NCI_II_1&ACTION=Pre-Approved");
    }

    @Test
    public void savesAndReadsAttributeMappings() throws Exception {
        // The payload has one EditSettings element naming the mapping and its target class,
        // followed by one element for each PLM-to-SDM attribute pair.
        TestHost host = TestHost.login("engineer").get("SDMNCIPage", "EVENT=mapAttributes&INPUTXML=" + xml("<MAPPING>"
                + "<EditSettings MappingName=\"V6(Washers)*\" IntroducedBy=\"NCI\" TargetClass=\"Washers\" PLMDomain=\"ENOVIA_V6\"/>"
                + "<Attrubute PLMAttribute=\"inner\" SDMAttribute=\"SPEC_INNER_DIAMETER\"/></MAPPING>"));
        assertEquals("true", host.at("/PAGE/COMMITED"));
        // Mappings are read back by category name, and the saved one is found under its mapping
        // name together with its attribute pair.
        host.get("SDMNCIPage", "EVENT=loadMappingDetails&CATEGORYNAME=Washers");
        assertEquals("inner", host.at("//MAPPING[@name='V6(Washers)*']/ATTRIBUTE[@SDM='SPEC_INNER_DIAMETER']/@PLM"));
        host.get("SDMNCIPage", "EVENT=validateCategoryWithMappingName&MAPPINGNAME=V6(Washers)*");
        assertEquals("true", host.at("/PAGE/ISMAPPING_NAME_EXISTS"));
        // A category without a mapping reports mappingexists NO rather than an empty result or an
        // alert.
        host.get("SDMNCIPage", "EVENT=loadMappingDetails&CATEGORYNAME=Nuts");
        assertEquals("NO", host.at("/PAGE/MAPPINGATTRIBUTES/@mappingexists"));
        host.get("SDMNCIPage", "EVENT=mapItemToPLMItem&SDM_ITEM_PTR_OBJID=MI_3&PLM_ITEM_ID=BC-7-PLM"
                + "&PLM_ITEM_TYPE=Part&PLM_ITEM_REVISION=A");
        assertEquals("true", host.at("/PAGE/COMMITED"));
        // An unknown SDM object pointer makes the mapping fail, with COMMITED false.
        host.get("SDMNCIPage", "EVENT=mapItemToPLMItem&SDM_ITEM_PTR_OBJID=NO_SUCH&PLM_ITEM_ID=X&PLM_ITEM_TYPE=Part"
                + "&PLM_ITEM_REVISION=A");
        assertEquals("false", host.at("/PAGE/COMMITED"));
    }

    @Test
    public void validatesAndSynchronisesItems() throws Exception {
        // OBJID takes pipe-separated object ids. Each id gets its own SDMITEM with an ISSYNC flag,
        // and a synchronised item also lists its mapped attributes with PLM names and values.
        TestHost host = TestHost.login("engineer").get("SDMNCIPage", "EVENT=validateSync&OBJID=NCI_II_1|II_2");
        assertEquals("YES", host.at("//SDMITEM[@objid='NCI_II_1']/@ISSYNC"));
        assertEquals("PRT-1000", host.at("//SDMITEM[@objid='NCI_II_1']//ATTRIBUTE[@PLMAttribute='Part Number']/@Value"));
        assertEquals("Layers", host.at("//SDMITEM[@objid='NCI_II_1']//ATTRIBUTE[@sdmattribute='SPEC_LAYERS']/@plmattribute"));
        assertEquals("NO", host.at("//SDMITEM[@objid='II_2']/@ISSYNC"));
        // A non-numeric value for a numeric attribute is refused per item. The item is marked
        // COMMITED NO, with a message naming the attribute label and the value.
        host.get("SDMNCIPage", "EVENT=syncItems&INPUTXML=" + xml("<SDMITEMS><SDMITEM OBJ_ID=\"NCI_II_1\">"
                + "<A NAME=\"SPEC_LAYERS\" VALUE=\"six\"/></SDMITEM></SDMITEMS>"));
        assertEquals("Layers: six is not a number.", host.at("//SDMITEM[@OBJ_ID='NCI_II_1'][@COMMITED='NO']/MESSAGE"));
        // An unknown object id earlier in the batch does not stop the later item from being
        // checked. The whitespace around its A element does not change the outcome either.
        host.get("SDMNCIPage", "EVENT=syncItems&INPUTXML=" + xml("<SDMITEMS><SDMITEM OBJ_ID=\"NO_SUCH\"/>"
                + "<SDMITEM OBJ_ID=\"NCI_II_1\">\n  <A NAME=\"SPEC_LAYERS\" VALUE=\"seven\"/>\n</SDMITEM></SDMITEMS>"));
        assertEquals("Layers: seven is not a number.", host.at("//SDMITEM[@OBJ_ID='NCI_II_1']/MESSAGE"));
        host.get("SDMNCIPage", "EVENT=syncItems&INPUTXML=" + xml("<SDMITEMS><SDMITEM OBJ_ID=\"NCI_II_1\">"
                + "<A NAME=\"SPEC_LAYERS\" VALUE=\"6\"/></SDMITEM></SDMITEMS>"));
        // A valid value leaves no SDMITEM in the response, so only failing items are reported.
        assertEquals(0, host.count("//SDMITEM"));
        // The same class returns RVV for one property and NONE for another, so VVTYPE is decided
        // per property, not per class.
        host.get("SDMNCIPage", "EVENT=checkPropertyRVVStatus&SELECTEDDBNAME=SPEC_HEX_BOLTS&PROPERTYDBNAME=SPEC_DIAMETER");
        assertEquals("RVV", host.at("/PAGE/VVTYPE"));
        host.get("SDMNCIPage", "EVENT=checkPropertyRVVStatus&SELECTEDDBNAME=SPEC_HEX_BOLTS&PROPERTYDBNAME=SPEC_MATERIAL");
        assertEquals("NONE", host.at("/PAGE/VVTYPE"));
    }
}
