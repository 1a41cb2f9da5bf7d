/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * a note on a stored object.
 */
package com.i2.explore.xdapi;

public class XDNote {

    private final String _id;
    private final XDNoteType _type;
    private final String _label;
    private final String _time;
    private final String _text;

    XDNote(String id, String type, String label, String time, String text) {
        _id = id;
        _type = new XDNoteType(type);
        _label = label;
        _time = time;
        _text = text;
    }

    String getID() {
        return _id;
    }

    public String getLabel() throws XDException {
        return _label;
    }

    public String getText() throws XDException {
        return _text;
    }

    public String getTextCreationTimestamp() throws XDException {
        return _time;
    }

    public XDNoteType getXDNoteType() throws XDException {
        return _type;
    }
}
