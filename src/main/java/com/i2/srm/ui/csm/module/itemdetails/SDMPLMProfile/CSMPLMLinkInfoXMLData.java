/*
 * Writes the PLM attribute mapping and the PLM search criteria held in a CSMPLMLinkInfoModel as
 * XML. toXML emits the mapping block first and the criteria block second. Each block is skipped
 * when its model value is null. Each block also catches and prints its own exceptions, so a
 * failure in the mapping does not stop the criteria from being written.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMPLMProfile;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Class for generating the XML data for the CSMPLMLinkInfoModel object
 *
 */
public class CSMPLMLinkInfoXMLData extends ExcaliburXMLData {

	PageRequest _req = null;

    CSMPLMLinkInfoModel _model;

    public CSMPLMLinkInfoXMLData(PageRequest req, CSMPLMLinkInfoModel model, CSMPLMLinkInfoComponent comp, XMLData data, String st_stateId)
            throws XDException
    {
        super(comp, req);
        _model = model;
        _req = req;
    }
    
    public void toXML(XMLData data)
    throws Exception
    {
    	buildAttributeMapping(data);
    	buildPLMCriteria(data);
    }
    
    private void buildAttributeMapping(XMLData data) {
    	try {
    		ArrayList attribMappingList = _model.getPLMAttributeMapping();
    		Hashtable attrs = new Hashtable();
    		if (attribMappingList != null) {
    		    // String concatenation turns a null domain type into the text "null" instead of
    		    // passing null to Hashtable.put.
    		    attrs.put("PLMDomainType", "" + _model.getCurrentPLMDomainType());
    	        data.addStartTag("CESPLMAttributeMapping", attrs);
    			for( int i = 0; i < attribMappingList.size(); i++) {
    				// The same table is reused, so it is cleared before each entry to keep earlier
    				// attributes, including PLMDomainType, from carrying over.
    				attrs.clear();
    				// Each entry must be a String array of at least six elements. Index 0 is the
    				// PLM name, 1 the CES name and 2 the PK flag, followed by the PLM object type,
    				// the CES object type and the link class name.
    				String[] mapping = (String[])attribMappingList.get(i);
    				attrs.put("cesAttributeName", mapping[1]);
    				attrs.put("plmAttributeName", mapping[0]);
                    attrs.put("isPK", mapping[2]);
                    attrs.put("plmObjectType", mapping[3]);
                    attrs.put("cesObjectType", mapping[4]);
                    attrs.put("cesLinkClsName", mapping[5]);
    				
    		        data.addStartTag("AttributeMap", attrs);
    		        data.addEndTag("AttributeMap");
    			}
    	        data.addEndTag("CESPLMAttributeMapping");
    		}
    		
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private void buildPLMCriteria(XMLData data) {
    	try {
    		HashMap plmCriteria = _model.getPLMCriteriaMap();
    		Hashtable attrs = new Hashtable();
    		if (plmCriteria != null) {
    		    attrs.put("domainType", "" + _model.getCurrentPLMDomainType());
    		    data.addStartTag("PLMCriteria", attrs);
    			// Attributes come out in HashMap iteration order, which is not fixed. Keys and
    			// values must be Strings for the casts below.
    			for(Iterator it = plmCriteria.keySet().iterator(); it.hasNext(); ) {
    				attrs.clear();
    				String key = (String)it.next();
    				String value = (String)plmCriteria.get(key);
    				attrs.put("name", key);
    				attrs.put("value", value);
    				data.addStartTag("PLMAttribute", attrs);
    				data.addEndTag("PLMAttribute");
    			}
    			data.addEndTag("PLMCriteria");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
