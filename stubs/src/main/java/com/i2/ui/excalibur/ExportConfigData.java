/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the settings of an export component, read from the page wiring as <component>.<setting>.
 */
package com.i2.ui.excalibur;

public class ExportConfigData extends ExcaliburConfigData {

    public ExportConfigData(ExcaliburComponent component) {
        super(component);
    }

    /** Whether the setting is true (showFormatASCII, showFormatCSV); false where unset. */
    public boolean getBoolValue(String key) {
        return "true".equals(getSetting(key, "false"));
    }

    /** The formats in the order they are offered, separated by commas (setting formatOrder). */
    public String getFormatOrder() {
        return getSetting("formatOrder", null);
    }

    /** The format checked whatever was chosen before (setting selectedFormat), or null. */
    public String getSelectedFormat() {
        return getSetting("selectedFormat", null);
    }
}
