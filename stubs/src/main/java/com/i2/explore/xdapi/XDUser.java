/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the user of a connection, a stored object of the user class.
 */
package com.i2.explore.xdapi;

public class XDUser {

    private final String _label;
    private final XDGroup _group;

    XDUser(XDConnection conn, Catalog.Obj user) {
        _label = (String) user.values.get(Catalog.USER_NAME);
        Catalog.Obj group = conn._catalog.object((String) user.values.get(Catalog.USER_GROUP_PTR));
        _group = group == null ? null : new XDGroup((String) group.values.get(Catalog.GROUP_NAME), group.id);
    }

    public String getLabel() throws XDException {
        return _label;
    }

    public XDGroup[] getXDGroups() throws XDException {
        return _group == null ? new XDGroup[0] : new XDGroup[] {_group};
    }

    public XDGroup getPreferredGroup() throws XDException {
        return _group;
    }
}
