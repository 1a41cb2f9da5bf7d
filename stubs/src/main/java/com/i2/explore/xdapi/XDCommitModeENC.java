/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the commit mode of a connection.
 */
package com.i2.explore.xdapi;

public final class XDCommitModeENC {

    public static final XDCommitModeENC AUTO = new XDCommitModeENC("AUTO");
    public static final XDCommitModeENC MANUAL = new XDCommitModeENC("MANUAL");

    private final String _name;

    private XDCommitModeENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
