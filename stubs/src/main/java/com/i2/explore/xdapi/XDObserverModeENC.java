/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the observer mode of a configuration entry.
 */
package com.i2.explore.xdapi;

public final class XDObserverModeENC {

    public static final XDObserverModeENC CONTAINER = new XDObserverModeENC("CONTAINER");

    private final String _name;

    private XDObserverModeENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
