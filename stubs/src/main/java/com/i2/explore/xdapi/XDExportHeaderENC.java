/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the header of an export.
 */
package com.i2.explore.xdapi;

public final class XDExportHeaderENC {

    public static final XDExportHeaderENC ASPECT = new XDExportHeaderENC("ASPECT");
    public static final XDExportHeaderENC ODBC = new XDExportHeaderENC("ODBC");
    public static final XDExportHeaderENC CSV = new XDExportHeaderENC("CSV");
    public static final XDExportHeaderENC NONE = new XDExportHeaderENC("NONE");

    private final String _name;

    private XDExportHeaderENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
