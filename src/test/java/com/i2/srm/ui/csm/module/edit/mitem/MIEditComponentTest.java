/*
 * Edits one manufacturer item as designer and reads the catalog back. Entered values are converted
 * to the catalog's unit, and one non-numeric value rejects the whole save.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

import static com.i2.srm.ui.csm.module.edit.EditTests.value;
import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class MIEditComponentTest {

    @Test
    public void savesTheEnteredValuesInTheUnitsOfTheCatalog() throws Exception {
        TestHost host = TestHost.login("designer").get("MIEditPage", "EVENT=init&OBJID=MI_C1&page=MIEditPage");
        assertEquals("CC-2U2", host.at("/PAGE/ItemEdit/ItemInfo/Property[@alias='CDM_ITEM_ID']/@value"));
        String state = "&page=MIEditPage&STATE=" + host.at("/PAGE/StateInfo[@component='MIEditComponent']/@stateId");
        // 3300 entered in nF is read back as 3.3 in the catalog's unit.
        host.get("MIEditPage", "EVENT=save&tabCode=1&e_CDM_DESCRIPTION=Capacitor+3.3uF"
                + "&e_CAT_CAPACITANCE=3300&u_CAT_CAPACITANCE=nF" + state);
        assertEquals("The item was saved.", host.at("/PAGE/Alert"));
        assertEquals("3.3", value("CAT_CAPACITORS", "SPEC_EC1", "CAT_CAPACITANCE"));
        assertEquals("Capacitor 3.3uF", value("CDM_MANUFACTURER_ITEM", "MI_C1", "CDM_DESCRIPTION"));

        // The bad voltage fails the save, so the description x is not written either and the
        // voltage stays 25.
        host.get("MIEditPage", "EVENT=save&tabCode=1&e_CAT_VOLTAGE=high&e_CDM_DESCRIPTION=x" + state);
        assertEquals("Rated Voltage: 'high' is not a number.", host.at("/PAGE/Alert[@isError='true']"));
        assertEquals("25", value("CAT_CAPACITORS", "SPEC_EC1", "CAT_VOLTAGE"));
        assertEquals("Capacitor 3.3uF", value("CDM_MANUFACTURER_ITEM", "MI_C1", "CDM_DESCRIPTION"));
    }
}
