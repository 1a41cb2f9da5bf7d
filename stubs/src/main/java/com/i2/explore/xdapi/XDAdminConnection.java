/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * an administrator's connection.
 */
package com.i2.explore.xdapi;

public class XDAdminConnection {

    XDAdminConnection() {
    }

    public void close() throws XDException {
    }
}
