/*
 * Exposes attribute sync as a results component by wiring in an AttributeSyncEventHandler, which
 * does the work for each event, and an AttributeSyncXMLData, which renders the model that handler
 * returns. createModel yields no model, so the model passed to getXMLDataSource is cast to
 * AttributeSyncModel. Config data is built on first request and reused after that.
 */
package com.i2.srm.ui.csm.module.attributesync;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class AttributeSyncComponent extends ResultsComponent {
	
	 /**
	  * Each call makes a new handler bound to this component, so a handler keeps no fields from
	  * one call to the next.
	  */
	 public ExcaliburEventHandler getEventHandler(){
             return new AttributeSyncEventHandler(this);
      }
     public ExcaliburComponentModel createModel(
             XDConnection conn, String cmpName, String queryType)
             throws ExcaliburException
     {
        return null;
     }
  
     public ExcaliburXMLData getXMLDataSource(
             XMLData xml, ExcaliburConfigData configData,
             ExcaliburComponentModel m, String eventName, PageRequest req)
             throws ExcaliburException
     {
        try
        {
        	// A model of any other type throws ClassCastException here, which the catch below
        	// rethrows wrapped in an ExcaliburException.
        	AttributeSyncModel _model = (AttributeSyncModel)m;
        	AttributeSyncXMLData xmlData = new AttributeSyncXMLData(req, _model, this, xml, eventName);
        	return xmlData;
        }catch (Exception e){
        	throw new ExcaliburException(e);
        }
        
    
     }
   
        
    public ExcaliburConfigData getConfigDataSource()
    {
        // _configData is an inherited field; it is created on the first call and reused on every
        // later call.
        if( _configData == null )
        {
            _configData =
                    new ExcaliburConfigData(this);
        }
        return _configData;
    }
    
    
    /**
     * Handles an event.
     * @param req a PageRequest containing the event details
     * @exception ExcaliburException if an error occurs
     **/
    public void invoke(PageRequest req) throws ExcaliburException {
    	
        if (Output.Debug)
        	Output.writeWithSessionId(req,"Inside invoke Attribute Sync Component",5);
        // Adds only a debug trace; the parent does all the event handling.
        super.invoke(req);
    }

}
