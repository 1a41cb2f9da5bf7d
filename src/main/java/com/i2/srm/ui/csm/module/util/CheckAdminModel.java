/*
 * Holds the result of one CheckAdminEventHandler action for CheckAdminXMLData to render: the admin
 * and design-admin flags as the strings "true" or "false", the user group names, and a flag that
 * says whether those names should be written.
 */
package com.i2.srm.ui.csm.module.util;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.Vector;

/**
 * security settings
 */
public class CheckAdminModel extends ExcaliburComponentModel
{
	private String _admin = null;
	private String _designAdmin = null;
	private Vector _grpNames = null;
	private boolean _isUGReqd;

	public CheckAdminModel (XDConnection conn, String oldGraphId, String getState)
		throws XDException
	{
		// The oldGraphId argument is not used; null is passed to the superclass instead.
		super(conn, null, getState);
		_admin = "false";
		_designAdmin = "false";
		_isUGReqd = false;
	}

	public void setAdmin(String admin){
		this._admin = admin;
	}

	public String getAdmin(){
		return _admin;
	}

	public void setDesignAdmin(String admin){
		this._designAdmin = admin;
	}

	public String getDesignAdmin(){
		return _designAdmin;
	}

	public void setGroupNames(Vector grpNames){
		this._grpNames = grpNames;
	}

	public Vector getGroupNames(){
		return _grpNames;
	}

	public void setUGReqd(boolean ugRqd){
		this._isUGReqd = ugRqd;
	}

	public boolean getUGReqd(){
		return _isUGReqd;
	}

}
