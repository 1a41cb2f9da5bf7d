/*
 * Holds the values of a family-parts screen: part family name, hierarchy and class name,
 * valid-value lists, creator and consumer organisations, selected projects, inserted item ids, and
 * flags for rollback and for whether a PLM item exists. Apart from the sync messages, each member
 * is a plain setter or getter that stores or returns the given reference as is, so arrays and
 * lists stay shared with the caller. Sync messages collect in a Vector without duplicates until
 * clearSyncMessage empties it.
 */
package com.i2.srm.ui.csm.module.SDMFamilyParts;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.ArrayList;
import java.util.Vector;

public class SDMFamilyPartsModel extends ExcaliburComponentModel
{
	/**
	 * Reset to empty by the constructor and by clearSyncMessage; the messages themselves are
	 * stored in vecMessages.
	 */
	String syncMsg = "";
	String[] clsDBNames = null;  //Set to get all the Class Names of Internal Items
	String partFamilyName = "";
	String partFamilyHierarchy = "";
	String[] ApprovalStatusVVs = null;
	String[] resolutionModeVVs = null;
	String[] syncModeVVs = null;
	/**
	 * Starts as null here, but the constructor sets a new empty Vector, so setSyncMessage and
	 * clearSyncMessage can use it directly.
	 */
	Vector vecMessages = null;
	/**
	 * Flag read by callers through isRollback; nothing in this class acts on it.
	 */
	boolean rollback = false;
	boolean _plmitemavailable=false;

	String _sItemCreatorOrgName = "";
	String _sItemCreatorOrgObjID = "";
	String[] _sItemConsumerOrgNames = null;
	String[] _sConsumerOrgObjIds = null;
	String _sPFApprovalStatus = "";
	ArrayList _alExistingPFInfo = null;
	/**
	 * Event name kept to be read back through getCurrentEventToConstructXML; null until set.
	 */
	String _currentEvent = null;
	String _projDomainPtr=null;
	String _projDomainName=null;
	String[] _selProjects=null;
	String[] _insertedIIObjIDs=null;
    String _sPFClassDBName  = "";

	public boolean isRollback()
	{
		return rollback;
	}

	public void setRollback(boolean rollback)
	{
		this.rollback = rollback;
	}

	public SDMFamilyPartsModel(XDConnection templateconn, String componentName, String modelId)
	{
		// Reassigns most fields to their declared starting values; the one change is vecMessages,
		// which becomes a new empty Vector instead of null.
		super(templateconn, componentName, modelId);
		syncMsg = "";
		clsDBNames = null;
		partFamilyName = "";
		partFamilyHierarchy = "";
		ApprovalStatusVVs = null;
		resolutionModeVVs = null;
		syncModeVVs = null;
		_sItemCreatorOrgName = "";
		_sItemCreatorOrgObjID = "";
		_sItemConsumerOrgNames = null;
		_sConsumerOrgObjIds = null;
		_sPFApprovalStatus = "";
		_alExistingPFInfo = null;
		_currentEvent = null;
		vecMessages = new Vector();
		_projDomainPtr=null;
		_projDomainName=null;
		_selProjects=null;
		_plmitemavailable=false;
		_insertedIIObjIDs = null;
        _sPFClassDBName  = "";
	}

	public void setPLMItemExist(boolean objectExist)
	{
		_plmitemavailable=objectExist;

	}
	public boolean isPLMItemExist()
	{
		return _plmitemavailable;
	}
	public void setPFProjectDomainPointer(String projDomainPtr)
	{
		_projDomainPtr=projDomainPtr;
	}
	public String getPFProjectDomainPointer()
	{
		return  _projDomainPtr;
	}

	public void setPFProjectDomainName(String projDomainName)
	{
		_projDomainName=projDomainName;

	}
	public String getPFProjectDomainName()
	{
		return  _projDomainName;
	}


	/**
	 * Adds the message only when no equal one is already held, compared with equals. For example,
	 * adding "Saved" twice keeps one entry, in first-added order.
	 */
	public void setSyncMessage(String syncMessage)
	{
		if(!vecMessages.contains(syncMessage))
		     {
		     	vecMessages.add(syncMessage);
		     }
	}

	/**
	 * Returns the model's own Vector, not a copy, so later setSyncMessage or clearSyncMessage
	 * calls change what the caller holds.
	 */
	public Vector getSyncMessage()
	{
		return vecMessages;
	}

	/**
	 * Empties both the string field and the message list but keeps the same Vector object, so
	 * references from getSyncMessage stay valid and become empty.
	 */
	public void clearSyncMessage()
	{
		syncMsg = "";
		vecMessages.clear();
	}

	public void setClassDBNames(String[] clsnames)
	{
		clsDBNames = clsnames;
	}

	public String[] getClassDBNames()
	{
		return clsDBNames;
	}

	/**
	 * The array passed in is stored as is, so later changes the caller makes to it show through
	 * getSelectedProjectNames.
	 */
	public void setSelectedProjectNames(String[] seldelproj)
	{
		_selProjects= seldelproj;

	}

	public String[] getSelectedProjectNames()
	{
		return  _selProjects;
	}


	public void setPFName(String pfName)
	{
		partFamilyName = pfName;
	}

	public String getPFName()
	{
		return partFamilyName;
	}

	public void setPFHierarchy(String hierarchy)
	{
		partFamilyHierarchy = hierarchy;
	}

	public String getPFHierarchy()
	{
		return partFamilyHierarchy;
	}

	public void setApprovalStatusVVs(String[] vvnames)
	{
	    ApprovalStatusVVs = vvnames;

	}

	public String[] getApprovalStatusVVs()
	{
		return ApprovalStatusVVs;
	}

	public void setResolutionModeVVs(String[] vvnames)
	{
	    resolutionModeVVs = vvnames;

	}

	public String[] getResolutionModeVVs()
	{
		return resolutionModeVVs;
	}

	public void setSyncModeVVs(String[] vvnames)
	{
	    syncModeVVs = vvnames;

	}

	public String[] getSyncModeVVs()
	{
		return syncModeVVs;
	}

	  public void setItemCreatorOrgName(String creatorOrgName)
	  {
		  _sItemCreatorOrgName = creatorOrgName;
	  }

   /**
    * @return the item creator organization name.
    */
	  public String getItemCreatorOrgName()
	  {
		 return  _sItemCreatorOrgName;
	  }


	  public void setItemCreatorOrgObjID(String creatorOrgObjId)
	  {
		  _sItemCreatorOrgObjID = creatorOrgObjId;
	  }


	  public String getItemCreatorOrgObjID()
	  {
		  return _sItemCreatorOrgObjID;
	  }

	  public void setItemConsumerOrgNames(String[] consumerOrgName)
	  {
		  _sItemConsumerOrgNames = consumerOrgName;
	  }


	  public String[] getItemConsumerOrgNames()
	  {
		  return _sItemConsumerOrgNames;
	  }


	  public void setItemConsumerOrgObjIDs(String[] consumerOrgObjIds)
	  {
		  _sConsumerOrgObjIds = consumerOrgObjIds;
	  }


	  public String[] getItemConsumerOrgObjIDs()
	  {
		  return _sConsumerOrgObjIds;
	  }

	  public String getPFApprovalStatus()
	  {
		  return _sPFApprovalStatus;
	  }

	  public void setPFApprovalStatus(String sPFApprovalStatus)
	  {
		  this._sPFApprovalStatus = sPFApprovalStatus;
	  }

	  public void setExistingPFInfo(ArrayList listExistingPF)
	  {
		  _alExistingPFInfo = listExistingPF;
	  }

	  public ArrayList getExistingPFInfo()
	  {
		  return _alExistingPFInfo;
	  }

	  public void setCurrentEventToConstructXML(String sCurrentEvent)
	  {
		  _currentEvent = sCurrentEvent;
	  }

	  public String getCurrentEventToConstructXML()
	  {
		 return _currentEvent;
	  }

	  
	  public void setInsertedInternalItemObjIDs (String[] insertedIIObjIDs)
	  {
		  _insertedIIObjIDs = insertedIIObjIDs;
	  }
	  
	  
	  public String[] getInsertedInternalItemObjIDs ()
	  {
		  return _insertedIIObjIDs;
	  }
	  
	  public void setPFClassDBName (String sPFClassDBName)
	  {
		_sPFClassDBName = sPFClassDBName;  
	  }
	  
	  
	  public String getPFClassDBName()
	  {
		 return _sPFClassDBName; 
	  }
}
