/*
 * Excalibur component for the item-details header. It builds no model itself: the event handler it
 * returns creates and stores the model. It caches one config data object and wraps the stored
 * model in SDMItemDetailsHeaderXMLData for rendering.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class SDMItemDetailsHeaderComponent extends DefaultExcaliburComponent {

    /**
     * Returns null; SDMItemDetailsHeaderEventHandler.doInitModel builds the model and stores it
     * through ExcaliburUtil.setModel.
     */
    public ExcaliburComponentModel createModel(XDConnection xdconnection, String s, String s1) throws ExcaliburException {
        return null;
    }

    public ExcaliburConfigData getConfigDataSource() {
        // _configData is inherited; it is created on first use and the same instance is returned
        // afterwards.
        if (_configData == null) {
            _configData = new ExcaliburConfigData(this);
        }
        return _configData;
    }

    public ExcaliburEventHandler getEventHandler() {
        // Each call gets a new handler, so handler fields such as the loaded tab table start empty
        // per instance.
        return new SDMItemDetailsHeaderEventHandler(this);
    }

    public ExcaliburXMLData getXMLDataSource(XMLData xmldata, ExcaliburConfigData excaliburconfigdata, ExcaliburComponentModel excaliburcomponentmodel, String s, PageRequest pagerequest) throws ExcaliburException {
        try {
            // The cast requires an SDMItemDetailsHeaderModel; a model of another type raises
            // ClassCastException, which the catch wraps as ExcaliburException.
            return new SDMItemDetailsHeaderXMLData(pagerequest, (SDMItemDetailsHeaderModel) excaliburcomponentmodel, this);
        }
        catch (Exception e) {
            throw new ExcaliburException(e);
        }

    }

    public void invoke(PageRequest pagerequest) throws ExcaliburException {
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug(("Inside ItemdetailsComponent.invoke"));
        super.invoke(pagerequest);
    }


}
