/*
 * Wraps the filtered item set, state id and page built by SDMMSIInfoEventHandler.doInitModel and
 * hands them to CSMExResultsModel, which supplies all the behaviour.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMMSIInfo;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.searchresults.CSMExResultsModel;

public class SDMMSIInfoModel extends CSMExResultsModel {

	
	public SDMMSIInfoModel(XDConnection connection, XDItemSet xdiSet,
			String currentState, String page, String invokerPage)
			throws XDException {
		super(connection, xdiSet, currentState, page);
	}
	
}
