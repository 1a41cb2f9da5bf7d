/*
 * Drives the attachments tab of the item and company detail pages with a logged-in host. The tests
 * list the PLM documents linked to an object, attach two documents in one request and detach them
 * again. They also send an attach that names a property the link class lacks and expect it to be
 * refused. Each result is read back by XPath over the rows of the page's XDItemSet.
 */
package com.i2.srm.ui.csm.module.binaryAttachments;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMBinaryAttachComponentTest {

    /**
     * Matches the document id column of every row, so count gives the number of listed documents.
     */
    private static final String DOC_IDS = "/PAGE/XDItemSet/Row/Col[@alias='PLM_DOCUMENT_ID']";

    /**
     * XPath positions start at 1, so docId(1) is the first listed row.
     */
    private static String docId(int row) {
        return "/PAGE/XDItemSet/Row[" + row + "]/Col[@alias='PLM_DOCUMENT_ID']";
    }

    @Test
    public void loadListsTheDocumentsOfTheHeadersItem() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMItemDetailsPage",
                "EVENT=load&OBJID=MI_21&ITEM_TYPE=MI&tabCode=SPEC&invokedComponent=SDMItemDetailsHeaderComponent");
        // The state id from the header load ties this request to MI_21 without naming it again.
        // Sorting ascending by document id fixes the row order the asserts check.
        host.get("SDMItemDetailsPage", "EVENT=loadItemAttachments&Type=Item&SortOrder=ascsort&ColumnAlias=PLM_DOCUMENT_ID"
                + "&STATE=" + host.at("/PAGE/StateInfo/@stateId")
                + "&tabCode=ATTACHMENTS&invokedComponent=SDMBinaryAttachComponent");
        assertEquals(2, host.count(DOC_IDS));
        assertEquals("DRW-300", host.at(docId(1)));
        assertEquals("DS-4700", host.at(docId(2)));
        host.get("SDMCompanyDetailsPage", "EVENT=loadItemAttachments&Type=Company&objId=ORG_ACME");
        assertEquals("ISO-9001", host.at(DOC_IDS));
    }

    @Test
    public void attachThenDetachDocuments() throws Exception {
        TestHost host = TestHost.login("engineer");
        String item = "Type=Item&objId=II_22&tabCode=ATTACHMENTS&invokedComponent=SDMBinaryAttachComponent";
        // Repeated s_ parameters pair by position: SPEC-40 goes with Spec and DRW-40 with Drawing,
        // both in domain PLM2.
        host.get("SDMItemDetailsPage", "EVENT=attachItemAttachments&" + item + "&PLM_DOMAIN=PLM2&PLM_DOMAIN_TYPE=Teamcenter"
                + "&s_PLM_DOCUMENT_ID=SPEC-40&s_PLM_DOCUMENT_ID=DRW-40&s_PLM_DOCUMENT_NAME=Spec&s_PLM_DOCUMENT_NAME=Drawing");
        host.get("SDMItemDetailsPage", "EVENT=loadItemAttachments&" + item);
        assertEquals(2, host.count(DOC_IDS));
        String row = "/PAGE/XDItemSet/Row[Col[@alias='PLM_DOCUMENT_ID']='DRW-40']";
        assertEquals("Drawing", host.at(row + "/Col[@alias='PLM_DOCUMENT_NAME']"));
        assertEquals("Teamcenter", host.at(row + "/Col[@alias='PLM_DOMAIN_DESC']"));
        assertEquals("INT-4000", host.at(row + "/Col[@alias='CES_OBJECT_TO_ITEM_PTR__CDM_ITEM_ID']"));
        // Document id and domain are given once per document, so one request removes both links.
        host.get("SDMItemDetailsPage", "EVENT=detachItemAttachments&" + item
                + "&PLM_DOCUMENT_ID=SPEC-40&PLM_DOMAIN=PLM2&PLM_DOCUMENT_ID=DRW-40&PLM_DOMAIN=PLM2");
        host.get("SDMItemDetailsPage", "EVENT=loadItemAttachments&" + item);
        assertEquals(0, host.count(DOC_IDS));
    }

    @Test
    public void attachRefusesAPropertyTheLinkClassLacks() throws Exception {
        // s_PLM_DOC_NO names a property the link class lacks, so the attach is answered with an
        // alert instead.
        TestHost host = TestHost.login("engineer").get("SDMItemDetailsPage", "EVENT=attachItemAttachments&Type=Item"
                + "&objId=II_22&tabCode=ATTACHMENTS&invokedComponent=SDMBinaryAttachComponent&s_PLM_DOC_NO=7");
        assertEquals("eXcalibur: DBName PLM_DOC_NO specified in the \"CES System Identification\" not found in the"
                + " CES Object to PLM Document Link class ", host.at("/PAGE/Alert"));
        // Reloading shows that the refused attach left no document on II_22.
        host.get("SDMItemDetailsPage", "EVENT=loadItemAttachments&Type=Item&objId=II_22");
        assertEquals(0, host.count(DOC_IDS));
    }
}
