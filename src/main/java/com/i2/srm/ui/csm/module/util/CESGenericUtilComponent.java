/*
 * Excalibur component for PLM project access: it creates a CESGenericUtilModel, hands events to
 * CESGenericUtilEventHandler, which stores the user's accessible project names in the session, and
 * renders them through CESGenericUtilXMLData. The config data object is built once and reused,
 * while event handlers and XML data objects are new on every call.
 */
package com.i2.srm.ui.csm.module.util;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class CESGenericUtilComponent
extends DefaultExcaliburComponent
{

    /**
     * @see com.i2.ui.excalibur.DefaultExcaliburComponent#createModel(com.i2.explore.xdapi.XDConnection, java.lang.String, java.lang.String)
     */
    public ExcaliburComponentModel createModel(XDConnection connection, String id, String key)
    throws ExcaliburException
    {
        return new CESGenericUtilModel(connection, id, key);
    }
    
    /**
     * @see com.i2.ui.excalibur.DefaultExcaliburComponent#getConfigDataSource()
     */
    public ExcaliburConfigData getConfigDataSource()
    {
        // Created on the first call and kept in _configData, so later calls return the same
        // instance.
        if(_configData == null)
        {
            _configData = new ExcaliburConfigData(this);
        }
        return _configData;
    }

    /**
     * @see com.i2.ui.excalibur.DefaultExcaliburComponent#getEventHandler()
     */
    public ExcaliburEventHandler getEventHandler()
    {
        // The handler holds only the component reference passed here.
        return new CESGenericUtilEventHandler(this);
    }

    /**
     * @see com.i2.ui.excalibur.DefaultExcaliburComponent#getXMLDataSource(com.i2.webdriver.rwadmin.pages.XMLData, com.i2.ui.excalibur.ExcaliburConfigData, com.i2.ui.excalibur.ExcaliburComponentModel, java.lang.String, com.i2.webdriver.rwadmin.pages.PageRequest)
     */
    public ExcaliburXMLData getXMLDataSource(XMLData currentSchema, ExcaliburConfigData configData, ExcaliburComponentModel model, String key, PageRequest request)
    throws ExcaliburException
    {
        try
        {
            // Only the request is used; schema, config data, model and key are ignored because the
            // XML data reads its list from the session.
            return (ExcaliburXMLData)new CESGenericUtilXMLData(request, this);
        }
        catch(Exception e)
        {
            // Any construction failure is wrapped, so callers see only ExcaliburException.
            throw new ExcaliburException(e);
        }
    }

    /**
     * @see com.i2.ui.excalibur.DefaultExcaliburComponent#invoke(com.i2.webdriver.rwadmin.pages.PageRequest)
     */
    public void invoke(PageRequest request)
    throws ExcaliburException
    {
       super.invoke(request);
    }

}
