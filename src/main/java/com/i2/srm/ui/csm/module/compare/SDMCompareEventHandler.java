/*
 * Builds the model for the compare page. doInitModel takes the saved connection, the "page"
 * parameter and the item vector stored in state under "compare_itemdetails", and wraps them in an
 * SDMCompareDetailsModel. It then sets the model's object id from the "compare_itemid" request
 * parameter.
 */
package com.i2.srm.ui.csm.module.compare;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.CompareEventHandler;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

public class SDMCompareEventHandler extends CompareEventHandler
{
	public SDMCompareEventHandler(String componentName, ExcaliburComponent comp)
	{
		super(componentName, comp);
	}

	public ExcaliburComponentModel doInitModel(String id, PageRequest req) throws Exception
	{
		XDConnection conn = UIHelper.getSavedXDConnection(req);
		String aPage = ExcaliburUtil.getParameter(req, _handler, "page");

		if(Output.Debug)
			Output.write("Inside the doInitModel:SDM " + id);

		//Get the compare items list
		Vector items = (Vector)ExcaliburUtil.getStateAttribute(id, req, "compare_itemdetails");

		if(Output.Debug)
			Output.write("Inside the doInitModel:items SDM" + items.size());


		// The state's vector is passed on as is, and SDMCompareDetailsModel keeps that same
		// reference as its compare list.
		SDMCompareDetailsModel model = new SDMCompareDetailsModel(conn, id, aPage, items);

		String objID = ExcaliburUtil.getParameter(req, _handler, "compare_itemid");
		model.setObjectId(objID);

		return model;
	}
}
