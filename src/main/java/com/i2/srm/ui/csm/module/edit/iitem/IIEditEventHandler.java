package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.edit.ItemEditEventHandler;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * Event handling of the edit page of internal items (class alias CSM_CLASS_II).
 * Opening an item keeps in the state the item (ITEM_OBJID), the consumer
 * organization (ORG_OBJID) and the item's link to it, its qualifier
 * (QLFR_OBJID), which the qualified manufacturers and suppliers tabs read.
 */
public class IIEditEventHandler extends ItemEditEventHandler {

    public IIEditEventHandler(ExcaliburComponent handler) {
	super(handler);
    }

    protected String getItemClassAlias() {
	return "CSM_CLASS_II";
    }

    protected ItemEditModel createEditModel(XDConnection conn, String stateId, ModelManager mm, XDClass cls,
	XDForm itemForm) throws Exception {
	// doLoadModel casts the initialized model to IIEditModel, so this must keep returning that
	// type.
	return new IIEditModel(conn, _handler.getComponentName(), stateId, mm, cls, itemForm);
    }

    /**
     * Loads the model, then stores the item and organization ids in the state. The qualifier is
     * looked up only when both ids are known. Otherwise QLFR_OBJID is overwritten with null rather
     * than left alone, so the qualification tabs, which read it, never see the qualifier of an
     * item opened earlier in the same state.
     */
    public IIEditModel doLoadModel(String stateId, PageRequest request) throws Exception {
	IIEditModel model = (IIEditModel) doInitForEdit(stateId, request);
	String itemObjId = getItemObjId(stateId, request);
	String orgObjId = getOrgObjId(stateId, request);
	_util.setStateAttribute(stateId, request, "ITEM_OBJID", itemObjId);
	_util.setStateAttribute(stateId, request, "ORG_OBJID", orgObjId);
	if (itemObjId != null && orgObjId != null) {
	    _util.setStateAttribute(stateId, request, "QLFR_OBJID", getQualifierPtr(model, orgObjId, itemObjId));
	} else {
	    _util.setStateAttribute(stateId, request, "QLFR_OBJID", null);
	}
	return model;
    }

    /**
     * The object id of the item's link to the consumer organization
     * (CSM_CLASS_ITEM_TO_CO), which qualifies manufacturers and suppliers
     * for the item; null where there is none.
     */
    protected String getQualifierPtr(IIEditModel model, String orgObjId, String itemObjId) throws Exception {
	XDForm form = model.getModelManager().getDiscoveryClasses()
	    .getXDClass(model.getXDConnection(), "CSM_CLASS_ITEM_TO_CO").getDefaultXDForm();
	form.getXDFormPropertyByDBName("CDM_ITEM_PTR").setStringValue(itemObjId);
	form.getXDFormPropertyByDBName("CDM_CONSUMER_PTR").setStringValue(orgObjId);
	XDItemSet set = form.getXDItemSet();
	// Only the first match is used, so with several links for one item and organization, the
	// query's order decides which one is taken. Null when nothing matches.
	return set.executeQuery() > 0 ? set.getXDItem(0).getObjectID() : null;
    }
}
