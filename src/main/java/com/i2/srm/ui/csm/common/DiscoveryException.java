package com.i2.srm.ui.csm.common;

/**
 * A failure of the CSM discovery configuration; the message is a code such
 * as DISCOVERY_CLASSES_UNDEFINED or CLASS_ALIAS_UNDEFINED&lt;alias&gt;.
 */
public class DiscoveryException extends Exception {

    /**
     * The message is the code alone, or the code directly followed by the alias, id or name it
     * concerns.
     */
    public DiscoveryException(String msg) {
        super(msg);
    }
}
