/*
 * Plugs internal items into the shared item edit component: events go to an IIEditEventHandler,
 * and page output is built by IIEditXMLData from the model taken as an IIEditModel.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * The edit page of internal items (IIEditPage).
 */
public class IIEditComponent extends ItemEditComponent {

    public IIEditComponent() {
    }

    public ExcaliburEventHandler getEventHandler() {
	return new IIEditEventHandler(this);
    }

    public void invoke(PageRequest request) throws ExcaliburException {
	super.invoke(request);
    }

    public ExcaliburXMLData getXMLDataSource(XMLData xml, ExcaliburConfigData config, ExcaliburComponentModel model,
	String stateId, PageRequest request) throws ExcaliburException {
	try {
	    // A model of another type fails the cast; that failure, like any other from building the
	    // data source, is rethrown wrapped in an ExcaliburException.
	    return new IIEditXMLData(xml, (IIEditModel) model, stateId, this, request);
	}
	catch (Exception e) {
	    throw new ExcaliburException(e);
	}
    }
}
