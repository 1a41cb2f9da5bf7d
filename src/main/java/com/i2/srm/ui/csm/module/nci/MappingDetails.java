package com.i2.srm.ui.csm.module.nci;

import java.util.Hashtable;

/*
 * MappingDetails contains attributes for attribute mapping file for all the Mapping attribute names
 */
public class MappingDetails {
	private String mapName;//Mapping Name
	//Hashtable which contains  attributes & values - logicalname/partfamilyname and mapattr name
	private Hashtable attributes;
	
	/**
	 * The map is stored and returned as the same reference, so changes by a caller show here.
	 */
	Hashtable getAttributes() {
		return attributes;
	}
	void setAttributes(Hashtable attributes) {
		this.attributes = attributes;
	}
	String getMapName() {
		return mapName;
	}
	void setMapName(String mapName) {
		this.mapName = mapName;
	}
	
}
