/*
 * Wires the item cross-reference view into the Excalibur framework. It creates the config data
 * once, hands out a new SDMCrossRefEventHandler on each request for one, and renders the model
 * that handler builds through SDMCrossRefXMLData. invoke logs a debug line and then passes control
 * to the base component.
 */
package com.i2.srm.ui.csm.module.SDMItemCrossRef;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * This component displays the cross-referenced item id's of an item.
 * 
 */
public class SDMCrossRefComponent extends DefaultExcaliburComponent {

    public ExcaliburComponentModel createModel(XDConnection conn, String className, String objectID) throws ExcaliburException {
        return null;
    }

    public ExcaliburConfigData getConfigDataSource() {
        // The config data is built on the first call and reused by every later call on this
        // component instance.
        if (_configData == null) {
            _configData = new ExcaliburConfigData(this);
        }
        return _configData;
    }

    public ExcaliburEventHandler getEventHandler() {
        // Each call returns a fresh handler, and that handler keeps its connection and last model
        // in its own fields, so every returned instance starts with no connection.
        return new SDMCrossRefEventHandler(this);
    }

    public ExcaliburXMLData getXMLDataSource(XMLData parent, ExcaliburConfigData config, ExcaliburComponentModel model,
            String name, PageRequest pageRequest) throws ExcaliburException {
    	try {
            // The cast expects the model built by SDMCrossRefEventHandler; a failed cast or any
            // error from the constructor is rethrown as an ExcaliburException.
            return new SDMCrossRefXMLData(pageRequest, (SDMCrossRefModel) model, this);

        } catch (Exception e) {
        	throw new ExcaliburException(e);
        }
      }
    
     public void invoke(PageRequest pageRequest) throws ExcaliburException {
		    CommonFunc.debug("Inside invoke SDM Cross ref Component");
		    super.invoke(pageRequest);
	}

}
