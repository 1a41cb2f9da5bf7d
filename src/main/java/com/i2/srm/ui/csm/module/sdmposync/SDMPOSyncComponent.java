/*
 * Registers the user-synchronisation screen as an eXcalibur component by wiring together its event
 * handler, config data and XML data source. createModel returns no model, so the SDMPOSyncModel
 * comes from the event handler and reaches getXMLDataSource through the framework. That method
 * casts the model it receives, so it expects that type.
 */
package com.i2.srm.ui.csm.module.sdmposync;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * SDMPOSyncComponent class extends ExcaliburComponent class
 * and overrides and implements all necessary method to 
 * define this component as eXcalibur component.
 * 
 *
 */ 

public class SDMPOSyncComponent extends DefaultExcaliburComponent
{
   
    /**
     * Constructor
     */
    public SDMPOSyncComponent()
    {        
       ;
    }
    
    /**
     * Returns no model; the event handler creates the SDMPOSyncModel
     */
    public ExcaliburComponentModel createModel(XDConnection conn, 
                                                String stateId, 
                                                String page) throws ExcaliburException
    {                                                    
        // The framework gets its model from SDMPOSyncEventHandler instead, which builds and stores
        // it per state.
        return null;
    }
                                                    
    /**
     * Creates ExcaliburConfigData
     */
    public ExcaliburConfigData getConfigDataSource()
    {
        // The config data is created on first use and cached in _configData, so later calls return
        // the same instance.
        if (_configData == null)
            _configData = new ExcaliburConfigData(this);        
        return _configData;
    }
    
    /**
     * Creates SDMPOSyncEventHandler
     */
    public ExcaliburEventHandler getEventHandler()
    {
        // A new handler is built on every call; handlers keep no state between requests apart from
        // what they store through ExcaliburUtil.
        return new SDMPOSyncEventHandler(this);    
    }
                                                
    /**
     * Creates SDMPOSyncXMLData
     */
    public ExcaliburXMLData getXMLDataSource(XMLData xmlData, 
                                                ExcaliburConfigData configDataSource, 
                                                ExcaliburComponentModel model, 
                                                String stateId, 
                                                PageRequest request) throws ExcaliburException
    {
        try
        {
            // The cast expects the model produced by SDMPOSyncEventHandler; a cast failure or a
            // constructor error is wrapped in ExcaliburException.
            return new SDMPOSyncXMLData(request, (SDMPOSyncModel)model, this);
        }
        catch (Exception e)
        {
            throw new ExcaliburException(e);
        }
    }            
    
    /**
     * Public invoke method for the component
     * @throws ExcaliburException on any failure.
     */
    public void invoke(PageRequest request) throws ExcaliburException
    {
        super.invoke(request);        
    }    
    
}
