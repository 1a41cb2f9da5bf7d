/*
 * Page writer for supplier items that adds nothing to ItemEditXMLData and forwards each
 * constructor's arguments unchanged.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.srm.ui.csm.module.edit.ItemEditXMLData;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Writes the edit page of supplier items.
 */
public class SIEditXMLData extends ItemEditXMLData {

    /**
     * SIEditComponent.getXMLDataSource calls this form, with the model already cast to
     * SIEditModel.
     */
    public SIEditXMLData(XMLData xml, SIEditModel model, String stateId, ItemEditComponent component,
	PageRequest request) throws Exception {
	super(xml, model, stateId, component, request);
    }

    /**
     * Carries only the component and the request.
     */
    public SIEditXMLData(ExcaliburComponent component, PageRequest request) {
	super(component, request);
    }
}
