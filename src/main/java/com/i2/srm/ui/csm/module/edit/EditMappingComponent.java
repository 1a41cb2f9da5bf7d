package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * A mapping tab of an item edit page: the link rows of the edited items,
 * to which the objects picked in the Multiple Item Selector are attached.
 */
public abstract class EditMappingComponent extends ResultsComponent {

    /**
     * Adds nothing to the base invocation.
     */
    public void invoke(PageRequest request) throws ExcaliburException {
	super.invoke(request);
    }

    public ExcaliburXMLData getXMLDataSource(XMLData xml, ExcaliburConfigData config, ExcaliburComponentModel model,
	String stateId, PageRequest request) throws ExcaliburException {
	try {
	    // A model that is not a ResultsModel fails the cast, and that failure is wrapped like any
	    // other failure to build the data.
	    return new EditMappingXMLData(xml, (ResultsModel) model, stateId, this, request);
	}
	catch (Exception e) {
	    throw new ExcaliburException(e);
	}
    }
}
