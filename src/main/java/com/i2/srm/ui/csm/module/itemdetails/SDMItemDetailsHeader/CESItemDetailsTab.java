/*
 * Holds the configuration of one item-details tab as read from a Tab element of the tabs XML:
 * display name, component, tab code, ID and result type, two option lists, and the resolved
 * permission and reports settings. SDMItemDetailsHeaderEventHandler.loadTabsData creates one per
 * permitted tab. The getters return the stored references directly, so changes a caller makes to
 * the returned lists show through.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader;

import java.util.ArrayList;

public class CESItemDetailsTab {
	private String _name;
	private String _component;
	private String _tabCode;
	private String _ID;
	private String _resultType;
	/**
	 * Parallel to _optionCodes: index k in both comes from the same Option element.
	 */
	private ArrayList _optionIDs;
	private ArrayList _optionCodes;
	/**
	 * Either "YES" when no permission setting resolved, or the resolved value, which equals YES
	 * ignoring case.
	 */
	private String _perSetting;
    /**
     * "YES" when the reports setting resolved to null, otherwise the resolved value.
     */
    private String _reportsSetting;
	
	/**
	 * Leaves every field null.
	 */
	public CESItemDetailsTab(){}
	
	public CESItemDetailsTab(String name, String component, String tabCode, String ID, String resultType, ArrayList optionIDs, ArrayList optionCodes, String perSetting, String reportsSetting){
		_name = name;
		_component = component;
		_tabCode = tabCode;
		_ID = ID;
		_resultType = resultType;
		_optionIDs = optionIDs;
		_optionCodes = optionCodes;
		_perSetting = perSetting;
        _reportsSetting = reportsSetting;
	}
	
	public String getName(){
		return _name;
	}
	
	public String getComponent(){
		return _component;
	}
	
	public String getTabCode(){
		return _tabCode;
	}
	
	public String getID(){
		return _ID;
	}
	
	public String getResultType(){
		return _resultType;
	}
	
	public ArrayList getIDs(){
		return _optionIDs;
	}
	
	public ArrayList getCodes(){
		return _optionCodes;
	}
	public String getPerSetting(){
		return _perSetting;
	}
    public String getReportsSetting(){
        return _reportsSetting;
    }
}
