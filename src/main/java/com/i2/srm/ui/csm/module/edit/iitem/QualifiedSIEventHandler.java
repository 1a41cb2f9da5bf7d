package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.module.edit.EditMappingEventHandler;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * Event handling of the tab of the supplier items qualified for the edited internal items
 * (class alias CSM_II_QUALIFIED_SI).
 */
public class QualifiedSIEventHandler extends EditMappingEventHandler {

    public QualifiedSIEventHandler(ExcaliburComponent handler) {
	super(handler);
    }

    protected String getMappingClassAlias() {
	return "CSM_II_QUALIFIED_SI";
    }

    /**
     * Rows of CSM_II_QUALIFIED_SI are matched on CSM_QUALIFIER_PTR against the qualifier id that
     * getMappedObjIds reads from the state.
     */
    protected String getMappedIdentifier() {
	return "CSM_QUALIFIER_PTR";
    }

    protected String getAttachClassName(ModelManager mm, XDConnection conn) throws Exception {
	return getClassName(mm, conn, "CSM_CLASS_SI");
    }

    /**
     * The rows point to the qualifiers of the edited items (QLFR_OBJID).
     */
    protected String getMappedObjIds(String stateId, PageRequest request) {
	// Null when the item or organization was unknown at load, or when no link joins them.
	return (String) _util.getStateAttribute(stateId, request, "QLFR_OBJID");
    }

    protected boolean attach(String stateId, PageRequest request) throws Exception {
	return attachSupplierItem(stateId, request);
    }

    public boolean attachSupplierItem(String stateId, PageRequest request) throws Exception {
	// Unlike the organization tabs, which pass null for both, this also passes a link class
	// (CSM_CLASS_EI_TO_SI) and its property.
	return qualify(stateId, request, "CSM_QUALIFIED_ITEM_PTR", "CSM_CLASS_EI_TO_SI", "CSM_PROP_SI_PTR");
    }
}
