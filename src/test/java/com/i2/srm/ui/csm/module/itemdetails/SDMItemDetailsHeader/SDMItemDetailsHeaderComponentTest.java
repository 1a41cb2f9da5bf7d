/*
 * Loads the item details page with the header component, for items of each type and for several
 * users. It checks the header attributes, the mapping flags and the tabs. The load helper always
 * asks for the SPEC tab. The tab set follows the user: for SI_21 the buyer gets 7 tabs and no
 * attachments, the engineer 8. tabClicked reloads the header only when OBJID names another item.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMItemDetailsHeaderComponentTest {

    private static final String HEADER = "/PAGE/HeaderItemInfo";

    private static TestHost load(String user, String objId, String type) throws Exception {
        return TestHost.login(user).get("SDMItemDetailsPage", "EVENT=load&OBJID=" + objId + "&ITEM_TYPE=" + type
                + "&tabCode=SPEC&invokedComponent=SDMItemDetailsHeaderComponent");
    }

    @Test
    public void loadShowsTheItemItsMappingsAndItsTabs() throws Exception {
        TestHost host = load("admin", "MI_21", "MI");
        assertEquals("MI_21", host.at(HEADER + "/@mi_Id"));
        assertEquals("ORG_ACME", host.at(HEADER + "/@org_Id"));
        assertEquals("ACME-300", host.at(HEADER + "/Property[@dbname='CDM_ITEM_ID']/@value"));
        assertEquals("Resistor 4.7k", host.at(HEADER + "/Property[@label='Description']/@value"));
        // MI_21 is mapped to supplier and internal items but not to other manufacturer items.
        assertEquals("true", host.at("/PAGE/MappedItemsTypes/ItemType/@SIMap"));
        assertEquals("true", host.at("/PAGE/MappedItemsTypes/ItemType/@IIMap"));
        assertEquals("false", host.at("/PAGE/MappedItemsTypes/ItemType/@MIMap"));
        assertEquals("MIMap", host.at("/PAGE/ItemDetails/@MapAttribute"));
        // Admin sees 7 tabs for MI_21, and the SI tab's second option has the id Y.
        assertEquals(7, host.count("/PAGE/ItemDetails/Tab"));
        assertEquals("Y", host.at("/PAGE/ItemDetails/Tab[@TabCode='SI']/Option[2]/@ID"));
        // A load without tabCode or invokedComponent still shows MI_21's header.
        host.get("SDMItemDetailsPage", "EVENT=load&OBJID=MI_21&ITEM_TYPE=MI");
        assertEquals("MI_21", host.at(HEADER + "/@mi_Id"));
    }

    @Test
    public void internalItemHeaderNamesItsConsumerAndPlmItem() throws Exception {
        TestHost host = load("admin", "II_21", "II");
        assertEquals("II_21", host.at(HEADER + "/@ii_Id"));
        assertEquals("ORG_OWN", host.at(HEADER + "/@org_Id"));
        // An internal item's header also carries its PLM object id.
        assertEquals("IPL_21", host.at(HEADER + "/@plm_obj_Id"));
        assertEquals("true", host.at("/PAGE/MappedItemsTypes/ItemType/@MIMap"));
    }

    @Test
    public void tabsFollowTheUsersSettings() throws Exception {
        TestHost buyer = load("buyer", "SI_21", "SI");
        assertEquals(7, buyer.count("/PAGE/ItemDetails/Tab"));
        assertEquals(0, buyer.count("/PAGE/ItemDetails/Tab[@TabCode='ATTACHMENTS']"));
        TestHost engineer = load("engineer", "SI_21", "SI");
        assertEquals(8, engineer.count("/PAGE/ItemDetails/Tab"));
        // hasReports is set per tab: no for pricing, yes for notes.
        assertEquals("NO", engineer.at("/PAGE/ItemDetails/Tab[@TabCode='PRICING']/@hasReports"));
        assertEquals("YES", engineer.at("/PAGE/ItemDetails/Tab[@TabCode='NOTES']/@hasReports"));
    }

    @Test
    public void tabClickedReloadsOnlyForAnotherItem() throws Exception {
        TestHost host = load("admin", "MI_21", "MI");
        String state = host.at("/PAGE/StateInfo/@stateId");
        // OBJID=inSync keeps MI_21 in the header while the selected tab moves to NOTES.
        host.get("SDMItemDetailsPage", "EVENT=tabClicked&STATE=" + state
                + "&OBJID=inSync&tabCode=NOTES&invokedComponent=SDMItemDetailsHeaderComponent");
        assertEquals("MI_21", host.at(HEADER + "/@mi_Id"));
        assertEquals("NOTES", host.at("/PAGE/SelectedTab/@tabCode"));
        // A real OBJID and type reload the header, here for MI_22 of another organization.
        host.get("SDMItemDetailsPage", "EVENT=tabClicked&STATE=" + state
                + "&OBJID=MI_22&ITEM_TYPE=MI&tabCode=NOTES&invokedComponent=SDMItemDetailsHeaderComponent");
        assertEquals("BC-12", host.at(HEADER + "/Property[@dbname='CDM_ITEM_ID']/@value"));
        assertEquals("ORG_BOLT", host.at(HEADER + "/@org_Id"));
    }
}
