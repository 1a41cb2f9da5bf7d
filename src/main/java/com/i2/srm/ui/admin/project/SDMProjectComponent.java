/*
 * Connects an SDM project page to the Excalibur results framework. It supplies an event handler
 * tied to this component, logs when invoked in debug mode before deferring to the superclass, and
 * builds the page's XML data source from an SDMProjectModel.
 */
package com.i2.srm.ui.admin.project;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class SDMProjectComponent extends ResultsComponent {

    public ExcaliburEventHandler getEventHandler() {
        // Each call creates a new handler bound to this component.
        return new SDMProjectEventHandler(this);
    }

    @Override
    public void invoke(PageRequest r) throws ExcaliburException {
        if (Output.Debug)
            Output.writeWithSessionId(r, "Inside invoke SDM Project Component", 5);

        // Logging happens first so the trace appears before the superclass handles the request.
        super.invoke(r);
    }

    public ExcaliburComponentModel createModel(XDConnection connection, String nextExcaliburStepName, String step) throws ExcaliburException {
        return null;
    }

    public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData excaliburConfigData, ExcaliburComponentModel excaliburComponentModel, String s, PageRequest r) throws ExcaliburException {
        try {
            // A model that is not an SDMProjectModel fails this cast with a ClassCastException.
            return new SDMProjectXMLData(r, (SDMProjectModel) excaliburComponentModel, this, data, s);
        } catch (Exception ex) {
            // Any failure, including that cast, reaches callers only as an ExcaliburException.
            throw new ExcaliburException(ex);
        }
    }
}
