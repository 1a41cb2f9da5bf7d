/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the settings of a results component, read from the page wiring as <component>.<setting>.
 */
package com.i2.ui.excalibur;

public class ResultsConfigData extends ExcaliburConfigData {

    public ResultsConfigData(ExcaliburComponent component) {
        super(component);
    }

    /** Rows a page (setting batchSize, 10 where unset). */
    public int batchSize() {
        return Integer.parseInt(getSetting("batchSize", "10"));
    }

    /** The page that compares the selected rows (setting compareDestination). */
    public String getCompareDestination() {
        return getSetting("compareDestination", null);
    }

    /** The page that exports the rows (setting exportDestination). */
    public String getExportDestination() {
        return getSetting("exportDestination", null);
    }

    public boolean isDisplaySubordinates() {
        return "true".equals(getSetting("displaySubordinates", "false"));
    }

    public boolean isIncludeSubclassDEFAULTProperties() {
        return "true".equals(getSetting("includeSubclassDEFAULTProperties", "false"));
    }

    public boolean isShowConfigsAsPage() {
        return "true".equals(getSetting("showConfigsAsPage", "false"));
    }

    public boolean enableFreezeColumns() {
        return "true".equals(getSetting("enableFreezeColumns", "false"));
    }
}
