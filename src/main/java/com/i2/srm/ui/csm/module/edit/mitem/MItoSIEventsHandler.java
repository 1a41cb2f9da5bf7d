/*
 * Tab handler for the supplier items of a manufacturer item over link class CSM_CLASS_MI_TO_SI.
 * SItoMIEventsHandler uses the same link class from the supplier side, keyed on CSM_PROP_SI_PTR
 * where this one uses CSM_PROP_MI_PTR.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.module.edit.EditMappingEventHandler;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * Event handling of the tab of the supplier items of the edited manufacturer items
 * (class alias CSM_CLASS_MI_TO_SI).
 */
public class MItoSIEventsHandler extends EditMappingEventHandler {

    public MItoSIEventsHandler(ExcaliburComponent handler) {
	super(handler);
    }

    protected String getMappingClassAlias() {
	return "CSM_CLASS_MI_TO_SI";
    }

    protected String getMappedIdentifier() {
	return "CSM_PROP_MI_PTR";
    }

    /**
     * Items offered for attaching come from the supplier item class CSM_CLASS_SI.
     */
    protected String getAttachClassName(ModelManager mm, XDConnection conn) throws Exception {
	return getClassName(mm, conn, "CSM_CLASS_SI");
    }

    protected boolean attach(String stateId, PageRequest request) throws Exception {
	return createMItoSI(stateId, request);
    }

    /**
     * The property order is the reverse of SItoMIEventsHandler.createSItoMI, which names the same
     * two pointers swapped.
     */
    public boolean createMItoSI(String stateId, PageRequest request) throws Exception {
	return createLinks(stateId, request, "CSM_PROP_MI_PTR", "CSM_PROP_SI_PTR");
    }
}
