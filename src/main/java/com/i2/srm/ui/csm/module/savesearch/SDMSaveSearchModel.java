/*
 * Holds the saved-search screen's per-component state that the event handler fills and that
 * SDMSaveSearchXMLData is given. It stores the pattern lists, split into personal, owned and
 * not-owned, and the selected pattern name. It also holds the user's groups, the groups a pattern
 * is shared with, and status strings for share and delete.
 */
package com.i2.srm.ui.csm.module.savesearch;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDGroup;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.ArrayList;

public class SDMSaveSearchModel extends ExcaliburComponentModel
{
	/**
	 * The lists start empty, but the setters store any reference passed in, so null is possible
	 * after a setter call; _allGroups and the status strings stay null until set.
	 */
	private ArrayList _personalPatterns = new ArrayList();
	private ArrayList _ownedPatterns = new ArrayList();
	private ArrayList _notOwnedPatterns = new ArrayList();
	private String _selectedPattern;
	private ArrayList _sharedGroups = new ArrayList();
	private XDGroup[] _allGroups;
	private String _sharedStatus;
	/**
	 * Set by the event handler to 0 after a successful delete and to 1 after a failed one.
	 */
	private String _deleteStatus;
	
	public SDMSaveSearchModel(XDConnection rwc, String sessionId, String localeId)
	{
		super(rwc, sessionId, localeId);
	}
	
	public void setPersonalPatterns(ArrayList arr)
	{
		_personalPatterns = arr;		
	}
	
	public ArrayList getPersonalPatterns()
	{
		return _personalPatterns;
	}
	
	public void setOwnedPatterns(ArrayList arr)
	{
		_ownedPatterns = arr;		
	}
	
	public ArrayList getOwnedPatterns()
	{
		return _ownedPatterns;
	}
	
	public void setNotOwnedPatterns(ArrayList arr)
	{
		_notOwnedPatterns = arr;		
	}
	
	public ArrayList getNotOwnedPatterns()
	{
		return _notOwnedPatterns;
	}
	
	public void setSelectedPattern(String str)
	{
		_selectedPattern = str;
	}
	
	public String getSelectedPattern()
	{
		return _selectedPattern;
	}

	public void setAllGroups(XDGroup[] allGroups) {
		_allGroups = allGroups;
	}
	
	public XDGroup[] getAllGroups() {
		return _allGroups;
	}
	
	/**
	 * Receives the handler's distinct group names, or null when the pattern id was rejected.
	 */
	public void setSharedGroups(ArrayList sharedGroups) {
		_sharedGroups = sharedGroups;
	}
	
	public ArrayList getSharedGroups() {
		return _sharedGroups;
	}
	
	public void setSharedStatus(String sharedStatus) {
		_sharedStatus = sharedStatus;
	}
	
	public String getSharedStatus(){
		return _sharedStatus;
	}
	
	public void setDeleteStatus(String deleteStatus){
		_deleteStatus = deleteStatus;
	}
	public String getDeleteStatus(){
		return _deleteStatus;
	}
}
