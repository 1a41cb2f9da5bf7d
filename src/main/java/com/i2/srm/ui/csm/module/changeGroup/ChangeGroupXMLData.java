/*
 * Reports the outcome of the change-group save. It scans the edited item set on the model, and if
 * any item's edit failed, it writes a single error element carrying that item's message. When no
 * item failed, no XML is written.
 */
package com.i2.srm.ui.csm.module.changeGroup;

import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * The change group XML data.
 */

public class ChangeGroupXMLData extends ExcaliburXMLData {
    
    private ChangeGroupModel _model;
    
    
    /**
     * Element name used for the failure report.
     */
    public final static String T_EDIT_STATUS = "error";

    
    /**
     * Constructor.
     * 
     * @param pageRequest
     * @param model
     * @param comp
     */
    public ChangeGroupXMLData(PageRequest pageRequest, ChangeGroupModel model, ChangeGroupComponent comp) {
        super(comp, pageRequest);
        _model = model;
    }
    
    /**
     * @see com.i2.ui.excalibur.ExcaliburXMLData#toXML (XMLData)
     */
    public void toXML(XMLData xml)throws Exception {
    	
    	Output.write(" in ChangeGroupXMLData generateXML", 5);
        
        String msg = getEditStatus(_model.getXDItemSet());
        // "Successful" is the value getEditStatus keeps when no item failed, in which case output
        // stays empty.
        if(msg.equals("Successful") )
        	return;
        Hashtable attr = new Hashtable();
        attr.put("errorMessage", msg);  
   
        xml.addStartTag(T_EDIT_STATUS, attr);
        xml.addEndTag(T_EDIT_STATUS);

        Output.write("XML = " + xml.toString());
    }
    
    private String getEditStatus(XDItemSet itemset) throws XDException, Exception{
    	XDItem item;
    	String msg="Successful";
    	int itemCount = itemset.getNumberOfRows();

        item = null;
        // Later failures overwrite earlier ones, so if rows 0 and 2 both fail, only row 2's
        // message is reported.
        for (int i = 0; i < itemCount; i++){
        	item = itemset.getXDItem(i);        	
        	if(item.getEditStatus() == XDEditStatusENC.FAILED){
        		msg = item.getEditMessage();
        	}
        }
        return msg;
    	
    }
    
    
}
