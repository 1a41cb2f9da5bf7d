package com.i2.srm.ui.csm.module.nci;

//Class to store GPDT PLMitem Number for compare operation
class PLMItemObject {
	//PLM Part/item number
	private String PLMItemid;
	//PLM item Revision 
	private String PLMItemRevision;
	//flag to check if PLMItem exists or not
	private String isExisting;
	/**
	 * The flag is kept as a String, unconverted, and is null until set.
	 */
	String getIsExisting() {
		return isExisting;
	}
	void setIsExisting(String isExisting) {
		this.isExisting = isExisting;
	}
	String getPLMItemid() {
		return PLMItemid;
	}
	void setPLMItemid(String itemid) {
		this.PLMItemid = itemid;
	}
	String getPLMItemRevision() {
		return PLMItemRevision;
	}
	void setPLMItemRevision(String revision) {
		PLMItemRevision = revision;
	}
	
	

}
