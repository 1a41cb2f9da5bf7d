/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the valid values of a property, one row a value.
 */
package com.i2.explore.xdapi;

public class XDEnumeratedVVSet {

    private final String[] _values;
    private int _batchSize = -1;
    private int _start;
    private int _rows;

    XDEnumeratedVVSet(String[] values) {
        _values = values == null ? new String[0] : values;
    }

    public void setBatchSize(int size) throws XDException {
        _batchSize = size;
    }

    public int executeQuery() throws XDException {
        return getPageStartingAtItem(1);
    }

    public int getNumberOfRows() throws XDException {
        return _rows;
    }

    public XDItem getXDItem(int row) throws XDException {
        return new XDItem(new String[] {(String) getValue(row)});
    }

    public Object getValue(int row) throws XDException {
        if (row < 0 || row >= _rows) {
            throw new XDException("Row " + row + " is not in the valid values");
        }
        return _values[_start + row];
    }

    public int getNextPage() throws XDException {
        if (_batchSize <= 0 || _start + _batchSize >= _values.length) {
            return 0;
        }
        return getPageStartingAtItem(_start + _batchSize + 1);
    }

    /** Loads the page that starts at this value (1 is the first). */
    public int getPageStartingAtItem(int item) throws XDException {
        _start = Math.max(0, Math.min(item - 1, _values.length));
        _rows = _batchSize > 0 ? Math.min(_batchSize, _values.length - _start) : _values.length - _start;
        return _rows;
    }
}
