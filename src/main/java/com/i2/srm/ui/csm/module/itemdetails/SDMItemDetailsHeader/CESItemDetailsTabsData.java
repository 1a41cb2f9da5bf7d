/*
 * Groups the tab list of one item type with its ItemDetails element's ID and MapAttribute.
 * loadTabsData stores one instance per ItemType key in the table held by
 * SDMItemDetailsHeaderModel.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader;

import java.util.ArrayList;
import java.util.Hashtable;

public class CESItemDetailsTabsData {
	private String _ID;
	private String _itemType;
	private String _mapAttribute;
	/**
	 * CESItemDetailsTab entries, only for tabs that passed the permission check, in document
	 * order.
	 */
	private ArrayList _itemDetailsTabs;
	private Hashtable _hashTabsData;
	
	public CESItemDetailsTabsData(){}
	
	public CESItemDetailsTabsData(String ID, String itemType, String mapAttribute, ArrayList itemDetailsTabs){
		_itemType = itemType;
		_ID = ID;
		_mapAttribute = mapAttribute;
		_itemDetailsTabs = itemDetailsTabs;
	}
	
	public ArrayList getItemDetailsTabs(){
		return _itemDetailsTabs;
	}
	
	public String getID(){
		return _ID;
	}
	
	public String getItemType(){
		return _itemType;
	}
	
	public String getMapAttribute(){
		return _mapAttribute;
	}
}
