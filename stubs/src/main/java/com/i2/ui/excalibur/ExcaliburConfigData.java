/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the settings of one component.
 */
package com.i2.ui.excalibur;

import com.i2.webdriver.rwadmin.pages.PageServlet;

public class ExcaliburConfigData {

    protected ExcaliburComponent _component;

    public ExcaliburConfigData(ExcaliburComponent component) {
        _component = component;
    }

    /** The component's setting <component>.<key> of the page wiring. */
    protected String getSetting(String key, String deflt) {
        return PageServlet.getWiring().getProperty(_component.getComponentName() + "." + key, deflt);
    }
}
