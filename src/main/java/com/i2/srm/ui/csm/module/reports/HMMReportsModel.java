/*
 * Result model for the HMM reports screen. The result item set and paging are passed to
 * CSMExResultsModel, and the item-to-PLM link row is added on top, which HMMReportsXMLData checks
 * to decide whether to emit a header.
 */
package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.searchresults.CSMExResultsModel;

public class HMMReportsModel extends CSMExResultsModel {
	private String commited;
	private XDItemSet suppleinfo;
	private XDForm suppleinfoForm;
	/**
	 * Set by the event handler only when a link row exists; null otherwise.
	 */
	private XDItem itemtoPLMItem;
	public String isCommited() {
		return commited;
	}
	public void setCommited(String commited) {
		this.commited = commited;
	}

	public HMMReportsModel(XDConnection conn, XDItemSet xdItemSet,
			String eventParam, String pageNum) throws XDException {
		super(conn, xdItemSet, eventParam, pageNum);
	}
	public XDItem getItemtoPLMItem() {
		return itemtoPLMItem;
	}
	public void setItemtoPLMItem(XDItem itemtoPLMItem) {
		this.itemtoPLMItem = itemtoPLMItem;
	}
	public XDItemSet getSuppleinfo() {
		return suppleinfo;
	}
	public void setSuppleinfo(XDItemSet suppleinfo) {
		this.suppleinfo = suppleinfo;
	}
	public XDForm getSuppleinfoForm() {
		return suppleinfoForm;
	}
	public void setSuppleinfoForm(XDForm suppleinfoForm) {
		this.suppleinfoForm = suppleinfoForm;
	}

}
