/*
 * Tab for the suppliers qualified for an internal item; its behaviour comes from
 * EditMappingComponent and the handler it hands out.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * The tab of the suppliers qualified for the edited internal items.
 */
public class QualifiedSuppliersComponent extends EditMappingComponent {

    public QualifiedSuppliersComponent() {
    }

    /**
     * Builds a new handler on each call; that handler reads rows through the QLFR_OBJID state
     * value set when the item loads.
     */
    public ExcaliburEventHandler getEventHandler() {
	return new QualifiedSuppliersEventHandler(this);
    }

    public void invoke(PageRequest request) throws ExcaliburException {
	super.invoke(request);
    }
}
