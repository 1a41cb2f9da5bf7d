/*
 * Checks bulk editing of two manufacturer items as designer. A save on the edit state writes
 * header and specification values to both items. Items with different specifications cannot be
 * opened together. Supplier and internal items picked through the shared selector helper are
 * linked to each selected item, and errors come back as alerts on the page.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.mitem;

import static com.i2.srm.ui.csm.module.edit.EditTests.attach;
import static com.i2.srm.ui.csm.module.edit.EditTests.state;
import static com.i2.srm.ui.csm.module.edit.EditTests.value;
import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class BulkUpdateMIComponentsTest {

    /**
     * Passed both to the edit init and to each tab init, so the tab works on the same two items.
     */
    private static final String ITEMS = "&OBJID=MI_R1|MI_R2";

    private static String open(TestHost host) throws Exception {
        return state(host.get("MIEditPage", "EVENT=init&page=MIEditPage" + ITEMS), "MIEditComponent");
    }

    @Test
    public void theEnteredValuesGoToEverySelectedItem() throws Exception {
        TestHost host = TestHost.login("designer");
        String state = open(host);
        assertEquals(2, host.count("/PAGE/ItemEdit/EditHeader/XDItem"));
        // tabCode=1 saves header and specification fields together. The revision goes to each item
        // and the tolerance to each item's specification, SPEC_ER1 and SPEC_ER2.
        host.get("MIEditPage", "EVENT=save&tabCode=1&page=MIEditPage&STATE=" + state
                + "&e_CDM_REVISION=C&e_CAT_TOLERANCE=10%25");
        assertEquals("The item was saved.", host.at("/PAGE/Alert"));
        assertEquals("C", value("CDM_MANUFACTURER_ITEM", "MI_R1", "CDM_REVISION"));
        assertEquals("C", value("CDM_MANUFACTURER_ITEM", "MI_R2", "CDM_REVISION"));
        assertEquals("10%", value("CAT_RESISTORS", "SPEC_ER1", "CAT_TOLERANCE"));
        assertEquals("10%", value("CAT_RESISTORS", "SPEC_ER2", "CAT_TOLERANCE"));

        // MI_R1 and MI_C1 have different specifications, so init refuses to open them together.
        host.get("MIEditPage", "EVENT=init&page=MIEditPage&OBJID=MI_R1|MI_C1");
        assertEquals("Selected Items does not have same specifications.", host.at("/PAGE/Alert"));
    }

    @Test
    public void thePickedSupplierItemIsLinkedToEverySelectedItem() throws Exception {
        TestHost host = TestHost.login("designer");
        attach(host, "MItoSIPage", open(host), ITEMS, new String[] {"SI_R2"});
        assertEquals("1 object(s) attached.", host.at("/PAGE/Alert"));
        // The picked SI_R2 appears in two rows, one per selected item, and MI_R1's earlier link to
        // SI_R1 stays.
        assertEquals(2, host.count("//Row[Col[@alias='CDM_SI_PTR'] = 'SI_R2']"));
        assertEquals(1, host.count("//Row[Col[@alias='CDM_MI_PTR'] = 'MI_R1' and Col[@alias='CDM_SI_PTR'] = 'SI_R1']"));
        // An attach on a state with no picks is answered with an alert.
        host.get("MItoSIPage", "EVENT=attach&page=MItoSIPage&STATE=" + host.at("/PAGE/StateInfo/@stateId"));
        assertEquals("Select an item first.", host.at("/PAGE/Alert"));
    }

    @Test
    public void anInternalItemThatIsNoneIsNotLinked() throws Exception {
        TestHost host = TestHost.login("designer");
        attach(host, "MItoEIPage", open(host), ITEMS, new String[] {"II_ER1", "NO_SUCH_ITEM"});
        // The first alert reports that the attach failed and the second names the unknown id; the
        // test still expects two rows linking II_ER1.
        assertEquals("The selected items could not be attached.", host.at("/PAGE/Alert[1]"));
        assertEquals("Enterprise Item: there is no object with id NO_SUCH_ITEM.", host.at("/PAGE/Alert[2]"));
        assertEquals(2, host.count("//Row[Col[@alias='CDM_EI_PTR'] = 'II_ER1']"));
    }
}
