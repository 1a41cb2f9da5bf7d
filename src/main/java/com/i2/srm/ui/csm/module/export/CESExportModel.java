package com.i2.srm.ui.csm.module.export;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDOperationInfo;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The Export Component Model.
 * This model is used to share the model data between
 * the Export Component and supporting Export classes implemented for the Component.
 *
 */
public class CESExportModel extends ExcaliburComponentModel {

    /**
     * Constructor
     *
     * @param conn The XDConnection being used
     * @param objectId The object ID
     * @param sessionId The session ID being used
     * @param itemSet The XDItemSet associated with this model
     * @param selectedItems The selected items associated with this model
     * @param handler The component handler associated with this model
     * @exception XDException On XDAPI exception
     */
    public CESExportModel(XDConnection conn, String objectId, String sessionId, XDItemSet itemSet,
    						Vector selectedItems, ExcaliburComponent handler)
    throws XDException {

		// Call the superclass first
        super(conn, objectId, sessionId);

        // The item set and selected items are stored before the first option is created, so that
        // option can already read them through the model.
        this._itemset = itemSet;
		// A null or empty vector here makes hasSelection return false.
		this._selectedItems = selectedItems;

        // Create the first option
        _fileSetupOption = new CESExportFileSetupOption(this, (CESExportOption) null);

        // Initialize the current and first option
        setCurrentOption(_fileSetupOption);

        // The handler is assigned only after the first option is built. Anything that option reads
        // from the model while it is being constructed sees _handler unset.
        this._handler = handler;
    }

    /**
     * Constructor
     *
     * @param conn The XDConnection being used
     * @param objectId The object ID
     * @param sessionId The session ID being used
     * @param itemSet The XDItemSet associated with this model
     * @param selectedItems The selected items associated with this model
     * @param opInfo The XDOPerationInfo associated with this model
     * @param handler The component handler associated with this model
     * @exception XDException On XDAPI exception
     */
    public CESExportModel(XDConnection conn, String objectId, String sessionId, XDItemSet
    		itemSet, Vector selectedItems, XDOperationInfo opInfo,
    		ExcaliburComponent handler)
    throws XDException {

		// Call the superclass first
        super(conn, objectId, sessionId);

        // The fields are set in the same order as in the other constructor. The first option is
        // given the model before _handler is assigned.
        this._itemset = itemSet;
		this._selectedItems = selectedItems;
		// This has the same value as the field initializer. Neither constructor ever sets it to
		// true.
		this._isCancelDisable = false;

        // Create the first option
        _fileSetupOption = new CESExportFileSetupOption(this, opInfo);

        // Initialize the current and first option
        setCurrentOption(_fileSetupOption);

        // As in the other constructor, _handler is assigned only after setCurrentOption has run.
        this._handler = handler;
    }
    
    
    /**
     * Exports in a custom format. The default implementation performs no export.
     *
     * @param pw the output writer
     * @param request the page request
     * @param user the user
     * @return boolean True if the export was performed by this method.
     */
    public boolean ExportInCustomFormat(PrintWriter pw, PageRequest request, String user) {

	// Subclasses override this to write their own output to pw and return true. A false return
	// means this method wrote nothing.
	return false;
    }
    

    /**
     * Take one step back in the wizard.
     *
     */
    public void moveStepBack() {
		// The first option has no previous option, so stepping back from it leaves the current
		// option unchanged.
		CESExportOption previousOption = getCurrentOption().getPreviousOption();
		if (previousOption != null) {
			setCurrentOption(previousOption);
		}
    }

    /**
     * Gets the finish option
     * @return the finish option
     */
    public CESExportFinishOption getFinishOption() {
    	// This walks the next-option links from the file setup option until it reaches the first
    	// CESExportFinishOption. The chain must contain one; otherwise the walk reaches null and
    	// the next getNextOption call throws NullPointerException.
    	CESExportOption option = getFileSetupOption();
    	while (!(option instanceof CESExportFinishOption)) {
    		option = option.getNextOption();
    	}
    	return (CESExportFinishOption)option;
    }

	/**
	 * Gets the Common Option
	 * @return CESExportCommonOption The Common Option
	 */
	public CESExportCommonOption getCommonOption() {
		// This uses the same forward walk as getFinishOption and returns the first
		// CESExportCommonOption found. The chain must contain one, or the walk ends in a
		// NullPointerException.
		CESExportOption option = getFileSetupOption();
		while (!(option instanceof CESExportCommonOption)) {
			option = option.getNextOption();
		}
		return (CESExportCommonOption)option;
	}

	/**
	 * Gets the Column Option
	 * @return CESExportColumnOption The Column Option
	 */
	public CESExportColumnOption getColumnOption() {
		// This uses the same forward walk and returns the first CESExportColumnOption found. The
		// chain must contain one, or the walk ends in a NullPointerException.
		CESExportOption option = getFileSetupOption();
		while (!(option instanceof CESExportColumnOption)) {
			option = option.getNextOption();
		}
		return (CESExportColumnOption)option;
	}
    

    /**
     * The first option
     * @return First Option
     */
    public CESExportFileSetupOption getFileSetupOption() {
        // This is the head of the option chain. getFinishOption, getCommonOption and
        // getColumnOption all start their walk here.
        return _fileSetupOption;
    }

    /**
     * Sets the first option
     * @param fileSetupOption The first option
     */
    public void setFileSetupOption(CESExportFileSetupOption fileSetupOption) {
        // Replacing the head changes where the option walks start. The current option is not
        // updated.
        this._fileSetupOption = fileSetupOption;
    }
    

    /**
     * Get the range to export
     * @param itemset THe item set
     * @return String Range information
     * @exception XDException on XDAPI exception
     */
    public String getRange(XDItemSet itemset) throws XDException {

	// The range is taken from the file setup option.
	return _fileSetupOption.getRange();
    }
    
    /**
     * Get a nested XDItemSet on a parent item.
     * @param item The parent item
     * @return The nested item set
     * @exception XDException On XDAPI exception
     */
    public XDItemSet getNestedXDItemSet(XDItem item) throws XDException {

	// Write the implementation in a derived class.
	return null;
    }

    /**
     * Get the Selected Forms
     * @param itemset The item set
     * @return The selected forms
     * @exception XDException On XDAPI exception
     */
    public Vector getSelectedForms(XDItemSet itemset) throws XDException {

	// Write the implementation in a derived class.
	return null;
    }
    
    /**
     * Gets if the cancel button should be disabled
     * @return True if the cancel button is disabled
     */
	public boolean isCancelDisable() {
		return _isCancelDisable;
	}

	/**
	 * The selected items
	 * @return The selected items
	 */
	public Vector getSelectedItems() {
		// This returns the stored vector itself, so changes made by the caller are visible through
		// the model.
		return _selectedItems;
	}
	
	/**
	 * Set the saved Export XML Data
	 * @param exportXMLData The saved Export XML Data
	 */
	public void setSavedExportXMLData(CESExportXMLData exportXMLData) {
		this._exportXMLData = exportXMLData;
	}

	/**
	 * Gets whether or not to launch the results file
	 * @return boolean True if to launch the results file
	 */
	public boolean isLaunchResultsFile() {
		return _isLaunchResultsFile;
	}
	
	/**
	 * Set whether or not to launch the results file
	 * @param value the Boolean value to set
	 */
	public void setLaunchResultsFile(boolean value) {
		_isLaunchResultsFile = value;
	}
	
	/**
	 * Get the saved Export XML Data
	 * @return The saved Export XML Data
	 */
	public CESExportXMLData getSavedExportXMLData() {
		return _exportXMLData;
	}
	
    /**
     * Sets the current option
     * @param option The current option
     */
    public void setCurrentOption(CESExportOption option) {
        _currentOption = option;
    }

    /**
     * The current option
     * @return The current option
     */
    public CESExportOption getCurrentOption() {
        return _currentOption;
    }
    
    /**
     * The item set
     * @return The item set
     */
    public XDItemSet getItemSet() {
    	// The item set comes from the constructor and is also reachable through the public
    	// _itemset field.
    	return _itemset;
    }

	/**
	 * Sets the cancel URL from the most recent history entry
	 */
	public void setCancelURLFromHistory(PageRequest pageRequest, String sessionID) {
		// The history manager is looked up per HTTP session and sessionID. The most recent entry
		// is the page the user came from.
		HttpHistoryManager historyManager = HttpHistoryManager.getHttpHistoryManager(pageRequest.getServletRequest().getSession(), sessionID);
		HttpHistory history = historyManager.getMostRecent();
		// With no history, any URL stored earlier is kept, and a model that never had one returns
		// null.
		if (history != null) {
			this._cancelUrl = history.getURL();
		}
	}
	
	/**
	 * The URL to go to if the cancel button is pressed
	 * @return The URL
	 */
	public String getCancelURLFromHistory() {
		return _cancelUrl;
	}

	/**
	 * Determines if the progress bar should be displayed
	 * @return True if the progress bar should be displayed
	 */
	public boolean isShowProgressBar() {
		return _showProgressBar;
	}

	/**
	 * Sets whether or not to display the progress bar
	 * @param value The value for whether or not to display the progress bar
	 */
	public void setShowProgressBar(boolean value) {
		_showProgressBar = value;
	}
    
    /**
     * Set whether or not the download link is disable from the finish page
     * @param value The value for whether or not to disable the download
     */
    public void setDisableDownload(boolean value) {
    	_disableDownload = value;
    }

	/**
	 * Get whether or not the download link is disable from the finish page
	 * @return True/False
	 */
	public boolean isDisableDownload() {
		return _disableDownload;
	}

	/**
	 * Set whether or not to show the back button in the finish page
	 * @param value The value of the back button to show
	 */
	public void setShowBackButtonInFinish(boolean value) {
		_showBackButtonInFinish = value;
	}

	/**
	 * Whether or not to show the back button in the finish page
	 * @return True/False
	 */
	public boolean isShowBackButtonInFinish() {
		return _showBackButtonInFinish;
	}
	
	/**
	 * Gets the total number of items
	 * @return The total number of items
	 */
	public int getTotal() {
		// This returns -1 until setTotal has been called.
		return _totalItems;
	}
	
	/**
	 * Sets the total number of items
	 * @param total The total number of items
	 */
	public void setTotal(int total) {
		_totalItems = total;
	}

	/**
	 * If the model has a selection
	 * @return True if the model has a selection
	 */
	public boolean hasSelection() {
		// A null vector and an empty vector both count as no selection.
		return _selectedItems != null && _selectedItems.size() > 0;
	}

	/** The current option */
    CESExportOption _currentOption = null;

    /** The XDItemSet */
    public XDItemSet _itemset = null;

	/** The XML and data to submit to the browser.*/
	private CESExportXMLData _exportXMLData = null;

    /** The selected items */
    private Vector _selectedItems;

    /** The cancel URL*/
    private String _cancelUrl;

    /** The first option */
    private CESExportFileSetupOption _fileSetupOption;

    /** The Component Handler */
    protected ExcaliburComponent _handler;

    /** If the cancel button should be disabled*/
    private boolean _isCancelDisable = false;

    /** Constant for the Export XDItemSet */
    public final static String EXPORT_XDITEMSET = "EXPORT_XDITEMSET";

    /** Constant for the Selected Item */
    public final static String EXPORT_SELECTEDITEM = "EXPORT_SELECTEDITEM";

    /** Constant for the XDOperationInfo */
    public final static String EXPORT_XDOPERATION_INFO = "EXPORT_XDOPERATION_INFO";

    /** Total number of items*/
	private int _totalItems = -1;

	/** whether or not to launch the results file*/
	private boolean _isLaunchResultsFile = false;

	/** whether or not to display the progress bar*/
	private boolean _showProgressBar = false;

	/** whether or ot to disable the download link*/
	private boolean _disableDownload = false;

	/** whether or not to show back button in the finish page*/
	private boolean _showBackButtonInFinish = false;
	
    /**
     * Holds the exported content as text. CESExportXMLData.toXML("finish") reads it and
     * Base64-encodes it.
     */
    public void setFileData(String filedata){
        _filedata = filedata;
    }
    
    public String getFileData(){
        return _filedata;
    }
    
    /** The exported file data */
    private String _filedata=null;

	/**
	 * Returns the object ID
	 * @return The object ID
	 */
	public String getObjectId() {
		return _objectId;
	}

	/**
	 * Sets the object ID
	 * @param id The object ID
	 */
	public void setObjectId(String id) {
		_objectId = id;
	}

	/**
	 * Returns the CESFileSetupOption.
	 */
	public CESExportFileSetupOption getCESFileSetupOption() {
		// This returns the same field as getFileSetupOption.
		return _fileSetupOption;
	}

	/** The object ID */
	private String _objectId;

}
