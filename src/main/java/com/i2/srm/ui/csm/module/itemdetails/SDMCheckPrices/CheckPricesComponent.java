package com.i2.srm.ui.csm.module.itemdetails.SDMCheckPrices;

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

/**
 * Connects the check-prices screen to the Excalibur framework. It keeps no model of its own: the
 * event handler builds and stores the CheckPricesModel.
 */
public class CheckPricesComponent extends DefaultExcaliburComponent
{

    /**
     * Default constructor
     */
    public CheckPricesComponent()
    {
        super();
    }

    /**
     * Instantiates the Model for this component. Since there is no model used in this component
     * this function will return null.
     */
    public ExcaliburComponentModel createModel(XDConnection xdConn,
            String stateId,
            String name) throws ExcaliburException
    {
        return null;
    }

    /**
     * Returns the data source used by the component
     * 
     * @return        The datasource
     */
    public ExcaliburConfigData getConfigDataSource()
    {
        // The config data is created on the first call and the same instance is returned after
        // that.
        if (_configData == null)
            _configData = new ExcaliburConfigData(this);

        return _configData;
    }

    /**
     * Creates an event handler for this component.
     */
    public ExcaliburEventHandler getEventHandler()
    {
        // Returns a new handler instance on every call.
        return new CheckPricesEventHandler(this);
    }

    /**
     * Returns the datasource
     */
    public ExcaliburXMLData getXMLDataSource(XMLData xmlData, ExcaliburConfigData config, ExcaliburComponentModel model,
            String stateId, PageRequest req) throws ExcaliburException
    {

        try
        {
            // The model is cast to CheckPricesModel, so a model of any other type fails here and
            // is rethrown as an ExcaliburException.
            return new CheckPricesXMLData(req, (CheckPricesModel) model, this);
        } catch (Exception e)
        {
            throw new ExcaliburException(e);
        }

    }

    /**
     * Component initialized.
     */
    public void invoke(PageRequest req) throws ExcaliburException
    {
        if (DiscoveryConstants.DEBUG)
        {
            CommonFunc.debug("Inside ItemdetailsComponent.invoke");
        }
        super.invoke(req);
    }

    
    
}
