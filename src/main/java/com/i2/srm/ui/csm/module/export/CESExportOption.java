package com.i2.srm.ui.csm.module.export;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDOperationInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * Abstract class for the export options.  Each option implements
 * the xmlhandling.
 *
 *
 */

public abstract class CESExportOption {

    /**
	 * The constructor
	 * @param exportModel The export model
	 * @param previousOption The previous option
	 *
	 */
    public CESExportOption(CESExportModel exportModel, CESExportOption previousOption) {
        // Only the backward link is set here. The next link stays null until setNextOption is
        // called, so the model's forward walks depend on that call.
        _previousOption = previousOption;
        _model = exportModel;
    }

    /**
     * The previous option
     * @return The previous option
     */
    public CESExportOption getPreviousOption() {
        return _previousOption;
    }

    /**
     * Sets the previous option
     * @param previousOption The previous option
     */
    public void setPreviousOption(CESExportOption previousOption) {
        _previousOption = previousOption;
    }

    /**
     * Sets the next option
     * @param nextOption The next option
     */
    public void setNextOption(CESExportOption nextOption) {
        // This sets only this side of the link. The other option's previous link is not updated.
        _nextOption = nextOption;
    }

    /**
     * The next option
     * @return The next option
     */
    public CESExportOption getNextOption() {
        return _nextOption;
    }

	/**
	 * Adds a showProgressBar tag whose value tells whether the progress bar
	 * should be displayed.
	 * @param data The XML data
	 */

	public void setShowProgressBar(XMLData data) {

		// The value attribute is always the string "true" or "false", taken from the model's flag.
		Hashtable hashtable = new Hashtable();
		if (_model.isShowProgressBar()) {
			hashtable.put("value", "true");
		} else {
			hashtable.put("value", "false");
		}
		// The start and end tags are written with no content, so the flag is carried only in the
		// value attribute.
		data.addStartTag("showProgressBar", hashtable);
		data.addEndTag("showProgressBar");
	}

    /**
     * Uses XMLData to add to the XML
     * @param data The XML data
     * @param request The page request
     */
    public abstract void toXML(CESExportXMLData data, PageRequest request);

    /**
     * Sets this option from the page request
     * @param pageRequest The page request
     */
    public abstract void setOption(PageRequest pageRequest);

    /**
     * Sets this option from the XDOperationInfo
     * @param opInfo The XDOperationInfo
     */
    public abstract void setOption(XDOperationInfo opInfo) throws XDException;

    /** The next option */
    private CESExportOption _nextOption = null;

    /** The previous option */
    private CESExportOption _previousOption = null;

    /** The export model */
    public CESExportModel _model;

}
