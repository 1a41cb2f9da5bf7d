/*
 * Decides whether a page request is meant for this component and supplies the component's event
 * handler and XML data source. invoke passes the request to the parent's invoke only when
 * eventTargetedForThisComponent accepts it. That check reads the invoked component list from the
 * request and looks for an exact match with this component's name.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMMSIInfo;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.StringTokenizer;

public class SDMMSIInfoComponent extends ResultsComponent
{
	@Override
	public ExcaliburComponentModel createModel(XDConnection connection, String componentName, String instanceID)throws ExcaliburException {
		return null;
	}
	
	@Override
	public  ExcaliburEventHandler  getEventHandler() {
		// A new handler is built on each call and tied to this component instance.
		return new SDMMSIInfoEventHandler(this);
	}

	/**
	 * Any exception while building the data source is rethrown as an ExcaliburException, including
	 * a ClassCastException when the model is not an SDMMSIInfoModel.
	 */
	public ExcaliburXMLData getXMLDataSource(XMLData xmlData, ExcaliburConfigData localConfigData, ExcaliburComponentModel model, String instacneID, PageRequest request) throws ExcaliburException
	{
		try
		{
			return new SDMMSIInfoXMLData(request, (SDMMSIInfoModel)model, this, xmlData, instacneID);
		}
		catch (Exception e)
		{
			throw new ExcaliburException(e);
		}
	}

	public void invoke(PageRequest request) throws ExcaliburException
	{
		// Requests aimed at other components are dropped here; at most a debug line is written for
		// them.
		if (eventTargetedForThisComponent(request))
		{
			if (DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("Inside SDMMSIInfoComponent.invoke");
			}
			super.invoke(request);
		}
		else
		{
			if (Output.Debug)
			{
				Output.write("Event Not targeted for SDMMSIInfoComponent!!!! Returning without invoke...");
			}
		}
	}

	/** Function added to check if given event needs to be fired for current comp **/
	public boolean eventTargetedForThisComponent(PageRequest oRequest)
	{
		boolean eventTargeted = false;

		String targetComponentList = getInvokedComponent(oRequest);
		// No target component given: handle the event unless a state other than "1" is requested
		if (targetComponentList == null)
		{
			String _state = oRequest.getParameter("STATE");
			if ((_state == null) || (_state.equals("1")))
			{
				return true;
			}
			return false;
		}

		String currentComponentName = getComponentName();

		// Each of ':', '|' and ',' is a separator and empty tokens are skipped, so "A:B|C" and
		// "A,,B" both give separate names. Matching is whole-token and case-sensitive, so
		// "SDMMSIInfo" does not match "SDMMSIInfoX".
		StringTokenizer dataStringToken = new StringTokenizer(targetComponentList, ":|,");
		if (Output.Debug)
		{
			Output.write(new StringBuffer().append("Target Components =>  ").append(targetComponentList).toString(), 1);
			Output.write(new StringBuffer().append("Current Component =>  ").append(currentComponentName).toString(), 1);
		}
		while (dataStringToken.hasMoreTokens())
		{
			String compName = dataStringToken.nextToken();
			if (compName.equals(currentComponentName))
			{
				eventTargeted = true;
				if (Output.Debug)
				{
					Output.write(new StringBuffer().append("Current Target Component =>  ").append(currentComponentName).append(" , Event needs to be handled").toString(), 1);
				}
				// The first match settles the result, so repeated names in the list change
				// nothing.
				break;
			}
		}
		return eventTargeted;

	}
}
