/*
 * Adds a re-classify component to the eXcalibur framework that has no model of its own. Its events
 * go to ReClassifyEventHandler, which works on an item edit model kept in session state. Its XML
 * comes from ReClassifyXMLData, which writes nothing.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class ReClassifyComponent extends DefaultExcaliburComponent
{
	public ExcaliburConfigData getConfigDataSource()
	{
		// The config data is built the first time it is asked for and reused on later calls.
		if (_configData == null)
		{
			_configData = new ExcaliburConfigData(this);
		}
		return _configData;
	}

	public ExcaliburComponentModel createModel(XDConnection conn, String srcComponentId, String id) throws ExcaliburException
	{
		// No model is built here; the event handler finds the edit model in state instead.
		return null;
	}

	public ExcaliburEventHandler getEventHandler()
	{
		return new ReClassifyEventHandler(this);
	}

	public ExcaliburXMLData getXMLDataSource(XMLData aXMLData, ExcaliburConfigData aConfigData, ExcaliburComponentModel aModel, String aStateId, PageRequest aReq) throws ExcaliburException
	{
		try
		{
			return new ReClassifyXMLData(aReq, this);
		}
		catch (Exception e)
		{
			throw new ExcaliburException(e);
		}
	}

	public void invoke(PageRequest req) throws ExcaliburException
	{
		super.invoke(req);
	}
}
