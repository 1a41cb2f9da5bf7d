/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * a user group, a stored object of the group class.
 */
package com.i2.explore.xdapi;

public class XDGroup {

    private final String _label;
    private final String _objectId;

    XDGroup(String label, String objectId) {
        _label = label;
        _objectId = objectId;
    }

    public String getLabel() throws XDException {
        return _label;
    }

    public String getObjectID() throws XDException {
        return _objectId;
    }
}
