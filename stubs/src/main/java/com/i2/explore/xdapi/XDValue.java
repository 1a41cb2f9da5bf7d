/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * a value with its unit.
 */
package com.i2.explore.xdapi;

public class XDValue {

    private final String _value;
    private final XDUOM _uom;

    public XDValue(boolean value) {
        this(value ? "YES" : "NO", null);
    }

    XDValue(String value, XDUOM uom) {
        _value = value;
        _uom = uom;
    }

    String getStringValue() {
        return _value;
    }

    public XDUOM getXDUOM() throws XDException {
        return _uom;
    }
}
