/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the options of a class search.
 */
package com.i2.explore.xdapi;

public class XDClassSearchOptions {

    private XDClass _start;

    public void setStartingXDClass(XDClass start) {
        _start = start;
    }

    XDClass getStartingXDClass() {
        return _start;
    }
}
