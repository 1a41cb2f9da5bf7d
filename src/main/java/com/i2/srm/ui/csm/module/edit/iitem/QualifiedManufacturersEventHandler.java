package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.module.edit.EditMappingEventHandler;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * Event handling of the tab of the manufacturers qualified for the edited internal items
 * (class alias CSM_II_QUALIFIED_MANUFACTURERS).
 */
public class QualifiedManufacturersEventHandler extends EditMappingEventHandler {

    public QualifiedManufacturersEventHandler(ExcaliburComponent handler) {
	super(handler);
    }

    protected String getMappingClassAlias() {
	return "CSM_II_QUALIFIED_MANUFACTURERS";
    }

    protected String getMappedIdentifier() {
	return "CSM_QUALIFIER_PTR";
    }

    protected String getAttachClassName(ModelManager mm, XDConnection conn) throws Exception {
	// The class to attach is whatever CSM_QUALIFIED_ORG_PTR points to, not a fixed alias. The
	// suppliers tab resolves it the same way.
	return getPointedClassName(mm, conn, "CSM_QUALIFIED_ORG_PTR");
    }

    /**
     * The rows point to the qualifiers of the edited items (QLFR_OBJID).
     */
    protected String getMappedObjIds(String stateId, PageRequest request) {
	// Null when the item or organization was unknown at load, or when no link joins them.
	return (String) _util.getStateAttribute(stateId, request, "QLFR_OBJID");
    }

    protected boolean attach(String stateId, PageRequest request) throws Exception {
	return attachManufacturer(stateId, request);
    }

    public boolean attachManufacturer(String stateId, PageRequest request) throws Exception {
	// Passes null for the link class and link property, unlike the item tabs. Apart from the
	// alias, this handler matches QualifiedSuppliersEventHandler.
	return qualify(stateId, request, "CSM_QUALIFIED_ORG_PTR", null, null);
    }
}
