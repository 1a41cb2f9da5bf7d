package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * The tab of the internal items that use the edited manufacturer items.
 */
public class MItoEIComponent extends EditMappingComponent {

    public MItoEIComponent() {
    }

    public ExcaliburEventHandler getEventHandler() {
	// A new handler, bound to this component, is created at each call.
	return new MItoEIEventsHandler(this);
    }

    public void invoke(PageRequest request) throws ExcaliburException {
	// Adds nothing to EditMappingComponent.invoke.
	super.invoke(request);
    }
}
