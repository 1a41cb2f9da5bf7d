/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * one class of a relation path.
 */
package com.i2.explore.xdapi;

public class XDRelationNode {

    private final XDClass _cls;

    XDRelationNode(XDClass cls) {
        _cls = cls;
    }

    public XDClass getXDClass() throws XDException {
        return _cls;
    }
}
