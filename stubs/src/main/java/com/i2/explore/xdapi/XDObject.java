/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * a handle to a stored object.
 */
package com.i2.explore.xdapi;

public class XDObject {

    final XDConnection _conn;
    String _id;

    XDObject(XDConnection conn, String id) {
        _conn = conn;
        _id = id;
    }

    Catalog.Obj stored() {
        return _conn == null ? null : _conn._catalog.object(getObjectIDValue());
    }

    String getObjectIDValue() {
        return _id;
    }

    public String getObjectID() throws XDException {
        return getObjectIDValue();
    }

    /** The most specific class of the object. */
    public XDClass getBottomXDClass() throws XDException {
        Catalog.Obj o = stored();
        return o == null ? null : _conn.wrap(o.cls);
    }

    public int getNumberOfNotes() throws XDException {
        Catalog.Obj o = stored();
        return o == null ? 0 : o.notes.size();
    }

    public int getNumberOfAttachments() throws XDException {
        Catalog.Obj o = stored();
        return o == null ? 0 : o.attachments.size();
    }
}
