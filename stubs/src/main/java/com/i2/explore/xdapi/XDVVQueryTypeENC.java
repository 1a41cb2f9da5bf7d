/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * which valid values are asked for.
 */
package com.i2.explore.xdapi;

public final class XDVVQueryTypeENC {

    public static final XDVVQueryTypeENC VALID = new XDVVQueryTypeENC("VALID");

    private final String _name;

    private XDVVQueryTypeENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
