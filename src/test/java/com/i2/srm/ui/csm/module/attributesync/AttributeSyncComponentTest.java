/*
 * Checks the attribute sync page with a host logged in as admin. It first reads the mapping from
 * PLM attributes to catalog attributes, then posts PLM attribute values as URL-encoded XML. It
 * then reads the item's profile back to see which values were written.
 */
package com.i2.srm.ui.csm.module.attributesync;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import java.net.URLEncoder;

import org.junit.Test;

public class AttributeSyncComponentTest {

    /**
     * Builds the body of an updatePLMToItem post. The XML is URL-encoded in UTF-8 so its quotes,
     * spaces and commas survive the query string; description and maturity are inserted into it
     * unescaped.
     */
    private static String posted(String description, String maturity) throws Exception {
        return "EVENT=updatePLMToItem&M1AttributeValuesXML=" + URLEncoder.encode("<M1><M1Attributes"
                + " Key=\"PRT-1000-A-Part\" Part_Number=\"PRT-1000\" Revision=\"A\" Type=\"Part\" Description=\""
                + description + "\" Maturity=\"" + maturity + "\"/></M1>", "UTF-8");
    }

    @Test
    public void writesThePLMAttributesIntoTheMatchingLink() throws Exception {
        TestHost host = TestHost.login("admin").get("AttributeSyncPage", "EVENT=getPLMSysIdAttributes");
        assertEquals(5, host.count("/PAGE/ADD_ATTRIBUTES/ATTRIBUTE"));
        assertEquals("SDM_PLM_MATURITY", host.at("//ATTRIBUTE[PLM_Attribute='Maturity']/CES_Attribute"));
        host.get("AttributeSyncPage", posted("Controller board, 6 layers", "UnAssigned"));
        // The reply keys the item by part number, revision and type joined with '|', so the
        // attributes above give PRT-1000|A|Part.
        assertEquals("Success", host.at("//SDMITEM[@KEY='PRT-1000|A|Part']/MESSAGE"));
        host.get("SDMPLMProfilePage", "EVENT=PlmProfileInfo&OBJ_ID=II_1");
        assertEquals("Controller board, 6 layers", host.at("//Row/Col[@dbname='SDM_PLM_DESCRIPTION']"));
        // A maturity sent as UnAssigned is expected to read back empty rather than as that word.
        assertEquals("", host.at("//Row/Col[@dbname='SDM_PLM_MATURITY']"));
        host.get("AttributeSyncPage", posted("Controller board, 4 layers", "RELEASED"));
        assertEquals("Success", host.at("//SDMITEM/MESSAGE"));
    }
}
