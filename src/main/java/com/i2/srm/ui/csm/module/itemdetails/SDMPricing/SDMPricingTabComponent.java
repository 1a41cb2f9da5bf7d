package com.i2.srm.ui.csm.module.itemdetails.SDMPricing;

import com.i2.srm.ui.csm.module.pricing.CSMPricingTabComponent;
import com.i2.srm.ui.csm.module.pricing.CSMPricingTabEventHandler;
import com.i2.srm.ui.csm.module.pricing.CSMPricingTabXMLData;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.StringTokenizer;

/**
 * Handles a pricing-tab request only when the request targets this component. Other requests are
 * ignored without error.
 */
public class SDMPricingTabComponent extends CSMPricingTabComponent 
{

	public CSMPricingTabXMLData getXMLDataSource(PageRequest request) throws Exception{
		return new SDMPricingTabXMLData(request, this);
    }
	
	protected CSMPricingTabEventHandler getEventHandler() {
		return new SDMPricingTabEventHandler(this);
    }
	
	public void invoke(PageRequest pageRequest) throws ExcaliburException 
	{
		// When the event is not for this component, nothing runs, not even the superclass
		// handling.
		if (eventTargetedForThisComponent(pageRequest))
			super.invoke(pageRequest);		
    }
	
	/**
	 * Test to see if this component is the intended target component of the event which caused
	 * invocation. This routine looks at the target component token and matches the component name
	 * with it to see if this component is the intended target component of the event or not.
	 * 
	 * @param pageRequest - The invoking pageRequest.
	 */
	public boolean eventTargetedForThisComponent(PageRequest pageRequest) 
	{
		String targetComponentTok = getInvokedComponent(pageRequest);
		if(targetComponentTok == null) {
			//No target component given: handle the event only if a state is present
			String currentState = pageRequest.getParameter("STATE");
			if(currentState == null)
				return false;
			else
				return true;
		}
		
		String currComp = getComponentName();
		// The target token may list several component names separated by ':', '|' or ','. For
		// example, "A:B|C" gives A, B and C. Each name must match this component's name exactly,
		// case included.
		StringTokenizer tokenizer = new StringTokenizer(targetComponentTok,":|,");

		if(Output.Debug) {
			Output.write("Target Components =>  " + targetComponentTok, 1);
			Output.write("Current Component =>  " + currComp , 1);
		}

		while(tokenizer.hasMoreTokens()) {
			String tok = tokenizer.nextToken();

			if(tok.equals(currComp)) {
				if(Output.Debug)
					Output.write("Current Target Component =>  " + currComp + " , Event needs to be handled", 1);
				return true;
			}
		}
		return false;	
	}
	
}
