package com.i2.srm.ui.csm.module.export;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ExportConfigData;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * This Class manages the WebDriver XMLData output for the export process.
 *
 *
 */
public class CESExportXMLData extends ExcaliburXMLData {

	/** The Export Configuration Data*/
	private ExportConfigData _configData;
	
	/** The XMLData*/
	private XMLData _data;

	/** The Export Model*/
	private CESExportModel _model;

	/** The state ID*/
	private String _stateId;

	/** The export finish helper class*/
	private CESExportFinishHelper finishhelper ;

    /**
     * The constructor.
     *
     * @exception Exception On XD exception
     */
    public CESExportXMLData(PageRequest request, XMLData data,
			ExportConfigData configData, CESExportModel model, CESExportComponent handler, String stateId) throws Exception {

			// The superclass gets the handler and request before any of this class's fields are
			// set.
			super(handler, request);

			// setNewRequest assigns _model before it calls initialize. getExportFinishHelper reads
			// the field, not its argument, so _model must already be set when the helper is
			// created.
			setNewRequest(handler, request, data, configData, model, stateId);

			// Each call to initialize replaces the finish helper with a new one built from the
			// current _model.
			initialize(_request);
        	_model = model;
        	_data = data;
        	_handler = handler;
			_request = request;
    }

    /**
     * Sets a new request.
     *
     * @param handler component handler handling this call.
     * @param request The page request
     * @param data The XMLData
     * @param configData The Export Configuration Data
     * @param model The Export Model
     * @param stateId The state ID
     * @exception Exception On XD exception
     */
    public void setNewRequest(CESExportComponent handler, PageRequest request, XMLData data, ExportConfigData configData,
                              CESExportModel model,String stateId)
    throws
    Exception {

		// This lets one instance be reused for a later request. All per-request fields are
		// replaced before the finish helper is rebuilt.
		this._request = request;
		_data = data;
		_configData = configData;
		_model = model;
		_stateId = stateId;
		initialize(_request);

    }

	/**
	 * Returns the Export Configuration Data
	 * @return The Export Configuration Data
	 */
	public ExportConfigData getExportConfigData() {
		return _configData;
	}

    /**
     * Adds the Base64 encoded file data and the exported file name
     * when the method is "finish".
     *
     * @param method This is the method in CESExportComponent being invoked.
     * @exception ExcaliburException On eXC exception.
     */
    public void toXML(String method) throws ExcaliburException {
		// Only "finish" produces output, and any other method name does nothing. A null method
		// throws NullPointerException.
		if (method.equals("finish")) {
			// This needs a CESExportFinishOption in the model's option chain.
			String exportedfilename = _model.getFinishOption().exportedfilename;

			String filedata = _model.getFileData();
			byte dataincode[] = null;
			// setFileData must have been called before finish, or filedata is null and getBytes
			// throws NullPointerException. getBytes uses the platform default charset.
			dataincode = Base64.encode(filedata.getBytes());
			String dataincodestring = new String(dataincode);

			// The Base64 content and the file name are written as two sibling elements, content
			// first.
			_data.addStartTag("CESExportData");
			_data.addString(dataincodestring);
			_data.addEndTag("CESExportData");

			_data.addStartTag("CESExportFileName");
			_data.addString(exportedfilename);
			_data.addEndTag("CESExportFileName");

		}

    }

    /**
     * Adds the output to XMLData in the passed in request. 
     * 
     * Will load the correct export state
     *
     * @exception ExcaliburException On eXC exception. Base exception wrapped.
     */
    public void toXML() throws ExcaliburException {

		try {
			// The current wizard option writes its own XML first, and the session information is
			// appended after it.
			_model.getCurrentOption().toXML(this, _request);
			// Add the session information
			SessionInfo sessionInfo = new SessionInfo(_stateId, _model.getReturnHandler());
			addSessionInfo(_data, sessionInfo);

		}
		catch (Exception e) {
			// Every exception, including runtime ones, is rethrown as ExcaliburException with the
			// original as its cause.
			e.printStackTrace();
			throw new ExcaliburException(e, "eXcalibur: " + e.getLocalizedMessage());
		}
    }
    


    protected void initialize(PageRequest request) throws Exception {
        finishhelper = getExportFinishHelper(_model);
    }


    /**
     * Subclasses can override this to supply a different helper. It is called from initialize
     * whenever a request is set.
     */
    protected CESExportFinishHelper getExportFinishHelper(CESExportModel model) {
		return new CESExportFinishHelper(_model);
	}

	protected void addComponentHierarchyInfo(ExcaliburComponent comp, XMLData
		data) {

		ExcaliburUtil.addComponentHierarchyInfo(comp, data);

	}

}
