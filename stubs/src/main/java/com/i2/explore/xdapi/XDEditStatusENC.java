/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the result of editing a row.
 */
package com.i2.explore.xdapi;

public final class XDEditStatusENC {

    public static final XDEditStatusENC UNSET = new XDEditStatusENC("UNSET");
    public static final XDEditStatusENC SUCCEEDED = new XDEditStatusENC("SUCCEEDED");
    public static final XDEditStatusENC FAILED = new XDEditStatusENC("FAILED");
    public static final XDEditStatusENC CANCELLED = new XDEditStatusENC("CANCELLED");

    private final String _name;

    private XDEditStatusENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
