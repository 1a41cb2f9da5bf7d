/*
 * A results component that installs CESAdminResultsEventHandler as its event handler and surrounds
 * the inherited invoke with entry and exit log lines.
 */
package com.i2.srm.ui.csm.module.adminresults;

import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class CESAdminResultsComponent extends ResultsComponent{
	public CESAdminResultsComponent(){
		super();
	}

	public ExcaliburEventHandler getEventHandler()
	{
		// A new handler is created on each call.
		return new CESAdminResultsEventHandler(this);
	}

	public void invoke(PageRequest req) throws ExcaliburException{
		Output.write("In CESAdminResultsEventHandler:invoke() ");
		// If the inherited invoke throws, the closing log line is not written.
		super.invoke(req);
		Output.write("In CESAdminResultsEventHandler:invoke() done");
	}
	
}
