package com.i2.srm.ui.csm.module.itemSelector;

import com.i2.srm.ui.csm.module.edit.MultipleItemSelectorComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * This class provides the CES version of the MultipleItemSelector Component.
 *
 *
 */

public class CESMultipleItemSelectorComponent extends MultipleItemSelectorComponent {


    /**
     * This Method is the entry point.
     *
     * @param request The page request
     * @exception ExcaliburException for eXcalibur exceptions
     */
    public void invoke(PageRequest request) throws ExcaliburException {

	// All invocation behaviour comes from the superclass. Only the event handler differs.
	super.invoke(request);
    }

    /**
     * Method get the default event handler.
     * Subclasses can override.
     * @return ExcaliburEventHandler
     */
    public ExcaliburEventHandler getEventHandler() {
	// Each call returns a new multiple-selection handler bound to this component.
	return new CESMultipleItemSelectorEventHandler(this);
    }


}
