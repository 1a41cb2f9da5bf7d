/*
 * Wires the change-group action into the eXcalibur framework. Its handler reassigns the creator
 * organization of selected manufacturer items and stores the edited item set in a
 * ChangeGroupModel. Its XML source turns that item set's edit results into either an error element
 * or no output. The config data object is created on first request and reused afterwards.
 */
package com.i2.srm.ui.csm.module.changeGroup;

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

public class ChangeGroupComponent extends DefaultExcaliburComponent {

    /**
     * @see com.i2.ui.excalibur.ExcaliburComponent#createModel(XDConnection,
     *      String, String)
     */
    public ExcaliburComponentModel createModel(XDConnection conn, String modelName, String className) throws ExcaliburException {
        // Returns no model here; ChangeGroupEventHandler.doInitModel builds the ChangeGroupModel
        // this page renders.
        return null;
    }

    /**
     * @see com.i2.ui.excalibur.ExcaliburComponent#getConfigDataSource()
     */
    public ExcaliburConfigData getConfigDataSource() {
        if (_configData == null) {
            // Created lazily once per component instance; later calls return the same object.
            _configData = new ExcaliburConfigData(this);
        }
        return _configData;
    }

    /**
     * @see com.i2.ui.excalibur.ExcaliburComponent#getEventHandler()
     */
    public ExcaliburEventHandler getEventHandler() {
        // A fresh handler is built per call, holding only this component reference.
        return new ChangeGroupEventHandler(this);
    }

    /**
     * @see com.i2.ui.excalibur.ExcaliburComponent#getXMLDataSource(XMLData,
     *      ExcaliburConfigData, ExcaliburComponentModel, String, PageRequest)
     */
    public ExcaliburXMLData getXMLDataSource(XMLData xmlData, ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId, PageRequest pageRequest)
            throws ExcaliburException {
        try {
            // The model must be a ChangeGroupModel; a failed cast or a constructor failure reaches
            // callers as ExcaliburException.
            return new ChangeGroupXMLData(pageRequest, (ChangeGroupModel) model, this);
        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
    }

    /**
     * @see com.i2.ui.excalibur.DefaultExcaliburComponent#invoke(PageRequest)
     */
    public void invoke(PageRequest pageRequest) throws ExcaliburException {
        // Debug output appears only when the DEBUG flag is set; the call always goes on to the
        // inherited invoke.
        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("Inside ItemdetailsComponent.invoke");
        }
        super.invoke(pageRequest);
    }

}
