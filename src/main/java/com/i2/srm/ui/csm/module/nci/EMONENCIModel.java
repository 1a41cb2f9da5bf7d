/*
 * Holds one component model's state between events: value lists, part-family details, item creator
 * and consumer organisations, selected projects, inserted item IDs and a list of sync messages.
 * The fields are package-private and are read and written through plain accessors. These store and
 * return the given references, so arrays and lists are shared with callers rather than copied.
 * Messages build up through setSyncMessage without duplicates until clearSyncMessage empties them.
 * The rollback flag and current event name are only stored and returned.
 */
package com.i2.srm.ui.csm.module.nci;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.ArrayList;
import java.util.Vector;

public class EMONENCIModel extends ExcaliburComponentModel
{
  /**
   * Reset to an empty string by clearSyncMessage; the message accessors below read and write
   * vecMessages, not this field.
   */
  String syncMsg = "";

  String[] clsDBNames = null;

  String partFamilyName = "";

  String partFamilyHierarchy = "";

  String[] ApprovalStatusVVs = null;

  String[] resolutionModeVVs = null;

  String[] syncModeVVs = null;

  /**
   * Left null here and created by the constructor, which every instance runs; the message methods
   * use it without a null check.
   */
  Vector vecMessages = null;

  boolean rollback = false;
  
  boolean _plmitemavailable = false;

  // Item Info
  String _sItemCreatorOrgName = "";

  String _sItemCreatorOrgObjID = "";

  String[] _sItemConsumerOrgNames = null;

  String[] _sConsumerOrgObjIds = null;

  String _sPFApprovalStatus = "";

  // Existing Part Family information for the Selected Item
  ArrayList _alExistingPFInfo = null;

  /**
   * Event name set through setCurrentEventToConstructXML; null until it is set.
   */
  String _currentEvent = null;

  String _projDomainPtr = null;

  String _projDomainName = null;
  
  String[] _selProjects = null;
  
  String[] _insertedIIObjIDs = null;
  
  String _sPFClassDBName = "";

  public boolean isRollback()
  {
    return rollback;
  }

  public void setRollback( boolean rollback )
  {
    this.rollback = rollback;
  }

  public EMONENCIModel( XDConnection xdc, String modelName, String modelType )
  {
    // The constructor repeats the declared defaults, so a new model starts with empty strings,
    // null arrays and list, false flags and an empty message vector.
    super( xdc, modelName, modelType );

    this.syncMsg = "";
    this.clsDBNames = null;
    this.partFamilyName = "";
    this.partFamilyHierarchy = "";
    this.ApprovalStatusVVs = null;
    this.resolutionModeVVs = null;
    this.syncModeVVs = null;

    this._sItemCreatorOrgName = "";
    this._sItemCreatorOrgObjID = "";
    this._sItemConsumerOrgNames = null;
    this._sConsumerOrgObjIds = null;
    this._sPFApprovalStatus = "";

    this._alExistingPFInfo = null;

    this._currentEvent = null;

    vecMessages = new Vector();

    this._projDomainPtr = null;
    this._projDomainName = null;
    
    this._selProjects = null;
    
    this._plmitemavailable = false;

    this._insertedIIObjIDs = null;
    
    this._sPFClassDBName = "";

  }

  public void setPLMItemExist( boolean exist )
  {
    this._plmitemavailable = exist;
  }
  
  public boolean isPLMItemExist()
  {
    return this._plmitemavailable;
  }
   
  public void setPFProjectDomainPointer( String value )
  {
    this._projDomainPtr = value;
  }

  public String getPFProjectDomainPointer()
  {
    return this._projDomainPtr;
  }

  /**
   * Stores the given value as the domain name, kept separate from the pointer set by
   * setPFProjectDomainPointer.
   */
  public void setPFProjectDomainName( String domPtr )
  {
    this._projDomainName = domPtr;
  }

  public String getPFProjectDomainName()
  {
    return this._projDomainName;
  }
  
  public void setSyncMessage( String msgs )
  {
    // Duplicates are found with equals, so adding "Saved" twice leaves one entry; a null message
    // is stored once as well, since Vector.contains also matches null.
    if ( !vecMessages.contains( msgs ) )
    {
      vecMessages.add( msgs );
    }
  }

  public Vector getSyncMessage()
  {
    // Returns the live vector, so the caller's changes show up in the model, and a later
    // clearSyncMessage also empties the list the caller holds.
    return this.vecMessages;
  }

  public void clearSyncMessage()
  {
    syncMsg = "";
    // Clears in place instead of replacing the vector, so references handed out by getSyncMessage
    // keep pointing at the current list.
    vecMessages.clear();
  }
    
  public void setClassDBNames( String[] classDBNames )
    {
    this.clsDBNames = classDBNames;
    }

  public String[] getClassDBNames()
    {
    return this.clsDBNames;
    }

  public void setSelectedProjectNames( String[] selProjs )
  {
    this._selProjects = selProjs;
  }
  
  public String[] getSelectedProjectNames()
  {
    return this._selProjects;
  }
  
  public void setPFName( String pfName )
  {
    this.partFamilyName = pfName;
  }

  public String getPFName()
  {
    return this.partFamilyName;
  }

  public void setPFHierarchy( String pfHierarchy )
  {
    this.partFamilyHierarchy = pfHierarchy;
  }

  public String getPFHierarchy()
  {
    return this.partFamilyHierarchy;
  }

  public void setApprovalStatusVVs( String[] aVV )
  {
    this.ApprovalStatusVVs = aVV;
    }

  public String[] getApprovalStatusVVs()
    {
    return this.ApprovalStatusVVs;
    }

  public void setResolutionModeVVs( String[] resModeVVs )
  {
    this.resolutionModeVVs = resModeVVs;
  }

  public String[] getResolutionModeVVs()
  {
    return this.resolutionModeVVs;
  }

  public void setSyncModeVVs( String[] syncModeVVs )
  {
    this.syncModeVVs = syncModeVVs;
  }

  public String[] getSyncModeVVs()
  {
    return this.syncModeVVs;
  }

  public void setItemCreatorOrgName( String iOrgName )
  {
    this._sItemCreatorOrgName = iOrgName;
  }

  public String getItemCreatorOrgName()
  {
    return this._sItemCreatorOrgName;
  }

  public void setItemCreatorOrgObjID( String iOrgObjID )
  {
    this._sItemCreatorOrgObjID = iOrgObjID;
  }

  public String getItemCreatorOrgObjID()
  {
    return this._sItemCreatorOrgObjID;
  }

  public void setItemConsumerOrgNames( String[] iOrgNames )
  {
    this._sItemConsumerOrgNames = iOrgNames;
  }

  public String[] getItemConsumerOrgNames()
  {
    return this._sItemConsumerOrgNames;
  }

  public void setItemConsumerOrgObjIDs( String[] iOrgObjIDs )
  {
    this._sConsumerOrgObjIds = iOrgObjIDs;
  }

  public String[] getItemConsumerOrgObjIDs()
  {
    return this._sConsumerOrgObjIds;
  }

  public String getPFApprovalStatus()
  {
    return this._sPFApprovalStatus;
  }

  public void setPFApprovalStatus( String pfApprStatus )
  {
    this._sPFApprovalStatus = pfApprStatus;
  }

  /**
   * Stores the caller's list itself, so later changes the caller makes to it are seen through
   * getExistingPFInfo.
   */
  public void setExistingPFInfo( ArrayList pfInfo )
  {
    this._alExistingPFInfo = pfInfo;
  }

  public ArrayList getExistingPFInfo()
  {
    return this._alExistingPFInfo;
  }
  
  public void setCurrentEventToConstructXML( String eventName )
  {
    this._currentEvent = eventName;
  }

  public String getCurrentEventToConstructXML()
  {
    return this._currentEvent;
  }
  
  public void setInsertedInternalItemObjIDs( String[] insertedIIIds )
  {
    this._insertedIIObjIDs = insertedIIIds;
  }

  public String[] getInsertedInternalItemObjIDs()
  {
    return this._insertedIIObjIDs;
  }
  
  public void setPFClassDBName( String pfClassDBName )
  {
    this._sPFClassDBName = pfClassDBName;
  }
  
  public String getPFClassDBName(  )
  {
     return this._sPFClassDBName;
  }
}
