package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Writes a mapping tab: the link rows as a results list, then the outcome
 * of the last attach (its alerts and the exceptions of the rows that failed).
 */
public class EditMappingXMLData extends ResultsXMLData {

    public EditMappingXMLData(XMLData xml, ResultsModel model, String stateId, ResultsComponent component,
	PageRequest request) throws XDException {
	super(xml, model, stateId, component, request);
    }

    public void toXML(XMLData xml) throws Exception {
	// The rows are written first, so the attach outcome follows them on the page.
	super.toXML(xml);
	UIHelper.addAlert(_request, _model.getAlerts(), _model.getExceptions(), _model.getHasError());
    }
}
