/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * a component that lists the rows of a class a page at a time.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class ResultsComponent extends DefaultExcaliburComponent {

    public ResultsComponent() {
    }

    public void invoke(PageRequest request) throws ExcaliburException {
        super.invoke(request);
    }

    public ExcaliburComponentModel createModel(XDConnection connection, String stateId, String name)
            throws ExcaliburException {
        return null;
    }

    public ExcaliburConfigData getConfigDataSource() {
        if (_configData == null) {
            _configData = new ResultsConfigData(this);
        }
        return _configData;
    }

    public ExcaliburEventHandler getEventHandler() {
        return new ResultsEventHandler(this);
    }

    public ExcaliburXMLData getXMLDataSource(XMLData xml, ExcaliburConfigData config,
            ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException {
        try {
            return new ResultsXMLData(xml, (ResultsModel) model, stateId, this, request);
        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
    }
}
