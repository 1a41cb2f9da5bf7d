/*
 * Stand-in for the suite's remote search client (com.i2.srm.api.remotesearch.client):
 * an item found through a remote search connection rather than in the
 * catalog of the session. No remote search is configured here, so no such
 * item is ever found.
 */
package com.i2.srm.api.remotesearch.client;

import com.i2.explore.xdapi.XDItem;

public class RXItem extends XDItem {

    private RXConnection _connection;

    /** The remote search connection the item was found through. */
    public RXConnection getRXConnection() {
        return _connection;
    }
}
