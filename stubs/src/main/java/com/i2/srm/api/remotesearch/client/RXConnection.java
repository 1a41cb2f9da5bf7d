/*
 * Stand-in for the suite's remote search client (com.i2.srm.api.remotesearch.client):
 * a remote search connection, known by the label of its configuration.
 */
package com.i2.srm.api.remotesearch.client;

public class RXConnection {

    private String _configLabel;

    public String getConfigLabel() {
        return _configLabel;
    }
}
