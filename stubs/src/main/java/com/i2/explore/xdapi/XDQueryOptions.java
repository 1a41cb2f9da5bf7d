/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the options of a query.
 */
package com.i2.explore.xdapi;

public class XDQueryOptions {

    public void setReturnNoteCountMode(boolean mode) throws XDException {
    }
}
