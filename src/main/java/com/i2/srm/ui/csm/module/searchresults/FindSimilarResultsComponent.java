/*
 * Results component for find-similar searches. invoke first stores the session's ModelManager from
 * the servlet request and then runs the parent invoke. The event handler and XML source it hands
 * out are the find-similar variants, built around that manager and the results model.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class FindSimilarResultsComponent extends SDMResultsComponent {
	

	ModelManager mm;

	public ExcaliburEventHandler getEventHandler() {
		if (Output.Debug)
			Output.write("Inside SDMResultsComponents event handler:");

		// mm is set only by invoke, so a handler created before invoke receives null.
		return new FindSimilarResultsEventHandler(this, mm);
	}

	public ExcaliburXMLData getXMLDataSource(XMLData out, ExcaliburConfigData configData, ExcaliburComponentModel model, 
			String data, PageRequest request) throws ExcaliburException{
		try {
			// The cast requires a ResultsModel; a failed cast or constructor error is logged and
			// rethrown as ExcaliburException.
			return new FindSimilarResultsXMLData(out, (ResultsModel)model, data, this, request); 
		} catch (Exception e) {
			Output.write(e);
			throw new ExcaliburException(e);
		}
	}

	public void invoke(PageRequest request) throws ExcaliburException {
		if (Output.Debug)
			Output.write("Inside SDM Invoke");
		// GetModel which has all the information about the session
		try {
			mm = SessionUtils.getModelManager(request.getServletRequest());
		} catch(Exception e){
			// The lookup failure is replaced by an exception with a fixed message, and
			// super.invoke does not run.
			throw new ExcaliburException("In CSMExResultsComponent:invoke() - ModelManager Object is not found");
		}
		super.invoke(request);
	}

}
