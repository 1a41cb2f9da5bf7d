/*
 * Carries the results of one NCI request to SDMNCIXMLData, which reads these fields back to write
 * the XML for the current event. Many fields are strings describing a single item and its creator
 * and consumer organisations. Others hold collections for the multi-item, sync, mapping and
 * presence-check events. Apart from creating the revision set, the class only stores and returns
 * values.
 */
package com.i2.srm.ui.csm.module.nci;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

public class SDMNCIModel extends ExcaliburComponentModel {
	
	private String itemId;
	private String creatorOrg;
	private String creatorName;
	private String revision;
	private String consumerName;
	private String consumerOrg;																						
	private String consumerOrgObjid;
	private String itemObjid;
	private String itemToPLMItemObjid;
	private String itemCreatorOrgObjid;
	private String itemTOConOrgObjid;
	/**
	 * Keyed by objid string with NCISyncSDMItem values, as the validateSync output reads it.
	 */
	HashMap attributeMap;
	/**
	 * A count of zero or less makes the SDMItemWithHighestRevision output carry only the count,
	 * without the item fields.
	 */
	int _numRows;
	/**
	 * Kept as a string, not a boolean, and written out as is; the mapping-details output treats
	 * only the exact value "true" as set.
	 */
	String commited = "false";
	private Vector MapVector;
	private HashMap syncstatus;
	/**
	 * Null until initializeitemswithhighestRevisions runs; insertion order is kept, so maps are
	 * rendered in the order they were added.
	 */
	private LinkedHashSet itemswithhighestRevisions;	
	private String allarepresent;
	private LinkedHashSet plmobjs;
	private String vvType;
	
	
	String getVvType() {
		return vvType;
	}

	void setVvType(String vvType) {
		this.vvType = vvType;
	}

	LinkedHashSet getPlmobjs() {
		return plmobjs;
	}

	void setPlmobjs(LinkedHashSet plmobjs) {
		this.plmobjs = plmobjs;
	}

	String getAllarepresent() {
		return allarepresent;
	}

	void setAllarepresent(String allarepresent) {
		this.allarepresent = allarepresent;
	}

	/**
	 * Stays null until setPLMProjects is called; the project list output then writes an empty
	 * element rather than failing.
	 */
	private String[] _plmProjects = null;
	
	HashMap getSyncstatus() {
		return syncstatus;
	}

	void setSyncstatus(HashMap syncstatus) {
		this.syncstatus = syncstatus;
	}

	public SDMNCIModel(XDConnection conn, String locale, String lastEmphasisInstance) {
		super(conn, locale, lastEmphasisInstance);
	}
	
	public void setPLMProjects(String[] plmProjects){
		_plmProjects = plmProjects;
	}
	
	public String[] getPLMProjects(){
		return _plmProjects;
	}

	
	public String getCreatorName() {
		return creatorName;
	}

	public String getCreatorOrg() {
		return creatorOrg;
	}

	public String getItemId() {
		return itemId;
	}

	public String getRevision() {
		return revision;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public void setCreatorOrg(String creatorOrg) {
		this.creatorOrg = creatorOrg;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public void setNumRows(int i) {
		_numRows = i;
	}
	
	public int getNumRows(){
		return _numRows;
	}
	
	public String getConsumerOrg() {
		return consumerOrg;
	}

	public void setConsumerOrg(String consumerOrg) {
		this.consumerOrg = consumerOrg;
	}
	
	public String getConsumerName() {
		return consumerName;
	}

	public void setConsumerName(String consumerName) {
		this.consumerName = consumerName;
	}
	
	public String isCommited() {
		return commited;
	}

	public void setCommited(String c) {
		commited = c;
	}

	HashMap getAttributeMap() {
		return attributeMap;
	}

	void setAttributeMap(HashMap attributeMap2) {
		attributeMap = attributeMap2;
	}

	Vector getMapVector() {
		return MapVector;
	}

	void setMapVector(Vector mapVector2) {
		MapVector = mapVector2;
	}

	
	String getItemCreatorOrgObjid() {
		return itemCreatorOrgObjid;
	}

	void setItemCreatorOrgObjid(String itemCreatorOrgObjid) {
		this.itemCreatorOrgObjid = itemCreatorOrgObjid;
	}

	String getItemObjid() {
		return itemObjid;
	}

	void setItemObjid(String itemObjid) {
		this.itemObjid = itemObjid;
	}

	String getItemToPLMItemObjid() {
		return itemToPLMItemObjid;
	}

	void setItemToPLMItemObjid(String itemToPLMItemObjid) {
		this.itemToPLMItemObjid = itemToPLMItemObjid;
	}

	LinkedHashSet getItemswithhighestRevisions() {
		return itemswithhighestRevisions;
	}

	/**
	 * Despite the name, this adds one map to the set instead of replacing it.
	 * initializeitemswithhighestRevisions must run first, or the add throws NullPointerException.
	 * Two maps with equal entries count as one element, because HashMap equality compares
	 * contents.
	 */
	void setItemswithhighestRevisions(HashMap maps) {
		this.itemswithhighestRevisions.add(maps);
		
	}
	
	/**
	 * Replaces any earlier set, dropping maps added before, so call it once per request before
	 * adding.
	 */
	void initializeitemswithhighestRevisions(){
		itemswithhighestRevisions = new LinkedHashSet();
	}

	public String getItemTOConOrgObjid() {
		return itemTOConOrgObjid;
	}

	public void setItemTOConOrgObjid(String itemTOConOrgObjid) {
		this.itemTOConOrgObjid = itemTOConOrgObjid;
	}

	public String getConsumerOrgObjid() {
		return consumerOrgObjid;
	}

	public void setConsumerOrgObjid(String consumerOrgObjid) {
		this.consumerOrgObjid = consumerOrgObjid;
	}

		
}
