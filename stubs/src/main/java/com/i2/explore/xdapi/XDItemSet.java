/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the rows of a form: the result of its query, a page at a time, and the
 * rows to insert, modify or delete.
 */
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.HashMap;

public class XDItemSet {

    private final XDForm _form;
    private int _batchSize = -1;
    private ArrayList _matches;
    private int _start;
    /** The number of rows the query loaded into the current page. */
    private int _loaded;
    private final ArrayList _rows = new ArrayList();
    private XDEditOperationENC _op;

    XDItemSet(XDForm form) {
        _form = form;
    }

    XDForm form() {
        return _form;
    }

    /** Runs the form's query; returns the number of rows of the first page. */
    public int executeQuery() throws XDException {
        _matches = _form.query();
        _start = 0;
        fill();
        return _rows.size();
    }

    private void fill() {
        _rows.clear();
        int end = _batchSize > 0 ? Math.min(_matches.size(), _start + _batchSize) : _matches.size();
        for (int i = _start; i < end; i++) {
            Object[] m = (Object[]) _matches.get(i);
            _rows.add(new XDItem(this, (Catalog.Obj) m[0], (HashMap) m[1]));
        }
        _loaded = _rows.size();
    }

    public void setBatchSize(int size) throws XDException {
        _batchSize = size;
    }

    public int getBatchSize() throws XDException {
        return _batchSize;
    }

    public int getNumberOfRows() throws XDException {
        return _rows.size();
    }

    public int getTotalItemCount() throws XDException {
        return _matches == null ? _rows.size() : _matches.size();
    }

    /**
     * Loads the page after the rows loaded now, as many rows as the batch size
     * is now; returns its number of rows, 0 after the last page.
     */
    public int getNextPage() throws XDException {
        if (_matches == null || _batchSize <= 0 || _start + _loaded >= _matches.size()) {
            return 0;
        }
        _start += _loaded;
        fill();
        return _rows.size();
    }

    /**
     * Loads the page that starts at this item (1 is the first); past the end
     * it loads the last page and returns 0.
     */
    public int getPageStartingAtItem(int item) throws XDException {
        if (_matches == null) {
            return 0;
        }
        int index = Math.max(item, 1) - 1;
        if (index >= _matches.size()) {
            _start = _batchSize > 0 && !_matches.isEmpty() ? ((_matches.size() - 1) / _batchSize) * _batchSize : 0;
            fill();
            return 0;
        }
        _start = index;
        fill();
        return _rows.size();
    }

    public int getRelativeStartingItemIndex() throws XDException {
        return _start;
    }

    public XDForm getXDForm() throws XDException {
        return _form;
    }

    public XDQueryOptions getXDQueryOptions() throws XDException {
        return new XDQueryOptions();
    }

    public String getSQL() throws XDException {
        return _form.dump();
    }

    public XDItem getXDItem(int row) throws XDException {
        if (row < 0 || row >= _rows.size()) {
            throw new XDException("Row " + row + " is not in the item set (" + _rows.size() + " rows)");
        }
        return (XDItem) _rows.get(row);
    }

    public XDObject getXDObject(int row) throws XDException {
        return getXDItem(row);
    }

    public String getStringValue(int row, XDFormProperty prop) throws XDException {
        return getXDItem(row).getStringValue(prop);
    }

    public String getFormattedValue(int row, XDFormProperty prop) throws XDException {
        return getXDItem(row).getFormattedValue(prop);
    }

    public XDObject getPointerValue(int row, XDFormProperty prop) throws XDException {
        return getXDItem(row).getPointerValue(prop);
    }

    XDFormProperty[] columns() throws XDException {
        return _form.getExpandedXDFormProperties(true);
    }

    public int getColumnID(XDFormProperty prop) throws XDException {
        XDFormProperty[] cols = columns();
        for (int i = 0; i < cols.length; i++) {
            if (cols[i].uid().equals(prop.uid())) {
                return i;
            }
        }
        return -1;
    }

    public int getNumberOfColumns() throws XDException {
        return columns().length;
    }

    public XDFormProperty getXDFormProperty(int column) throws XDException {
        return columns()[column];
    }

    public int insertRowAtBeginning() throws XDException {
        _rows.add(0, newRow());
        return 0;
    }

    public int insertRowAtEnd() throws XDException {
        _rows.add(newRow());
        return _rows.size() - 1;
    }

    public void insertRow(int row) throws XDException {
        _rows.add(row, newRow());
    }

    /** A new row; it takes the operation set on the whole item set, if any. */
    private XDItem newRow() throws XDException {
        XDItem item = new XDItem(this, null, null);
        item.setEditOperation(_op);
        return item;
    }

    /** Removes the row; a row the query found leaves the set, its count and its pages. */
    public void removeRow(int row) throws XDException {
        XDItem item = (XDItem) _rows.remove(row);
        for (int i = 0; _matches != null && i < _matches.size(); i++) {
            if (((Object[]) _matches.get(i))[1] == item.binding()) {
                _matches.remove(i);
                break;
            }
        }
    }

    public void removeAllRows() throws XDException {
        _rows.clear();
    }

    public void setXDObject(int row, XDObject object) throws XDException {
        getXDItem(row).load(object.getObjectID());
    }

    public void setXDObject(int row, XDItem item) throws XDException {
        getXDItem(row).load(item.getObjectID());
    }

    public void fetchValues(int row) throws XDException {
        getXDItem(row).fetch();
    }

    public void setStringValue(int row, XDFormProperty prop, String value) throws XDException {
        getXDItem(row).setStringValue(prop, value);
    }

    public void setPointerValue(int row, XDFormProperty prop, XDObject value) throws XDException {
        getXDItem(row).setPointerValue(prop, value);
    }

    public void markValueAsModified(int row, XDFormProperty prop, boolean modified) throws XDException {
        if (!modified) {
            getXDItem(row).unmark(prop);
        }
    }

    /** The operation of every row, and of the rows inserted later. */
    public void setEditOperation(XDEditOperationENC op) throws XDException {
        _op = op;
        for (int i = 0; i < _rows.size(); i++) {
            ((XDItem) _rows.get(i)).setEditOperation(op);
        }
    }

    public void setEditOperation(int row, XDEditOperationENC op) throws XDException {
        getXDItem(row).setEditOperation(op);
    }

    /** Edits every marked row; true when each of them succeeded. */
    public boolean executeEdit() throws XDException {
        boolean ok = true;
        for (int i = 0; i < _rows.size(); i++) {
            XDItem item = (XDItem) _rows.get(i);
            if (!item.executeEdit()) {
                ok = false;
                if (_form._failureMode != XDEditFailureModeENC.CONTINUE) {
                    break;
                }
            }
        }
        return ok;
    }

    public boolean executeEdit(int row) throws XDException {
        return getXDItem(row).executeEdit();
    }

    public XDEditStatusENC getEditStatus(int row) throws XDException {
        return getXDItem(row).getEditStatus();
    }

    public String getEditMessage(int row) throws XDException {
        return getXDItem(row).getEditMessage();
    }

    public XDException getEditXDException(int row) throws XDException {
        return getXDItem(row).getEditXDException();
    }
}
