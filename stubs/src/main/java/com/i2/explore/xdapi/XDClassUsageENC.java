/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * how a class is used.
 */
package com.i2.explore.xdapi;

public final class XDClassUsageENC {

    public static final XDClassUsageENC FACT = new XDClassUsageENC("FACT");
    public static final XDClassUsageENC FACT_WITHOUT_ROOT_ENTRIES = new XDClassUsageENC("FACT_WITHOUT_ROOT_ENTRIES");
    public static final XDClassUsageENC NON_FACT_WITHOUT_ROOT_ENTRIES = new XDClassUsageENC("NON_FACT_WITHOUT_ROOT_ENTRIES");

    private final String _name;

    private XDClassUsageENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
