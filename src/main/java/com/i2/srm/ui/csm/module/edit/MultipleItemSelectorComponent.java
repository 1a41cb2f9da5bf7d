package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * The Multiple Item Selector: a results list of the objects of one class,
 * opened from a mapping tab of an edit page to pick the objects to attach.
 */
public class MultipleItemSelectorComponent extends ResultsComponent {

    /**
     * This Method is the entry point.
     * @param request The page request
     * @exception ExcaliburException for eXcalibur exceptions
     */
    public void invoke(PageRequest request) throws ExcaliburException {
	// Only delegates. The selector's behaviour lives in the handler returned by getEventHandler.
	super.invoke(request);
    }

    /**
     * Method get the default event handler.
     * @return ExcaliburEventHandler
     */
    public ExcaliburEventHandler getEventHandler() {
	// A new handler on each call, so no handler instance is shared between calls.
	return new MultipleItemSelectorEventHandler(this);
    }
}
