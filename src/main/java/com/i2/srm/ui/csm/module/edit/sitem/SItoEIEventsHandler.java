/*
 * Tab handler that links a supplier item to internal items through link class CSM_CLASS_EI_TO_SI,
 * keyed on CSM_PROP_SI_PTR. QualifiedSIEventHandler passes the same link class and pointer when it
 * qualifies supplier items from the internal item side.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.module.edit.EditMappingEventHandler;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * Event handling of the tab of the internal items that use the edited supplier items
 * (class alias CSM_CLASS_EI_TO_SI).
 */
public class SItoEIEventsHandler extends EditMappingEventHandler {

    public SItoEIEventsHandler(ExcaliburComponent handler) {
	super(handler);
    }

    protected String getMappingClassAlias() {
	return "CSM_CLASS_EI_TO_SI";
    }

    protected String getMappedIdentifier() {
	return "CSM_PROP_SI_PTR";
    }

    /**
     * Items offered for attaching come from the internal item class CSM_CLASS_II.
     */
    protected String getAttachClassName(ModelManager mm, XDConnection conn) throws Exception {
	return getClassName(mm, conn, "CSM_CLASS_II");
    }

    protected boolean attach(String stateId, PageRequest request) throws Exception {
	return createSItoEI(stateId, request);
    }

    /**
     * CSM_PROP_SI_PTR comes first and matches getMappedIdentifier, with CSM_PROP_EI_PTR second,
     * the same pattern MItoEIEventsHandler follows.
     */
    public boolean createSItoEI(String stateId, PageRequest request) throws Exception {
	return createLinks(stateId, request, "CSM_PROP_SI_PTR", "CSM_PROP_EI_PTR");
    }
}
