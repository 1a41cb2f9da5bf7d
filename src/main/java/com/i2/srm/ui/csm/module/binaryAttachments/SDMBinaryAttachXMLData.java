/*
 * Renders an SDMBinaryAttachModel to XML through ResultsXMLData. It keeps the request, model and
 * component it was built with in fields.
 */
package com.i2.srm.ui.csm.module.binaryAttachments;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class SDMBinaryAttachXMLData extends ResultsXMLData {
	
    PageRequest _req = null;
    SDMBinaryAttachModel _model;
    SDMBinaryAttachComponent _comp;
    
    public SDMBinaryAttachXMLData(PageRequest req, SDMBinaryAttachModel model, 
            SDMBinaryAttachComponent comp, XMLData xmldata, String state) throws XDException {
        super(xmldata, model, state, comp, req);
        _model = model;
        _comp = comp;
        _req = req;
    }
    

    /**
     * Adds nothing to the output of the base class; the XML comes entirely from ResultsXMLData for
     * the given model.
     */
    public void toXML(XMLData xmlData) throws Exception{
    	super.toXML(xmlData);
    }


}
