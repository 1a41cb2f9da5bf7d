/*
 * Drives SDMCrossRefPage as the buyer user. load answers the number, object id and type letter of
 * one item. loadCrossReferences answers, under the element of the item's own kind, the items of
 * the other kinds that are linked to it. The second test asks from each of the linked items
 * ACME-300, DST-4700 and INT-3000 in turn.
 */
package com.i2.srm.ui.csm.module.SDMItemCrossRef;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMCrossRefComponentTest {

    @Test
    public void loadShowsTheItemsNumber() throws Exception {
        TestHost host = TestHost.login("buyer").get("SDMCrossRefPage",
                "EVENT=load&objectId=SI_21&ContentType=SUPP_ITEM_WITH_SPEC");
        assertEquals("DST-4700", host.at("/PAGE/CrossReferences/SupplierItemNo/@Value"));
        assertEquals("SI_21", host.at("/PAGE/CrossReferences/SupplierItemNo/@ObjectID"));
        // The type letter follows the content type: S for a supplier item here, and M for a
        // manufacturer item below.
        assertEquals("S", host.at("/PAGE/CrossReferences/SupplierItemNo/@itemType"));
    }

    @Test
    public void loadCrossReferencesListsTheLinkedItemsOfEachKind() throws Exception {
        TestHost host = TestHost.login("buyer").get("SDMCrossRefPage",
                "EVENT=loadCrossReferences&itemID=ACME-300&ContentType=MANU_ITEM_WITH_SPEC");
        String own = "/PAGE/CrossReferences/ManufacturerItemNo";
        assertEquals("ACME-300", host.at(own + "/@Value"));
        assertEquals("SI_21", host.at(own + "/SupplierItemNo[@Value='DST-4700']/@ObjectID"));
        assertEquals("II_21", host.at(own + "/InternalItemNo[@Value='INT-3000']/@ObjectID"));
        host.get("SDMCrossRefPage", "EVENT=loadCrossReferences&itemID=DST-4700&ContentType=SUPP_ITEM_WITH_SPEC");
        own = "/PAGE/CrossReferences/SupplierItemNo";
        assertEquals("MI_21", host.at(own + "/ManufacturerItemNo[@Value='ACME-300']/@ObjectID"));
        assertEquals("II_21", host.at(own + "/InternalItemNo[@Value='INT-3000']/@ObjectID"));
        host.get("SDMCrossRefPage", "EVENT=loadCrossReferences&itemID=INT-3000&ContentType=INT_ITEM_WITH_SPEC");
        own = "/PAGE/CrossReferences/InternalItemNo";
        // The internal item has exactly two linked items under it.
        assertEquals(2, host.count(own + "/*"));
        assertEquals("M", host.at(own + "/ManufacturerItemNo/@itemType"));
        host.get("SDMCrossRefPage", "EVENT=loadCrossReferences&itemID=NO-SUCH&ContentType=MANU_ITEM_WITH_SPEC");
        // For an unknown item the count is zero whether the element is missing or just empty.
        assertEquals(0, host.count("/PAGE/CrossReferences/ManufacturerItemNo/*"));
    }
}
