/*
 * Plugs the HMM reports screen into the results-component framework. It supplies an
 * HMMReportsEventHandler to build the model when an event arrives and an HMMReportsXMLData to
 * render that model as XML, and otherwise defers to ResultsComponent.
 */
package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class HMMReportsComponent extends ResultsComponent {
public ExcaliburEventHandler getEventHandler() {
		
		return new HMMReportsEventHandler(this);

	}

	/**
	 * Returns null; in this document the HMMReportsModel is built only by the event handler.
	 */
	public ExcaliburComponentModel createModel(XDConnection conn, String xdPath, String excaliburMode) throws ExcaliburException
	{ 
		
		return null;
		 
	}
	
	/**
	 * The model must be an HMMReportsModel; a failed cast, like any construction error, reaches
	 * the caller wrapped in an ExcaliburException.
	 */
	public ExcaliburXMLData getXMLDataSource(XMLData xml, ExcaliburConfigData config, ExcaliburComponentModel model, String componentMode, PageRequest request ) throws ExcaliburException
	{
		try
        {
            return new HMMReportsXMLData(request,
            		(HMMReportsModel)model,this, xml, componentMode);
        }
        catch(Exception e)
        {
            throw new ExcaliburException(e);
        }
	}
	 public void invoke(PageRequest request) throws ExcaliburException{
	    	if(Output.Debug)
	    	  	Output.writeWithSessionId(request, "Inside invoke SDM Project Component", 5);
	    	super.invoke(request);
	    }

}
