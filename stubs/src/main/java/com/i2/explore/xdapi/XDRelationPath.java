/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the path of a cross-class property: the form's class, the link class, the class reached.
 */
package com.i2.explore.xdapi;

public class XDRelationPath {

    private final XDRelationNode[] _nodes;

    XDRelationPath(XDRelationNode[] nodes) {
        _nodes = nodes;
    }

    public XDRelationNode[] getAllNodes() throws XDException {
        return _nodes;
    }

    public XDRelationNode getTerminalXDRelationNode() throws XDException {
        return _nodes[_nodes.length - 1];
    }
}
