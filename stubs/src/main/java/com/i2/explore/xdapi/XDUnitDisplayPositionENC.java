/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * where a unit is shown beside a value.
 */
package com.i2.explore.xdapi;

public final class XDUnitDisplayPositionENC {

    public static final XDUnitDisplayPositionENC BEFORE = new XDUnitDisplayPositionENC("BEFORE");
    public static final XDUnitDisplayPositionENC AFTER = new XDUnitDisplayPositionENC("AFTER");

    private final String _name;

    private XDUnitDisplayPositionENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
