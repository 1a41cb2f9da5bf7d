/*
 * Plugs the company details results component into the Excalibur framework. Event processing goes
 * to a new SDMCompanyDetailsEventHandler, and the XML view is built from an
 * SDMCompanyDetailsModel, with any failure wrapped in an ExcaliburException.
 */
package com.i2.srm.ui.csm.module.companyDetails;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class SDMCompanyDetailsComponent extends ResultsComponent
{
	public ExcaliburEventHandler getEventHandler()
	{
		return new SDMCompanyDetailsEventHandler(this);
	}

	public ExcaliburComponentModel createModel(XDConnection xdConn,String modelName, String displayType) throws ExcaliburException
	{
		// Returns null. In this package the company model is built and stored by the event
		// handler's loadGeneral branch instead.
		return null;
		
	}

	public ExcaliburXMLData getXMLDataSource (XMLData xmlData, ExcaliburConfigData configData,ExcaliburComponentModel mod,String stringConfig,PageRequest request) throws ExcaliburException
	{
		try
		{
			 // The cast requires the model to be an SDMCompanyDetailsModel. A ClassCastException,
			 // like any other exception here, reaches the caller as an ExcaliburException.
			 return new SDMCompanyDetailsXMLData(request,(SDMCompanyDetailsModel) mod, this, xmlData, stringConfig);
			
		} 
		catch (Exception e) 
		{
			throw new ExcaliburException(e);
		}
		
	 }
	 
	 public void invoke(PageRequest request) throws ExcaliburException
	 {
		CommonFunc.debug("Inside invoke SDM Company details Component");
		super.invoke(request);
	 }

    
} // end of class
