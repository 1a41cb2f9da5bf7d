package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;

/**
 * The component of a CSM search page (advanced and keyword search); its
 * event handler builds the CSMExSearchModel.
 */
public abstract class CSMExSearchComponent extends DefaultExcaliburComponent {

    /**
     * No model is built here; the event handler builds it.
     */
    public ExcaliburComponentModel createModel(XDConnection connection, String stateId, String name) {
        return null;
    }

    public ExcaliburConfigData getConfigDataSource() {
        // The config data is made on the first call and the same object is returned afterwards.
        if (_configData == null) {
            _configData = new ExcaliburConfigData(this);
        }
        return _configData;
    }
}
