/*
 * Event handler for the manufacturer item page; it differs from ItemEditEventHandler only in its
 * class alias and the model type it builds.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.srm.ui.csm.module.edit.ItemEditEventHandler;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;

/**
 * Event handling of the edit page of manufacturer items (class alias CSM_CLASS_MI).
 */
public class MIEditEventHandler extends ItemEditEventHandler {

    public MIEditEventHandler(ExcaliburComponent handler) {
	super(handler);
    }

    /**
     * Names the item class the page edits; the internal and supplier item handlers return their
     * own aliases here.
     */
    protected String getItemClassAlias() {
	return "CSM_CLASS_MI";
    }

    /**
     * This must return an MIEditModel, because MIEditComponent.getXMLDataSource casts the page
     * model to that type.
     */
    protected ItemEditModel createEditModel(XDConnection conn, String stateId, ModelManager mm, XDClass cls,
	XDForm itemForm) throws Exception {
	return new MIEditModel(conn, _handler.getComponentName(), stateId, mm, cls, itemForm);
    }
}
