package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * The component of an item edit page (manufacturer, supplier or internal
 * items): its event handler opens the items with their specifications,
 * takes the entered values, reclassifies and saves them; its XML data writes
 * them for editing.
 */
public abstract class ItemEditComponent extends DefaultExcaliburComponent {

    public ExcaliburConfigData getConfigDataSource() {
	// The config data is made on the first call and the same object is returned after that.
	if (_configData == null) {
	    _configData = new ExcaliburConfigData(this);
	}
	return _configData;
    }

    /**
     * The event handler builds and saves the model; there is no other.
     */
    public ExcaliburComponentModel createModel(XDConnection conn, String stateId, String name)
	throws ExcaliburException {
	// Returns null; any model comes from the event handler.
	return null;
    }

    public void invoke(PageRequest request) throws ExcaliburException {
	super.invoke(request);
    }
}
