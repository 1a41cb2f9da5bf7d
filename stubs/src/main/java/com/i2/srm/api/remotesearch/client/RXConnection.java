/*
 * Stand-in for the suite's remote search client (com.i2.srm.api.remotesearch):
 * a connection to a remote catalog, known by the label of its configuration.
 */
package com.i2.srm.api.remotesearch.client;

public class RXConnection {

    private final String _configLabel;

    public RXConnection(String configLabel) {
        _configLabel = configLabel;
    }

    public String getConfigLabel() {
        return _configLabel;
    }
}
