/*
 * Acts as the results component for attachments linked to an item, company or other object. Its
 * invoke runs the base behaviour only for requests aimed at it. Events go to
 * SDMBinaryAttachEventHandler, which builds the SDMBinaryAttachModel and stores it for the
 * component's state. getXMLDataSource wraps that stored model in SDMBinaryAttachXMLData for
 * rendering.
 */
package com.i2.srm.ui.csm.module.binaryAttachments;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.StringTokenizer;

public class SDMBinaryAttachComponent extends ResultsComponent {
    
     /**
      * Requests aimed at other components return without calling super.invoke, so no event
      * handling or rendering happens for this component on that request.
      */
     public void invoke(PageRequest pageRequest) throws ExcaliburException {
     	if(eventTargetedForThisComponent(pageRequest))
    	{
    	    if(DiscoveryConstants.DEBUG)
    		    CommonFunc.debug("Inside SDMBinaryAttachComponent.invoke");
  	        super.invoke(pageRequest);          
    	}
     	else if (Output.Debug)
    		Output.write("Event Not targeted for SDMBinaryAttachComponent!!!! Returning without invoke...");
    }

    /**
     * Returns no model here; the event handler creates the SDMBinaryAttachModel and registers it
     * through setModel.
     */
    public ExcaliburComponentModel createModel(XDConnection conn, String curState, String parameter) 
            throws ExcaliburException {
        return null;
    }

    public ExcaliburEventHandler getEventHandler() {
        return new SDMBinaryAttachEventHandler(this);
    }

    public ExcaliburXMLData getXMLDataSource(XMLData xmlData, ExcaliburConfigData config,
            ExcaliburComponentModel model, String curState, PageRequest pageRequest)
            throws ExcaliburException {
        try{
            // The cast needs the stored model to be an SDMBinaryAttachModel or null; any exception
            // here, a ClassCastException included, is rethrown wrapped in ExcaliburException.
            return new SDMBinaryAttachXMLData(
                    pageRequest, (SDMBinaryAttachModel)model, this, xmlData, curState);
        }
        catch (Exception xde){
            throw new ExcaliburException(xde);
        }
    }

    /**
     * Checks whether the invoked components (separated by ':', '|' or ',') include this one.
     * No invoked component means the event is for every component.
     */
    public boolean eventTargetedForThisComponent(PageRequest pageRequest)
    {
        boolean eventTargeted = false;
        String compStr = getInvokedComponent(pageRequest);
        // A request that names no invoked component counts as aimed at every component.
        if (compStr == null){
            return true;
        }
        String name = getComponentName();
        // Example: compStr "Header:Attach,List" with name "Attach" splits into Header, Attach and
        // List, and the second token matches; the match is exact and case-sensitive.
        StringTokenizer st = new StringTokenizer(compStr, ":|,");
        if (Output.Debug)
        {
            Output.write("Target Components =>  "+compStr, 1);
            Output.write("Current Component =>  "+name, 1);
        }
        while (st.hasMoreTokens()){
            if (st.nextToken().equals(name))
            {
                eventTargeted = true;
                if (Output.Debug)
                    Output.write("Current Target Component =>  "+name+" , Event needs to be handled", 1);
                // The first match is enough, so the remaining tokens are not checked.
                break;
            }         
        }
        return eventTargeted;
    }
            
}
