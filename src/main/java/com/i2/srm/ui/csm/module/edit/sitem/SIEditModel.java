/*
 * Edit-page model for supplier items that adds nothing to ItemEditModel and only forwards its
 * constructor arguments.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.srm.ui.csm.module.misc.ModelManager;

/**
 * The model of the edit page of supplier items.
 */
public class SIEditModel extends ItemEditModel {

    /**
     * SIEditEventHandler.createEditModel builds this type, and SIEditComponent casts the page
     * model back to it.
     */
    public SIEditModel(XDConnection conn, String componentName, String stateId, ModelManager modelManager,
	XDClass xdClass, XDForm itemForm) {
	super(conn, componentName, stateId, modelManager, xdClass, itemForm);
    }
}
