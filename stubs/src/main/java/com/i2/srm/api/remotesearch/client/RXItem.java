/*
 * Stand-in for the suite's remote search client (com.i2.srm.api.remotesearch):
 * an item found through a remote search connection: its object id there
 * and the connection.
 */
package com.i2.srm.api.remotesearch.client;

import com.i2.explore.xdapi.XDItem;

public class RXItem extends XDItem {

    private final RXConnection _rxConnection;
    private final String _objectID;

    public RXItem(RXConnection rxConnection, String objectID) {
        _rxConnection = rxConnection;
        _objectID = objectID;
    }

    public String getObjectID() {
        return _objectID;
    }

    public RXConnection getRXConnection() {
        return _rxConnection;
    }
}
