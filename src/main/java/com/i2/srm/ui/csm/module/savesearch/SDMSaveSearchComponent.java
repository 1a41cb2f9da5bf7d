/*
 * Supplies the saved-search screen's event handler, configuration and XML data source. invoke
 * looks up the ModelManager for the servlet request before handing control to the base class.
 * getEventHandler passes that manager to a new SDMSaveSearchEventHandler on each call, and that
 * handler builds and stores the model itself.
 */
package com.i2.srm.ui.csm.module.savesearch;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class SDMSaveSearchComponent extends DefaultExcaliburComponent
{
	
	/**
	 * Null until invoke has run; each invoke replaces it with the manager found for that request.
	 */
	ModelManager modelManager;
	 public ExcaliburComponentModel createModel (XDConnection rwc, String sessionId, String localeId)
									throws ExcaliburException
	{
	    // Model created in eventHandler
	    return null;
	}
	
	public ExcaliburEventHandler getEventHandler()
	{
		// A new handler is built on every call and keeps the manager held at that moment, so a
		// handler created before invoke receives null.
		return new SDMSaveSearchEventHandler(this,modelManager);
	}
	
	public ExcaliburConfigData getConfigDataSource()
	{
		// Created on first request and reused afterwards through the inherited _configData field.
		if (_configData == null)
            _configData = new ExcaliburConfigData(this);
        return _configData;
	}
	
	public ExcaliburXMLData getXMLDataSource(XMLData data,ExcaliburConfigData oConfig, ExcaliburComponentModel model,String selectPattern, PageRequest request) 
    															throws ExcaliburException
	{
		try
		{
			 // The cast fails for any other model type; like any constructor failure, it is
			 // wrapped below as an ExcaliburException.
			 return new SDMSaveSearchXMLData(data,(SDMSaveSearchModel)model, selectPattern,this,request);
		}
		catch(Exception e)
		{
			throw new ExcaliburException(e);
		}
	}
	
	public void invoke(PageRequest req) throws ExcaliburException
    {
		System.out.println("Inside SDM Invoke");
		
		try
		{
			// Any lookup failure is reported as an ExcaliburException, and super.invoke is then
			// never reached.
			modelManager = SessionUtils.getModelManager(req.getServletRequest());
		}
		catch(Exception ex)
		{
			throw new ExcaliburException("In CSMExResultsComponent:invoke() - ModelManager Object is not found");
		}
		
        super.invoke(req);
    }
}
