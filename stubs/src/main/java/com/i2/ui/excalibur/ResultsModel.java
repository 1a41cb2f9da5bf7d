/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the model of a results list: an item set shown a page at a time, and the selected rows.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Hashtable;
import java.util.Vector;

public class ResultsModel extends ExcaliburComponentModel {

    private XDItemSet _itemSet;
    private int _batchSize;
    private int _count;
    private int _currentPageNumber = 1;
    private int _pageCount;
    private int _relativeStartingIndex;
    private final Hashtable _selectedObjIdsAndItems = new Hashtable();
    private final Hashtable _selectedRowIdsAndItems = new Hashtable();
    private final Hashtable _editedItems = new Hashtable();
    private final Hashtable _rowAlerts = new Hashtable();
    private final Vector _rowErrors = new Vector();
    private final Vector _fixedColumns = new Vector();
    private String _errorRowIndex;
    private boolean _displaySubordinates;

    public ResultsModel(XDConnection conn, XDItemSet itemSet, String componentName, String modelId)
            throws XDException {
        this(conn, itemSet, componentName, modelId, null, null, false);
    }

    public ResultsModel(XDConnection conn, XDItemSet itemSet, String componentName, String modelId,
            String bookmarkId, ResultsConfigData config, boolean appendModelIdToSearchFor) throws XDException {
        super(conn, componentName, modelId);
        _batchSize = config != null ? config.batchSize() : 10;
        setXDItemSet(itemSet);
    }

    /** Takes the item set and its paging: count, page number and page count. */
    public void setXDItemSet(XDItemSet itemSet) throws XDException {
        _itemSet = itemSet;
        if (itemSet != null) {
            if (itemSet.getBatchSize() > 0) {
                _batchSize = itemSet.getBatchSize();
            }
            _count = itemSet.getTotalItemCount();
            _relativeStartingIndex = itemSet.getRelativeStartingItemIndex();
            _currentPageNumber = _relativeStartingIndex / Math.max(_batchSize, 1) + 1;
            _pageCount = (_count + Math.max(_batchSize, 1) - 1) / Math.max(_batchSize, 1);
        }
    }

    public XDItemSet getXDItemSet() {
        return _itemSet;
    }

    public XDForm getCurrentXDForm() throws XDException {
        return _itemSet == null ? null : _itemSet.getXDForm();
    }

    public int getBatchSize() {
        return _batchSize;
    }

    /** Sets the page size; the page count follows it. */
    public void setBatchSize(int batchSize) {
        _batchSize = batchSize;
        _pageCount = (_count + Math.max(_batchSize, 1) - 1) / Math.max(_batchSize, 1);
    }

    public int getCount() {
        return _count;
    }

    public void setCount(int count) {
        _count = count;
    }

    public int getCurrentPageNumber() {
        return _currentPageNumber;
    }

    public void setCurrentPageNumber(int page) {
        _currentPageNumber = page;
    }

    public int getPageCount() {
        return _pageCount;
    }

    public void setPageCount(int pageCount) {
        _pageCount = pageCount;
    }

    public int getRelativeStartingIndex() {
        return _relativeStartingIndex;
    }

    public void setRelativeStartingIndex(int index) {
        _relativeStartingIndex = index;
    }

    /** The selected rows by object id. */
    public Hashtable getSelectedObjIdsAndItems() {
        return _selectedObjIdsAndItems;
    }

    /** The selected rows by row id. */
    public Hashtable getSelectedRowIdsAndItems() {
        return _selectedRowIdsAndItems;
    }

    public void setDisplaySubordinates(boolean display) {
        _displaySubordinates = display;
    }

    public boolean isDisplaySubordinates() {
        return _displaySubordinates;
    }

    /** The edit operation of each edited row, by row index (Integer). */
    public Hashtable getEditedItems() {
        return _editedItems;
    }

    /** The row of a failed edit that has no row of its own, or null. */
    public String getErrorRowIndex() {
        return _errorRowIndex;
    }

    /** The alert of a row, or null. */
    public String getRowAlert(String row) {
        return (String) _rowAlerts.get(row);
    }

    /** Whether the alert of the row is an error. */
    public boolean getHasRowError(String row) {
        return _rowErrors.contains(row);
    }

    /** The aliases of the frozen columns. */
    public Vector getFixedColumns() {
        return _fixedColumns;
    }

    public void setIncludeSubclassDEFAULTProperties(boolean include) {
    }

    public void setSelectedPattern(String pattern) {
    }

    public void setStartingXDClass(XDClass cls) {
    }

    public void setStartingXDForm(XDForm form) {
    }

    public void setUniqueXDFormDescriptors(Vector descriptors) {
    }
}
