package com.i2.srm.ui.csm.module.itemdetails.SDMSpecifications;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.StringTokenizer;

/**
 * This module helps in displaying the item specifications.
 */

public class SDMSpecificationsComponent extends DefaultExcaliburComponent
{
    /**
     * Contructor
     */
    public SDMSpecificationsComponent()
    {
        super();
    } //SDMSpecificationsComponent()
	
    /**
     * The model is created by the event handler, so no model is created here.
     * @param xc					the excalibur connection
     * @param curStateId			the state id
     * @param xrequestFileName		the xrequest file name
     * @return						always null
     * @exception ExcaliburException
     */
    public ExcaliburComponentModel createModel(XDConnection xc, String curStateId, String xrequestFileName) throws ExcaliburException
    {
        return null;
    } //createModel()

    /**
     * The config data is created on first use and the same instance is returned afterwards.
     */
    public ExcaliburConfigData getConfigDataSource()
    {
        if (_configData == null)
            _configData = new ExcaliburConfigData(this);
        return _configData;
    } //getConfigDataSource()

    /**
     * A new event handler is built on every call, so it holds no state between calls.
     */
    public ExcaliburEventHandler getEventHandler()
    {
        return new SDMSpecificationsEventHandler(this);
    } //getEventHandler()

    public ExcaliburXMLData getXMLDataSource(   XMLData factory, ExcaliburConfigData configData,
                                                ExcaliburComponentModel model, String curStateId,
                                                PageRequest request) throws ExcaliburException{
        try {
            // Any failure here is rethrown as an ExcaliburException, including a
            // ClassCastException when the model is not an SDMSpecificationsModel. A null model
            // passes the cast.
            return new SDMSpecificationsXMLData( request,(SDMSpecificationsModel) model, this);
        }
        catch(Exception e) {
            throw new ExcaliburException(e);
        }
    } //getXMLDataSource()

    /**
     * This method is used to check whether the particular Event is targeted for 
     * this component or not.
     * This also calls the super's invoke event
     */
    public void invoke(PageRequest request) throws ExcaliburException
    {
        // Events not aimed at this component never reach super.invoke.
        if(eventTargetedForThisComponent(request))
            super.invoke(request);
    } //invoke()	

    /**
     * With no target list, the event is handled only when STATE is absent or "1". Otherwise it is
     * handled only when this component's name is one of the listed targets.
     */
    public boolean eventTargetedForThisComponent(PageRequest request){
        String targetComponents = getInvokedComponent(request);

        if(targetComponents==null){
            String state = request.getParameter("STATE");    //get state from the request

            //If targetComponents is not there check the state
            if((state!=null) && (!state.equals("1")))		//State 1 is the First State
                return false;
            else
                return true;
        }
        else{
            String componentName = getComponentName();

            // Each of ':', '|' and ',' separates names, so "A:B|C,D" gives A, B, C and D. Each
            // name must match exactly, including case.
            StringTokenizer st = new StringTokenizer(targetComponents,":|,");

            if(Output.Debug) {
                Output.write("Target Components =>  "+targetComponents,1);
                Output.write("Current Component =>  "+componentName,1);
            }

            while(st.hasMoreTokens()) {
                if(st.nextToken().equals(componentName)) {
                    if(Output.Debug) {
                        Output.write("Current Target Component =>  "+componentName+
                                     " , Event needs to be handled",1);
                    }
                    return true;
                }
            }
            return false;
        }
    } //eventTargetedForThisComponent()

} //SDMSpecificationsComponent
