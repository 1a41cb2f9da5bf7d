/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the type of a form.
 */
package com.i2.explore.xdapi;

public final class XDFormTypeENC {

    public static final XDFormTypeENC SEARCH = new XDFormTypeENC("SEARCH");
    public static final XDFormTypeENC RESULT = new XDFormTypeENC("RESULT");
    public static final XDFormTypeENC EDIT = new XDFormTypeENC("EDIT");

    private final String _name;

    private XDFormTypeENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
