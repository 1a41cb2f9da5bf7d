/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the format of an export.
 */
package com.i2.explore.xdapi;

public final class XDExportFormatENC {

    public static final XDExportFormatENC ASCII = new XDExportFormatENC("ASCII");
    public static final XDExportFormatENC CSV = new XDExportFormatENC("CSV");

    private final String _name;

    private XDExportFormatENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
