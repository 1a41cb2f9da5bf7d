/*
 * Tab for the manufacturer items of a supplier item; each getEventHandler call builds a new
 * SItoMIEventsHandler, and EditMappingComponent does the rest.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * The tab of the manufacturer items of the edited supplier items.
 */
public class SItoMIComponent extends EditMappingComponent {

    public SItoMIComponent() {
    }

    public ExcaliburEventHandler getEventHandler() {
	return new SItoMIEventsHandler(this);
    }

    public void invoke(PageRequest request) throws ExcaliburException {
	super.invoke(request);
    }
}
