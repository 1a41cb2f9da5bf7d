/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the sort direction of a property.
 */
package com.i2.explore.xdapi;

public final class XDSortDirectionENC {

    public static final XDSortDirectionENC ASCENDING = new XDSortDirectionENC("ASCENDING");
    public static final XDSortDirectionENC DESCENDING = new XDSortDirectionENC("DESCENDING");

    private final String _name;

    private XDSortDirectionENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
