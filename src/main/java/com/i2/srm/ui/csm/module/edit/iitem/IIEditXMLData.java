/*
 * Page writer for internal items that adds nothing to ItemEditXMLData and forwards each
 * constructor's arguments unchanged.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.srm.ui.csm.module.edit.ItemEditXMLData;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Writes the edit page of internal items.
 */
public class IIEditXMLData extends ItemEditXMLData {

    /**
     * Takes the model as an IIEditModel, so only the model that IIEditEventHandler builds fits
     * here.
     */
    public IIEditXMLData(XMLData xml, IIEditModel model, String stateId, ItemEditComponent component,
	PageRequest request) throws Exception {
	super(xml, model, stateId, component, request);
    }

    /**
     * Carries only the component and the request, with no model or state id.
     */
    public IIEditXMLData(ExcaliburComponent component, PageRequest request) {
	super(component, request);
    }
}
