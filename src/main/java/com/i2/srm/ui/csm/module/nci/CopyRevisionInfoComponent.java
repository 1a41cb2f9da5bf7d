/*
 * Backs the copy-revision-info page. Events go to a CopyRevisionInfoEventHandler, which builds and
 * returns the CopyRevisionInfoModel. Page output comes from a CopyRevisionInfoXMLData built on
 * that model. createModel returns null because the model comes from the handler, not from here.
 */
package com.i2.srm.ui.csm.module.nci;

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

public class CopyRevisionInfoComponent extends ResultsComponent {

    @Override
    public ExcaliburEventHandler getEventHandler() {
        return new CopyRevisionInfoEventHandler(this);
    }

    @Override
    public ExcaliburComponentModel createModel(XDConnection xdconn, String compName, String pageName)
    throws ExcaliburException {
        return null;
    }

    @Override
    public ExcaliburXMLData getXMLDataSource(XMLData parentXml, ExcaliburConfigData configData, ExcaliburComponentModel exModel, String name, PageRequest req) throws ExcaliburException {
        try {
            // The model passed in must be a CopyRevisionInfoModel, as the handler builds it. Any
            // failure here, a failed cast included, is rethrown wrapped in an ExcaliburException.
            return new CopyRevisionInfoXMLData(req, (CopyRevisionInfoModel)exModel, this, parentXml,  name);
        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
    }

    public void invoke(PageRequest req) throws ExcaliburException  {
        // Writes a debug trace only, then hands over to the parent's invoke.
        if (Output.Debug) {
            Output.writeWithSessionId(req, "Inside invoke SDM Project Component",5);
        }
        super.invoke(req);
    }


}
