package com.i2.srm.ui.csm.module.nci;

import java.util.HashMap;

//Class to store SDM PartNumber for compare operation
//store both Obj_id and item_id of the SDM item
class NCISyncSDMItem {
	//SDM Part Number
	private String sdmItem;
	//SDM obj_id
	private String Obj_id;
	//SDM item_id
	private String item_id;
	private String plmDomainType; 
	private String ISSYNC;
	//hash map for logical part family name attributes {internal name for PK,value in SDM}
	private HashMap PLMPKAttributes;
	//hash map for mapping attributes {mapname,Hashtable contains which {internal name for PK,value in SDM}
	private HashMap MAPAttributes;
	

	/**
	 * Only the obj ID is set here. Every other field stays null until its setter is called.
	 */
	public NCISyncSDMItem(String obj_id) {
		Obj_id=obj_id;
	}
	/**
	 * Despite the "is" prefix, this returns the stored string as it is, and null before setISSYNC
	 * is called.
	 */
	String isISSYNC() {
		return ISSYNC;
	}
	void setISSYNC(String issync) {
		ISSYNC = issync;
	}
	String getItem_id() {
		return item_id;
	}
	void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	HashMap getMAPAttributes() {
		return MAPAttributes;
	}
	/**
	 * Both attribute maps are kept by reference, not copied.
	 */
	void setMAPAttributes(HashMap attributes) {
		MAPAttributes = attributes;
	}
	String getObj_id() {
		return Obj_id;
	}
	void setObj_id(String obj_id) {
		Obj_id = obj_id;
	}
	String getPlmDomainType() {
		return plmDomainType;
	}
	void setPlmDomainType(String plmDomainType) {
		this.plmDomainType = plmDomainType;
	}
	HashMap getPLMPKAttributes() {
		return PLMPKAttributes;
	}
	void setPLMPKAttributes(HashMap attributes) {
		PLMPKAttributes = attributes;
	}
	
	String getSdmItem() {
		return sdmItem;
	}
	void setSdmItem(String sdmItem) {
		this.sdmItem = sdmItem;
	}
	
}
