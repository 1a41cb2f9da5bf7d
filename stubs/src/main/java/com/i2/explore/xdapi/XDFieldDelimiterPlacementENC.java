/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * where a field delimiter stands.
 */
package com.i2.explore.xdapi;

public final class XDFieldDelimiterPlacementENC {

    public static final XDFieldDelimiterPlacementENC BEFORE = new XDFieldDelimiterPlacementENC("BEFORE");
    public static final XDFieldDelimiterPlacementENC AFTER = new XDFieldDelimiterPlacementENC("AFTER");

    private final String _name;

    private XDFieldDelimiterPlacementENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
