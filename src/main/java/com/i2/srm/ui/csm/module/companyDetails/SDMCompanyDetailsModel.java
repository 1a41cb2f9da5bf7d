/*
 * Holds what the company details page shows for one organization, on top of the results item set:
 * its object id, name, logo and code, the chain of parent names and ids, the company's own XD item
 * and its notes. The event handler fills it: loadGeneral creates it and sets the item and identity
 * fields, loadHierarchy sets the parent lists, and loadNotes sets notes read from the saved item.
 */
package com.i2.srm.ui.csm.module.companyDetails;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDNote;
import com.i2.ui.excalibur.ResultsModel;

import java.util.ArrayList;

public class SDMCompanyDetailsModel extends ResultsModel
{
	/**
	 * organizationObjId is the XD object id from the request, while organizationId holds the
	 * CDM_ORGANIZATION_CODE value the handler read. All four stay null until set.
	 */
	String organizationName = null;
	String organizationObjId = null;
	String organizationLogo = null;
	String organizationId = null;
	/**
	 * Start empty so the getters return lists before any hierarchy load. The setters store the
	 * given list itself, so later changes to it show through.
	 */
	ArrayList parentOrgNamesList  = new ArrayList ();
	ArrayList parentOrgIdsList  = new ArrayList ();
	/**
	 * notes stays null until loadNotes runs. companyXDItem is the first row of the general details
	 * query and is the source of those notes.
	 */
	protected XDNote[] notes = null;
	protected XDItem companyXDItem = null;

	public SDMCompanyDetailsModel(XDConnection xdConn, XDItemSet xdItemSet,String modelName,String forDisplayType)throws XDException 
	{
		super(xdConn, xdItemSet, modelName, forDisplayType);
	}


	public void setOrganizationName (String orgName)
	{
		organizationName = orgName;
	}

	public String getOrganizationName ()
	{
		return organizationName;
	}

	public void setOrganizationId (String orgId)
	{
		organizationId = orgId;
	}

	public String getOrganizationId ()
	{
		return organizationId;
	}

	public void setParentOrgNames (ArrayList parentOrgNsList)
	{
		parentOrgNamesList = parentOrgNsList ;
	}

    public ArrayList getParentOrgNames ()
    {
        return parentOrgNamesList;
    }


	public void setParentOrgIds (ArrayList parentOrgIdsLst)
	{
		parentOrgIdsList = parentOrgIdsLst;
	}

    public ArrayList getParentOrgIds ()
    {
        return parentOrgIdsList;
    }

	public void setOrganizationObjId (String OrgObjId)
	{
		organizationObjId = OrgObjId;
	}

	public String getOrganizationObjId ()
	{
		return organizationObjId;
	}

	public void setOrganizationLogo (String OrgLogo)
	{
		organizationLogo = OrgLogo;
	}

	public String getOrganizationLogo ()
	{
		return organizationLogo;
	}
	
	/**
          *  Gets the notes.
          */
     public XDNote[] getNotes ()
     {
		return notes;
     }
     
     /**
          *  Sets the notes.
          */
     public void setNotes (XDNote[] notes)
     {
		this.notes = notes;
     }
    public XDItem getCompanyXDItem()
    {
    	return companyXDItem;
    }
    public void setCompanyXDItem(XDItem companyXDItem)
    {
        this.companyXDItem = companyXDItem;
    }
	

} // end of class
