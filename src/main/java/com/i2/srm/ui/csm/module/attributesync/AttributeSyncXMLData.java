/*
 * Writes the model as XML, choosing the output by the component's current event. For the read
 * event, it writes ADD_ATTRIBUTES with one ATTRIBUTE element per stored map. For the update event,
 * it writes EDITSTATUS with one SDMITEM per status entry. Any other event adds no elements.
 */
package com.i2.srm.ui.csm.module.attributesync;

import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Default XML data source for attribute sync Component.
 *
 */
public class AttributeSyncXMLData
    extends ExcaliburXMLData
{
	PageRequest _req=null;
	AttributeSyncComponent _comp;
	AttributeSyncModel _model;

    /**
     * Create a component data source given a model.
     * @param req the request being processed
     * @param model the components data model
     * @param comp the component getting data
     * @param dataSource the XMLData object (not used here)
     * @param eventName the event name (not used here)
     */
    public AttributeSyncXMLData(
    		PageRequest req,AttributeSyncModel model, 
    		AttributeSyncComponent comp,XMLData dataSource, 
    		String eventName) 
    {
        super(
                comp, req);
        _comp = comp;
        _model = model;
        _req = req;
        

    }

    public void toXML(XMLData xmldata) throws Exception
    {
    	
    	String eventName = _comp.getEvent(_req);
    	if(Output.Debug)
    		Output.writeWithSessionId(_req,"eventName :: "+eventName,5);

    	if(eventName.equals("getPLMSysIdAttributes")){
        	
        	xmldata.addStartTag("ADD_ATTRIBUTES");
        	Vector PLMAttb = _model.getAttributesMap();
        	// With no list, only an empty ADD_ATTRIBUTES pair is written.
        	if(PLMAttb != null){
        		
        	for(int i=0; i<PLMAttb.size();i++)
        		try{
        		xmldata.addStartTag("ATTRIBUTE");
        		HashMap map = (HashMap)PLMAttb.get(i);
        		Iterator it =  map.keySet().iterator();
        		String key;
        		while (it.hasNext()) {
        			key = (String) it.next();
        		    String val = (String) map.get(key);
        		 // Keys already carry underscores from the handler, so this changes only keys that
        		 // still have spaces.
        		 String tempkey = key.replaceAll(" ","_");
        		// Null, the literal text "null" and "UnAssigned" are all written as empty values.
        		if(val == null || val.equalsIgnoreCase("null") || val.equalsIgnoreCase("UnAssigned"))
        			val = "";
        		xmldata.addString(tempkey, val);
        		}
        			
        		}finally{
        			// The end tag is written even if a cast fails, so the open tag is closed while
        			// the exception propagates.
        			xmldata.addEndTag("ATTRIBUTE");
        		}	
        		
        	}
        	xmldata.addEndTag("ADD_ATTRIBUTES");
        	
        } else if(eventName.equals("updatePLMToItem")){
        	HashMap smap = _model.getSyncstatus();
        	// Null means the update stopped before any status was recorded.
        	if (smap == null)
        		throw new Exception("The PLM attributes could not be updated.");
        	// HashMap iteration order is unspecified, so SDMITEM elements come out in no fixed
        	// order.
        	Iterator it = smap.keySet().iterator();
        	String smapkey = null;
        	String smapval;
        	Hashtable myhash = null;
        	xmldata.addStartTag("EDITSTATUS");
        	try {
        	while (it.hasNext()) {
        		smapkey = (String) it.next();
        		smapval = (String) smap.get(smapkey);
        		myhash = new Hashtable();
        		myhash.put("KEY",smapkey);
            	// KEY carries the pipe-joined row key; MESSAGE holds "Success" or the edit
            	// message.
            	xmldata.addStartTag("SDMITEM",myhash);
            	xmldata.addString("MESSAGE", smapval);
            	xmldata.addEndTag("SDMITEM");
           }
        	}finally{
        	xmldata.addEndTag("EDITSTATUS");
            }
        }	
        if(Output.Debug)
        Output.write("\n\n\n XML = " + xmldata.toString());
    }
}
