/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the model of the valid-values pop-up: the valid values of a property,
 * a page at a time, and the values selected; it is kept in the session
 * attribute VALID_VALUES_MODEL.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVQueryTypeENC;

import java.util.Vector;

public class ValidValuesModel extends ExcaliburComponentModel {

    /** Valid values a page. */
    static final int BATCH_SIZE = 10;

    private final XDFormProperty _prop;
    private final XDEnumeratedVVSet _vvSet;
    private final String _propName;
    private final String _destFormId;
    private final Vector _selected = new Vector();
    private int _relativeStartingIndex;
    private int _currentPageNumber = 1;
    private XDUOM _currentUom;

    /**
     * The valid values of the property under the criteria of its form.
     *
     * @param propName the field the values are for (s_&lt;alias&gt;)
     * @param destFormId the form the field belongs to
     */
    public ValidValuesModel(XDFormProperty prop, XDConnection conn, String modelCode, String jsHandlerName,
            String printPopupScript, String propName, String destFormId) throws XDException {
        super(conn, null, modelCode);
        _prop = prop;
        _propName = propName;
        _destFormId = destFormId;
        _vvSet = prop.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, false, false);
        _vvSet.setBatchSize(BATCH_SIZE);
        _vvSet.executeQuery();
    }

    public XDProperty getXDProperty() {
        return _prop;
    }

    public XDEnumeratedVVSet getXDEnumeratedVVSet() {
        return _vvSet;
    }

    public String getPropName() {
        return _propName;
    }

    public String getDestFormId() {
        return _destFormId;
    }

    /** The values selected; callers change it in place. */
    public Vector getSelectedVVs() {
        return _selected;
    }

    public int getBatchSize() {
        return BATCH_SIZE;
    }

    public int getRelativeStartingIndex() {
        return _relativeStartingIndex;
    }

    public void setRelativeStartingIndex(int index) {
        _relativeStartingIndex = index;
    }

    public int getCurrentPageNumber() {
        return _currentPageNumber;
    }

    public void setCurrentPageNumber(int page) {
        _currentPageNumber = page;
    }

    public XDUOM getCurrentXDUom() {
        return _currentUom;
    }

    public void setCurrentXDUom(XDUOM uom) {
        _currentUom = uom;
    }
}
