package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * The tab of the manufacturer items qualified for the edited internal items.
 */
public class QualifiedMIComponent extends EditMappingComponent {

    public QualifiedMIComponent() {
    }

    /**
     * A new handler, bound to this component, is created at each call.
     */
    public ExcaliburEventHandler getEventHandler() {
	return new QualifiedMIEventHandler(this);
    }

    /**
     * Adds nothing to EditMappingComponent.invoke.
     */
    public void invoke(PageRequest request) throws ExcaliburException {
	super.invoke(request);
    }
}
