/*
 * An admin component that supplies its own event handler and XML data source. It creates one
 * ExcaliburConfigData on demand and returns no model from createModel.
 */
package com.i2.srm.ui.csm.module.adminresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class CESGenericAdminComponent extends DefaultExcaliburComponent {
	
	/**
	 * Returns null for every connection and argument.
	 */
	public ExcaliburComponentModel createModel(XDConnection xdconnection,
			String s, String s1) throws ExcaliburException {
		
		return null;
	}
	
	public ExcaliburConfigData getConfigDataSource()
	{
		// The config data is built on the first call and the same instance is returned after that.
		if (_configData == null)
			_configData = new ExcaliburConfigData(this);
		return _configData;
	}
	
	public ExcaliburEventHandler getEventHandler()
	{
		return new CESGenericAdminEventHandler(this);
	}
	
	public ExcaliburXMLData getXMLDataSource(XMLData xmldata, ExcaliburConfigData excaliburconfigdata, ExcaliburComponentModel excaliburcomponentmodel, String s, PageRequest pagerequest) throws ExcaliburException
    {
        try
        {
            // Any exception thrown while building the XML source is rethrown wrapped in
            // ExcaliburException.
            return new CESGenericAdminXMLData(xmldata, excaliburcomponentmodel, s, this, pagerequest);
        }
        catch(Exception exception)
        {
            throw new ExcaliburException(exception);
        }
    }
	
	public void invoke(PageRequest req) throws ExcaliburException{
		super.invoke(req);
	}
}
