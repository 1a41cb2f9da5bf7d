/*
 * Checks the valid values page in two ways. The first is the values a field can take under the
 * form's other criteria, in the unit requested. The second is the PLM projects offered when
 * filtering on the user's profile, including selecting one and the alert for a user without
 * projects.
 */
package com.i2.srm.ui.csm.module.validvalues;

import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.TestHost;

import org.junit.Test;

public class SDMValidValuesComponentTest {

    @Test
    public void valuesOfAFieldUnderTheOtherCriteria() throws Exception {
        // With mounting SMD as an extra criterion, only two resistance values remain, given in
        // kOhm as u_CAT_RESISTANCE asks.
        TestHost host = TestHost.login("engineer").get("SDMValidValuesPage", "EVENT=noop&CLS_NAME=CAT_RESISTOR"
                + "&FORM_NAME=CSM_INT_CONTENT_II&SELECTED_PROP=CAT_RESISTANCE&CAT_MOUNTING=SMD&u_CAT_RESISTANCE=kOhm");
        assertEquals(2, host.count("//ValidValues/ValidValue"));
        assertEquals("10", host.at("//ValidValues/ValidValue[2]"));
        assertEquals("kOhm", host.at("//ValidValues/@uom"));
        // Without the mounting criterion three values appear, in ascending order.
        host.get("SDMValidValuesPage", "EVENT=noop&CLS_NAME=CAT_RESISTOR&FORM_NAME=CSM_INT_CONTENT_II"
                + "&SELECTED_PROP=CAT_RESISTANCE&u_CAT_RESISTANCE=kOhm");
        assertEquals("0.1 4.7 10", host.at("concat(//ValidValue[1], ' ', //ValidValue[2], ' ', //ValidValue[3])"));
    }

    @Test
    public void projectsOfTheUsersGroupAreOffered() throws Exception {
        TestHost host = TestHost.login("engineer").get("SDMValidValuesPage",
                "EVENT=noop&FILTER_ON_USER_PROFILE=yes&CLS_DBNAME=PLM_PROJECT_ACCESS");
        assertEquals("Falcon", host.at("//ValidValues/ValidValue[1]"));
        assertEquals("Kestrel", host.at("//ValidValues/ValidValue[2]"));
        host.get("SDMValidValuesPage", "EVENT=select&SELECTED_VVS=Kestrel");
        assertEquals("Kestrel", host.at("//ValidValue[@selected='true']"));
        // The buyer first opens a field's values on the same host, then asks for projects and gets
        // the alert with no values.
        host = TestHost.login("buyer").get("SDMValidValuesPage", "EVENT=noop&CLS_NAME=CAT_RESISTOR"
                + "&FORM_NAME=CSM_INT_CONTENT_II&SELECTED_PROP=CAT_RESISTANCE");
        host.get("SDMValidValuesPage", "EVENT=noop&FILTER_ON_USER_PROFILE=yes&CLS_DBNAME=PLM_PROJECT_ACCESS");
        assertEquals("eXcalibur: User does not have access to any PLM Project(s).", host.at("/PAGE/Alert"));
        assertEquals(0, host.count("//ValidValue"));
    }
}
