/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the command of an operation on one platform.
 */
package com.i2.explore.xdapi;

public class XDCommandInfo {

    private final String _alternateResultsFilename;

    XDCommandInfo(String alternateResultsFilename) {
        _alternateResultsFilename = alternateResultsFilename;
    }

    /** The file the results go to, or null for the default one. */
    public String getAlternateResultsFilename() throws XDException {
        return _alternateResultsFilename;
    }
}
