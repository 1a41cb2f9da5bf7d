/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * what an edit does after a failing row.
 */
package com.i2.explore.xdapi;

public final class XDEditFailureModeENC {

    public static final XDEditFailureModeENC STOP = new XDEditFailureModeENC("STOP");
    public static final XDEditFailureModeENC CONTINUE = new XDEditFailureModeENC("CONTINUE");

    private final String _name;

    private XDEditFailureModeENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
