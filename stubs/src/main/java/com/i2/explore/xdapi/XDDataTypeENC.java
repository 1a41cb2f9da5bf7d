/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the data type of a property.
 */
package com.i2.explore.xdapi;

public final class XDDataTypeENC {

    public static final XDDataTypeENC STRING = new XDDataTypeENC("STRING");
    public static final XDDataTypeENC INTEGER = new XDDataTypeENC("INTEGER");
    public static final XDDataTypeENC FLOAT = new XDDataTypeENC("FLOAT");
    public static final XDDataTypeENC DATE = new XDDataTypeENC("DATE");
    public static final XDDataTypeENC TIMESTAMP = new XDDataTypeENC("TIMESTAMP");
    public static final XDDataTypeENC BOOLEAN = new XDDataTypeENC("BOOLEAN");
    public static final XDDataTypeENC POINTER = new XDDataTypeENC("POINTER");

    private final String _name;

    private XDDataTypeENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
