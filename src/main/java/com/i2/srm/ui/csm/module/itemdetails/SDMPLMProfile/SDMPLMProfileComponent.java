/*
 * Results component for the PLM profile view. It builds no model itself and passes requests to the
 * ResultsComponent superclass only when they name this component. It renders the given
 * SDMPLMProfileModel through SDMPLMProfileXMLData. eventTargetedForThisComponent gates invoke by
 * reading the request's target list through getInvokedComponent.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMPLMProfile;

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

/**
 * Excalibur Component for the SDMPLMProfileModel
 *
 */
public class SDMPLMProfileComponent   extends ResultsComponent {
    
    public SDMPLMProfileComponent() {
        super();
    }
    
    /**
     * Returns null on every call; no model is made here.
     */
    public ExcaliburComponentModel createModel(XDConnection cnc, String componentName, String id) throws ExcaliburException {
        return null;
    }
    
    public  ExcaliburEventHandler getEventHandler()
    {
        return new SDMPLMProfileEventHandler(this);
    }

    public void invoke(PageRequest req)
            throws ExcaliburException
    {
        // A request aimed elsewhere returns without running the superclass and leaves only a debug
        // message.
        if(eventTargetedForThisComponent(req)){
            if(DiscoveryConstants.DEBUG) {
                CommonFunc.debug("Inside SDMPLMProfileComponent.invoke");
            }
            super.invoke(req);
        } else {
            if(Output.Debug)
                Output.write("Event Not targeted for SDMePLMProfileComponent!!!! Returning without invoke...");
        }
     }

    public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId, PageRequest req)
            throws ExcaliburException
    {
        try
        {
            // A model that is not an SDMPLMProfileModel raises ClassCastException here, which is
            // rethrown wrapped in an ExcaliburException.
            return new SDMPLMProfileXMLData(req, (SDMPLMProfileModel) model, this, data, stateId);
    }
        catch(Exception e)
        {
            throw new ExcaliburException(e);
        }
    }

    public boolean eventTargetedForThisComponent(PageRequest req) {

        String targetComponents = getInvokedComponent(req);

        // No target list means the event is meant for all components, so this one handles it.
        if (targetComponents == null) {
            return true;
        }

        String currComponent = getComponentName();

        // Splits on any of ':', '|' and ','; the first token equal to the component name returns
        // true. Example: "Results|PLMProfile" with the name "PLMProfile" matches on the second
        // token. "plmprofile" would not match, because the comparison is case-sensitive.
        StringTokenizer toks = new StringTokenizer(targetComponents, ":|,");
        if(Output.Debug){
            Output.write("Target Components =>  " + targetComponents, 1);
            Output.write("Current Component =>  " + currComponent, 1);
        }

        while (toks.hasMoreTokens()) {
            String tok = toks.nextToken();

            if (tok.equals(currComponent) ) {
                if(Output.Debug){
                    Output.write("Current Target Component =>  " + currComponent + " , Event needs to be handled", 1);
                }
                return true;
            }
        }

        return false;
    }


}
