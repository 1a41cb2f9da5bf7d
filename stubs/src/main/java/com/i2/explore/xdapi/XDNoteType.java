/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the type of a note.
 */
package com.i2.explore.xdapi;

public class XDNoteType {

    private final String _label;

    XDNoteType(String label) {
        _label = label;
    }

    public String getLabel() throws XDException {
        return _label;
    }
}
