/*
 * Adds PLM profile sections to the standard results XML. toXML first writes the superclass output,
 * then three wrapper elements in a fixed order. PROJECTS holds a PROJECT element for each project
 * name and its status. ADD_PROJECTS holds one ADD_PROJECT string per entry, and APPROVAL_STATUS
 * holds one EVV string per approval value.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMPLMProfile;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Class for generating the XML data for the SDMPLMProfileModel object
 *
 */
public class SDMPLMProfileXMLData extends ResultsXMLData {

	PageRequest _req = null;

	SDMPLMProfileModel _model;

    SDMPLMProfileComponent _comp;

	public SDMPLMProfileXMLData(PageRequest req, SDMPLMProfileModel model, SDMPLMProfileComponent comp, XMLData data, String st_stateId)
        throws XDException
    {
        super(data, model, st_stateId, comp, req);
        _model = model;
        _comp = comp;
        _req = req;
    }
    
    public void toXML(XMLData data)
    throws Exception
    {
    	super.toXML(data);
    	
    	// Each section has its own try, so an exception in one is printed and the later sections
    	// are still written.
    	try {
    		
    		Hashtable attrs = null;
    		data.addStartTag("PROJECTS");
    		String[] projList = _model.getPLMProjects();
    		Hashtable projStatus = _model.getPLMProjectStatus();
    		// Projects are listed only when both the names and the status table are set; otherwise
    		// PROJECTS stays empty. Every listed name needs a status entry, because Hashtable.put
    		// throws on a null value.
    		if (null != projList && projStatus != null) {
    			for (int i = 0; i < projList.length; i++ ) {
    				String currProj = projList[i];
    				String isOwned = (String) projStatus.get(currProj);
    				attrs = new Hashtable();
    				attrs.put("Name", currProj);
    				attrs.put("Status", isOwned);
    				data.addStartTag("PROJECT", attrs);
    				data.addEndTag("PROJECT");
    			}
    		}
    		data.addEndTag("PROJECTS");
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	try {
    		data.addStartTag("ADD_PROJECTS");
    		String[] addProjs = _model.getAddProjects();
    		if (null != addProjs ) {
    			for (int i = 0; i < addProjs.length; i++ ) {
    				data.addString("ADD_PROJECT", addProjs[i]);
    			}
    		}
			data.addEndTag("ADD_PROJECTS");
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	try {
    		data.addStartTag("APPROVAL_STATUS");
    		Vector approvalStatus = _model.getApprovalStatusVV();
    		if (null != approvalStatus) {
    			for(int i = 0; i < approvalStatus.size(); i++) {
    				// Elements of the approval vector must be Strings for this cast.
    				data.addString("EVV", (String)approvalStatus.get(i));
    			}
    		}
    		data.addEndTag("APPROVAL_STATUS");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
