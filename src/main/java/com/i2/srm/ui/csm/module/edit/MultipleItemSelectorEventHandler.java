package com.i2.srm.ui.csm.module.edit;

import com.i2.srm.ui.csm.module.edit.company.CEItemSelectorEventHandler;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

/**
 * Event handling of the Multiple Item Selector: as the Item Selector, but
 * select hands every selected object to the mapping model of the invoker
 * (its objects to attach), and calls the invoker's page back with the
 * event attach.
 */
public class MultipleItemSelectorEventHandler extends CEItemSelectorEventHandler {

    /**
     * The Constructor
     * @param handler The component handler
     */
    public MultipleItemSelectorEventHandler(ExcaliburComponent handler) {
	super(handler);
    }

    protected String getReturnEvent(String event) {
	// select calls the invoker back with attach. cancel, and any other event, calls it back with
	// noop.
	return event.equals("select") ? "attach" : "noop";
    }

    /**
     * Gives the selected object ids to the invoker's mapping model.
     * @param stateId The state of the selector
     * @param request The page request
     * @param objIds The selected object ids
     */
    protected void handOnSelection(String stateId, PageRequest request, ArrayList objIds) throws Exception {
	// Same key as the base class's private key(INVOKER_COMPONENT): the component name plus the
	// suffix.
	String component = (String) _util.getStateAttribute(stateId, request,
	    _handler.getComponentName() + INVOKER_COMPONENT);
	// The mapping model is looked up under the selector's own state, not under its start state as
	// in the base class.
	ExcaliburComponentModel model = component == null ? null : ExcaliburUtil.getModel(stateId, component, request);
	// Also throws when no invoker component was kept. Unlike the base class, all selected ids are
	// handed on, not just the first.
	if (!(model instanceof EditMappingModel)) {
	    throw new ExcaliburException("eXcalibur: no items to attach to for " + component);
	}
	((EditMappingModel) model).setToAttachObjIds(objIds);
    }
}
