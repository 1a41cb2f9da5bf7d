/*
 * Checks bulk editing of two supplier items as buyer. A save writes the description to both items
 * and the resistance to their specification. Picked manufacturer items are linked to each selected
 * item. The internal item selector offers II_ER2 but not II_EC1.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.sitem;

import static com.i2.srm.ui.csm.module.edit.EditTests.attach;
import static com.i2.srm.ui.csm.module.edit.EditTests.follow;
import static com.i2.srm.ui.csm.module.edit.EditTests.state;
import static com.i2.srm.ui.csm.module.edit.EditTests.value;
import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class BulkUpdateSIComponentsTest {

    private static final String ITEMS = "&OBJID=SI_R1|SI_R2";

    private static String open(TestHost host) throws Exception {
        return state(host.get("SIEditPage", "EVENT=init&page=SIEditPage" + ITEMS), "SIEditComponent");
    }

    @Test
    public void theEnteredValuesGoToEverySelectedItem() throws Exception {
        TestHost host = TestHost.login("buyer");
        // A + in the query decodes to a space, and 0.47 kOhm is stored as 470 in the catalog's
        // unit.
        host.get("SIEditPage", "EVENT=save&tabCode=1&page=SIEditPage&STATE=" + open(host)
                + "&e_CDM_DESCRIPTION=Resistor+on+reel&e_CAT_RESISTANCE=0.47&u_CAT_RESISTANCE=kOhm");
        assertEquals("Resistor on reel", value("CDM_SUPPLIER_ITEM", "SI_R1", "CDM_DESCRIPTION"));
        assertEquals("Resistor on reel", value("CDM_SUPPLIER_ITEM", "SI_R2", "CDM_DESCRIPTION"));
        assertEquals("470", value("CAT_RESISTORS", "SPEC_S2", "CAT_RESISTANCE"));
    }

    @Test
    public void thePickedManufacturerItemsAreLinkedToEverySelectedItem() throws Exception {
        TestHost host = TestHost.login("buyer");
        // Two picks for two selected items give two rows per picked item.
        attach(host, "SItoMIPage", open(host), ITEMS, new String[] {"MI_R4", "MI_C1"});
        assertEquals("2 object(s) attached.", host.at("/PAGE/Alert"));
        assertEquals(2, host.count("//Row[Col[@alias='CDM_MI_PTR'] = 'MI_R4']"));
        assertEquals(2, host.count("//Row[Col[@alias='CDM_MI_PTR'] = 'MI_C1']"));
    }

    @Test
    public void onlyApprovedInternalItemsAreOfferedAndLinked() throws Exception {
        TestHost host = TestHost.login("buyer");
        String state = open(host);
        // Opening the tab and following the add redirect shows what the selector offers before
        // anything is picked.
        host.get("SItoEIPage", "EVENT=init&page=SItoEIPage&STATE=" + state + ITEMS);
        follow(host.get("SItoEIPage", "EVENT=add&page=SItoEIPage&STATE=" + state));
        assertEquals(1, host.count("//Row[@obj_id='II_ER2']"));
        assertEquals(0, host.count("//Row[@obj_id='II_EC1']"));
        attach(host, "SItoEIPage", state, ITEMS, new String[] {"II_ER2"});
        // The link row for SI_R2 shows the pick reached the second selected item too.
        assertEquals(1, host.count("//Row[Col[@alias='CDM_EI_PTR'] = 'II_ER2' and Col[@alias='CDM_SI_PTR'] = 'SI_R2']"));
    }
}
