/*
 * Renders the finish step of an export as XML: the exported file name, a back target, flags for
 * the back and download buttons, then any pending alerts. The file name comes from
 * setExportedFileName, which the export helper calls when it builds the output file, so that must
 * run before toXML. The back-button and disabled-download flags in the shared model are cleared
 * once emitted, so each shows in one rendering only.
 */
package com.i2.srm.ui.csm.module.export;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDOperationInfo;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Vector;

public class CESExportFinishOption extends CESExportOption { 
    /** Name of the root element for this option */
    private final static String EXPORTFINISH = "ExportFinish";

    /** XML tag for the file name. */
    private final static String FILENAME = "FileName";
    
    /** XML tag for the showing of back button */
    private final static String SHOWBACK_BUTTON= "showBackButton";
    /** XML tag for the disabling of Download button  */
    private final static String DISABLE_DOWNLOAD= "disableDownload";    

    /** Name of the exported file. */
    public String exportedfilename;
    
    /**
     * Constructor
     * 
     * @param model
     * @param _fileOptionClone
     */
    public CESExportFinishOption(CESExportModel model, CESExportOption _fileOptionClone) {
        super(model, _fileOptionClone);
    }

    public void setExportedFileName(String name) {
        exportedfilename = name;
    }
    
	public void toXML(CESExportXMLData data, PageRequest request) {
		XMLData xmlData = request.getXMLData();
        // With cancel disabled, the root tag gets a disablecancel="true" attribute; otherwise it
        // has no attributes.
        if(_model.isCancelDisable()==true){
        	Hashtable params = new Hashtable();
        	params.put("disablecancel", "true");
        	xmlData.addStartTag(EXPORTFINISH, params);
        	
        }
        else
        	xmlData.addStartTag(EXPORTFINISH);
        xmlData.addString(FILENAME, exportedfilename);
        // Without a cancel URL in the model, "back" is written as the literal string "undefined".
        if(_model.getCancelURLFromHistory() != null)
        	xmlData.addString("back", _model.getCancelURLFromHistory());
        else
        	xmlData.addString("back","undefined");
        	
        // Resetting the flag and making file setup the current option sends the user back to that
        // step, e.g. after a From index beyond the item count.
        if(_model.isShowBackButtonInFinish()){
        	 xmlData.addString(SHOWBACK_BUTTON, "true");
        	  _model.setShowBackButtonInFinish(false);
        	  _model.setCurrentOption(_model.getFileSetupOption());
        }
        else
            xmlData.addString(SHOWBACK_BUTTON, "false");
        if(_model.isDisableDownload()){
        	_model.setDisableDownload(false);
            xmlData.addString(DISABLE_DOWNLOAD, "true");
        }
        else
          xmlData.addString(DISABLE_DOWNLOAD, "false");
        
        xmlData.addEndTag(EXPORTFINISH);
         
        // Alerts and exceptions go to the page only when the alert vector is non-null, but alerts
        // are reset either way.
        Vector alert = _model.getAlerts();
        Vector exception = _model.getExceptions();
        if(alert!= null)
        UIHelper.addAlert(request, alert,exception, true);
        _model.resetAlert();
        Output.write(" abut to set done ",5);
        // Marks the session's progress value as finished once the page XML is complete.
        request.setSessionAttribute("progressbarvalue", "done");
	}
  /**
   * Nothing to update for this option. */
  public void setOption(PageRequest request) {
	
  }

	public void setOption(XDOperationInfo arg0) throws XDException {
		
	}
}
