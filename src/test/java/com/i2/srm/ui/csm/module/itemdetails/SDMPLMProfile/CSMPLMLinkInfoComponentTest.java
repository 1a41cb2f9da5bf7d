/*
 * Checks the PLM link info page. One test builds the PLM criteria of a linked internal item for a
 * domain and object type. The other lists a domain's attribute mappings, key ones or all. Each
 * test starts from a fresh login.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMPLMProfile;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class CSMPLMLinkInfoComponentTest {

    @Test
    public void buildsThePLMCriteriaOfALinkedItem() throws Exception {
        TestHost host = TestHost.login("engineer").get("CSMPLMLinkInfoPage", "EVENT=loadPLMCESCriteria"
                + "&SERVER_PLM_OBJ_TYPE=PART&OBJ_ID=II_1&SDM_PLM_DOMAIN=ENOVIA_M1&PLM_DOMAIN_TYPE=ENOVIA_M1");
        // Three criteria attributes come from II_1's values, such as part number PRT-1000 and
        // revision A.
        assertEquals(3, host.count("/PAGE/PLMCriteria/PLMAttribute"));
        assertEquals("PRT-1000", host.at("//PLMAttribute[@name='Part Number']/@value"));
        assertEquals("A", host.at("//PLMAttribute[@name='Revision']/@value"));
        // For an object type with no class set up for the domain type, an alert is returned.
        host.get("CSMPLMLinkInfoPage", "EVENT=loadPLMCESCriteria&SERVER_PLM_OBJ_TYPE=DRAWING&OBJ_ID=II_1"
                + "&PLM_DOMAIN_TYPE=ENOVIA_M1");
        assertEquals("eXcalibur: ClassName not found for the domainType in \"PLM System Identification\" class",
                host.at("/PAGE/Alert"));
    }

    @Test
    public void listsTheKeyOrAllAttributeMappingsOfADomain() throws Exception {
        TestHost host = TestHost.login("engineer").get("CSMPLMLinkInfoPage",
                "EVENT=loadPlmCesPKAttributes&PLM_DOMAIN_TYPE=ENOVIA_M1&SERVER_PLM_OBJ_TYPE=PART");
        // The key-attributes event returns only mappings with isPK YES.
        assertEquals(3, host.count("//AttributeMap[@isPK='YES']"));
        assertEquals(0, host.count("//AttributeMap[@isPK='NO']"));
        // This event reads the type from PLM_OBJ_TYPE, not SERVER_PLM_OBJ_TYPE, and lists every
        // mapping of the V6 domain.
        host.get("CSMPLMLinkInfoPage", "EVENT=loadPLMCESAttributes&PLM_DOMAIN_TYPE=ENOVIA_V6&PLM_OBJ_TYPE=VPMReference");
        assertEquals(3, host.count("//AttributeMap"));
        assertEquals("SDM_PLM_DESCRIPTION", host.at("//AttributeMap[@plmAttributeName='description']/@cesAttributeName"));
    }
}
