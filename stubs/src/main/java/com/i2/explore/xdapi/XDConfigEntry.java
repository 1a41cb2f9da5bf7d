/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the settings of the catalog server to reach; the in-memory catalog needs none.
 */
package com.i2.explore.xdapi;

public class XDConfigEntry {

    public void setServerValues(String url, String host, int port, String protocol) {
    }

    public void setJ2EEServer(String server) {
    }

    public void setObserverMode(XDObserverModeENC mode) {
    }
}
