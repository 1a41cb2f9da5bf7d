/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the model of a compare page: the items compared and the one selected.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;

import java.util.Vector;

public class CompareDetailsModel extends ExcaliburComponentModel {

    private final Vector _items = new Vector();
    private String _objectId;

    public CompareDetailsModel(XDConnection conn, String stateId, String page, Vector items) throws XDException {
        super(conn, page, stateId);
        setState(stateId);
        if (items != null) {
            _items.addAll(items);
        }
    }

    /** The items compared (XDItem). */
    public Vector getItems() {
        return _items;
    }

    /** Adds the items not compared yet. */
    public void addItems(Vector items) throws XDException {
        for (int i = 0; i < items.size(); i++) {
            String id = ((XDItem) items.elementAt(i)).getObjectID();
            boolean found = false;
            for (int j = 0; j < _items.size() && !found; j++) {
                found = id.equals(((XDItem) _items.elementAt(j)).getObjectID());
            }
            if (!found) {
                _items.addElement(items.elementAt(i));
            }
        }
    }

    /** The object id of the item selected. */
    public String getObjectId() {
        return _objectId;
    }

    public void setObjectId(String objectId) {
        _objectId = objectId;
    }
}
