/*
 * Plugs the NCI module into the results-component framework. It supplies an SDMNCIEventHandler
 * bound to this component and wraps the request's model in an SDMNCIXMLData to render output. It
 * also logs invoke calls when debug output is on.
 */
package com.i2.srm.ui.csm.module.nci;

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

public class SDMNCIComponent extends ResultsComponent {

	public ExcaliburEventHandler getEventHandler() {
		// A fresh handler is built on every call, and each one holds a reference back to this
		// component.
		return new SDMNCIEventHandler(this);
	}

	public ExcaliburComponentModel createModel(XDConnection xdetup,
			String locale, String label) throws ExcaliburException {
		return null;
	}

	public ExcaliburXMLData getXMLDataSource(XMLData xml,
			ExcaliburConfigData config, ExcaliburComponentModel model,
			String id, PageRequest req) throws ExcaliburException {
		try {
			// The model must be an SDMNCIModel; a ClassCastException or any constructor failure is
			// rethrown wrapped in an ExcaliburException.
			return new SDMNCIXMLData(req, (SDMNCIModel) model, this, xml, id);
		} catch (Exception exception) {
			throw new ExcaliburException(exception);
		}
	
	}
	
	/**
	 * Logs the call in debug mode and delegates to the superclass.
	 */
	public void invoke(PageRequest req) throws ExcaliburException {
		if(Output.Debug) {
			Output.writeWithSessionId(req, "Inside invoke SDM Project Component", 5);
		}
		super.invoke(req);
	}
	
}
