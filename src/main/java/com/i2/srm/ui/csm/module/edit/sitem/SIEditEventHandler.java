/*
 * Event handler for the supplier item page; it differs from ItemEditEventHandler only in its class
 * alias and the model type it builds.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.srm.ui.csm.module.edit.ItemEditEventHandler;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;

/**
 * Event handling of the edit page of supplier items (class alias CSM_CLASS_SI).
 */
public class SIEditEventHandler extends ItemEditEventHandler {

    public SIEditEventHandler(ExcaliburComponent handler) {
	super(handler);
    }

    /**
     * Names the item class the page edits; CSM_CLASS_SI is also the attach class of the MI-to-SI
     * and qualified-SI tabs.
     */
    protected String getItemClassAlias() {
	return "CSM_CLASS_SI";
    }

    /**
     * This must return an SIEditModel, because SIEditComponent.getXMLDataSource casts the page
     * model to that type.
     */
    protected ItemEditModel createEditModel(XDConnection conn, String stateId, ModelManager mm, XDClass cls,
	XDForm itemForm) throws Exception {
	return new SIEditModel(conn, _handler.getComponentName(), stateId, mm, cls, itemForm);
    }
}
