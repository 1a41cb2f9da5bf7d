/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * a state of the session: the attributes the components of one chain of pages share.
 */
package com.i2.ui.excalibur;

import java.util.Hashtable;

public class ExcaliburState {

    private final String _id;
    private final String _parentId;
    final Hashtable _attributes = new Hashtable();

    ExcaliburState(String id, String parentId) {
        _id = id;
        _parentId = parentId;
    }

    public String getId() {
        return _id;
    }

    String getParentId() {
        return _parentId;
    }
}
