/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * a database configuration: its label.
 */
package com.i2.explore.xdapi;

public class XDDBInfoConfig {

    private final String _label;

    XDDBInfoConfig(String label) {
        _label = label;
    }

    public String getDataBaseLabel() throws XDException {
        return _label;
    }
}
