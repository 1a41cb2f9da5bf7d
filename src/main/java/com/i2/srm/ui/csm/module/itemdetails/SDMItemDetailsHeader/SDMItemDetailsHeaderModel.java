/*
 * Results model over the SDMItem's XD item set. It also carries the SDMItem and the table from
 * item type to CESItemDetailsTabsData that loadTabsData built, for the header's XML data to read.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.ui.excalibur.ResultsModel;

import java.util.Hashtable;

public class SDMItemDetailsHeaderModel extends ResultsModel{

	private SDMItem _sdmitem;
	private Hashtable _hashTabsData;
	
	public SDMItemDetailsHeaderModel(XDConnection st, SDMItem sdmitem, Hashtable hashTabsData, String state, String page, String invokerPage) throws XDException {
		// The result set passed up is the SDMItem's own item set, so both views describe the same
		// rows.
		super(st, sdmitem.getxditemset(),state,page,invokerPage,null,false);	
		_sdmitem = sdmitem;
		_hashTabsData = hashTabsData;
	}
	
	public SDMItem getsdmitem(){
		return _sdmitem;
	}
	
	/**
	 * Keys are ItemType attribute values from the tabs XML, so look-ups need the exact string used
	 * there.
	 */
	public Hashtable getItemDetailsHashTabsData(){
		return _hashTabsData;
	}
}
