/*
 * Tab for the supplier items of a manufacturer item; each getEventHandler call builds a new
 * MItoSIEventsHandler, and EditMappingComponent does the rest.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * The tab of the supplier items of the edited manufacturer items.
 */
public class MItoSIComponent extends EditMappingComponent {

    public MItoSIComponent() {
    }

    public ExcaliburEventHandler getEventHandler() {
	return new MItoSIEventsHandler(this);
    }

    public void invoke(PageRequest request) throws ExcaliburException {
	super.invoke(request);
    }
}
