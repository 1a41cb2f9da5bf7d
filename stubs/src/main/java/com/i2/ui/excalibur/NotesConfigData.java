/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the settings of a notes component, read from the page wiring as <component>.<setting>.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDException;

public class NotesConfigData extends ExcaliburConfigData {

    public NotesConfigData(ExcaliburComponent component) {
        super(component);
    }

    /** The setting, or null where it is unset. */
    public String getStringValue(String key) throws XDException {
        return getSetting(key, null);
    }
}
