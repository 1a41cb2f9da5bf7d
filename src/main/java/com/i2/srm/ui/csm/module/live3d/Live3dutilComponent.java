/*
 * Ties the Live3dutil pieces into the Excalibur framework. Events go to a Live3dutilEventHandler,
 * which creates and stores the Live3dutilModel, and output comes from a Live3dutilXMLData built
 * over that model. createModel returns null because the handler's doInitModel makes the model.
 */
package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class Live3dutilComponent extends DefaultExcaliburComponent
{
    public ExcaliburComponentModel createModel(XDConnection xdConnection, String type, String bean) throws ExcaliburException {
        return null;
    }

    /**
     * Built on first use and cached in the inherited _configData field for later calls.
     */
    public ExcaliburConfigData getConfigDataSource() {
        if (_configData == null)
            _configData = new ExcaliburConfigData(this);
        return _configData;
    }

    public ExcaliburEventHandler getEventHandler() {
        // A new handler is created on every call.
        return new Live3dutilEventHandler(this);
    }

    public ExcaliburXMLData getXMLDataSource(XMLData writer, ExcaliburConfigData config, ExcaliburComponentModel model, String xsl, PageRequest request) throws ExcaliburException
    {
        Output.write("Inside Live3dutilComponent getXMLDataSource");
        try{
            // The model must be a Live3dutilModel. A failing cast or constructor error is wrapped
            // in an ExcaliburException.
            return new Live3dutilXMLData(request, (Live3dutilModel) model, this);
        }
        catch (Exception ex){
            throw new ExcaliburException(ex);
        }
    }

    public void invoke(PageRequest request) throws ExcaliburException {
        Output.write("Inside Live3dutilComponent invoke");
        super.invoke(request);
    }
}
