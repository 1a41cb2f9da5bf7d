/*
 * Holds one event's results for rendering: the attribute maps from the read event, and the map
 * from row key to edit outcome from the update event. The sync status accessors are
 * package-private, so only classes in this package use them.
 */
package com.i2.srm.ui.csm.module.attributesync;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.HashMap;
import java.util.Vector;

public class AttributeSyncModel
extends ExcaliburComponentModel
{
    public AttributeSyncModel(XDConnection conn, String componentName, String queryType) throws XDException
    {
    	super(conn, componentName, queryType);
    }
    private Vector attributesMap;
	private HashMap syncstatus;
    public Vector getAttributesMap() {
		return attributesMap;
	}

	public void setAttributesMap(Vector vector) {
		this.attributesMap = vector;
	}

	

	/**
	 * @return Returns the syncstatus.
	 */
	HashMap getSyncstatus() {
		return syncstatus;
	}
	/**
	 * @param syncstatus The syncstatus to set.
	 */
	void setSyncstatus(HashMap syncstatus) {
		this.syncstatus = syncstatus;
	}
}
