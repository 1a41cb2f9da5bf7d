/*
 * Extends the results model with the PLM-specific state used to render the profile screen. This
 * covers project names, a per-project status table, projects for adding a link, approval values, a
 * project-to-object-ID table, and the linked item's ID, domain and linked flag.
 * SDMPLMProfileXMLData reads the project list, status table, add-project list and approval values
 * when it writes its XML.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMPLMProfile;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ResultsModel;

import java.util.Hashtable;
import java.util.Vector;

/**
 *     This is the Excalibur Model to hold the Model attributes to render the 
 *     PLM Profile screen.
 *
 */
public class SDMPLMProfileModel extends ResultsModel {

	/**
	 * Every field stays null, or false for the flag, until its setter runs. The XML writer treats
	 * a null list as empty.
	 */
	String[] PLMProjects = null;
    String[] addProjects = null;
    boolean isPLMItemAlreadyLinked = false;
    String pLMItemId = null;
    String pLMDomain = null;
    /**
     * Keyed by the names in PLMProjects; SDMPLMProfileXMLData casts each looked-up value to
     * String.
     */
    Hashtable PLMProjStatus = null;
    Vector apprvStatusVV = null;
    Hashtable _htProjAndObjId = null;

	public SDMPLMProfileModel(XDConnection xdCnc, XDItemSet xdItems, String st_componentName, String stChildState, String search)
			throws XDException {
		// The search string is passed through, and null and false fill the superclass's remaining
		// parameters.
		super(xdCnc, xdItems, st_componentName, stChildState, search, null, false);
	}

	/**
    * use this method to set the project names.
    * @param projects
    */
    public void setPLMProjects(String[] projects) {
        // Stores the caller's array itself, not a copy, so later changes to that array are seen by
        // this model.
        PLMProjects = projects;
    }
    
    public String[] getPLMProjects() {
        return PLMProjects;
    }

	public void setPLMProjectStatus(Hashtable projStatus) {
		PLMProjStatus = projStatus;
	}
	
	public Hashtable getPLMProjectStatus() {
		return PLMProjStatus;
	}

	public void setApprovalStatusVV(Vector apprvlVV) {
		apprvStatusVV = apprvlVV;
	}
	
	public Vector getApprovalStatusVV() {
		return apprvStatusVV;
	}
	
	public void setAllProjAndObjId(Hashtable htProjAndObjId) {
			_htProjAndObjId = htProjAndObjId;
	}
		
	public Hashtable getAllProjAndObjId() {
			return _htProjAndObjId;
	}

   /**
    * use this method to set the project names(to which new link item to be added) .
    * @param projects
    */ 
    public void setAddProjects(String[] projects) {
        addProjects = projects;
    }
    
    public String[] getAddProjects() {
        return addProjects;
    }
    
    public void setIsPLMItemAlreadyLinked(boolean isLinked) {
    	isPLMItemAlreadyLinked = isLinked;
    }
    
    public boolean getIsPLMItemAlreadyLinked() {
    	return isPLMItemAlreadyLinked;
    }
    
    public void setPLMItemId(String objectId) {
    	pLMItemId = objectId;
    }
    
    public String getPLMItemId() {
    	return pLMItemId;
    }

    public void setPLMDomain(String domainType) {
    	pLMDomain = domainType;
    }

    public String getPLMDomain() {
    	return pLMDomain;
    }

}
