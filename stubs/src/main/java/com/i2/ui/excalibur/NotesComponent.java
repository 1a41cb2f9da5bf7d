/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * a component that shows the notes of one catalog object and adds, edits and deletes them.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class NotesComponent extends DefaultExcaliburComponent {

    public NotesComponent() {
    }

    public ExcaliburComponentModel createModel(XDConnection connection, String stateId, String name)
            throws ExcaliburException {
        return null;
    }

    public ExcaliburConfigData getConfigDataSource() {
        if (_configData == null) {
            _configData = new NotesConfigData(this);
        }
        return _configData;
    }

    public ExcaliburEventHandler getEventHandler() {
        return new NotesEventHandler(this);
    }

    public ExcaliburXMLData getXMLDataSource(XMLData xml, ExcaliburConfigData config,
            ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException {
        try {
            return new NotesXMLData(xml, (NotesConfigData) config, (NotesModel) model, stateId, this, request);
        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
    }
}
