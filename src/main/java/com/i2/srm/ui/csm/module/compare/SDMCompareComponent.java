package com.i2.srm.ui.csm.module.compare;

import com.i2.ui.excalibur.CompareComponent;
import com.i2.ui.excalibur.CompareDetailsEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * This class contains methods for creating the event handler components for the 'compare'
 * page.
 *
 * In particular, this customized versino of the compare component supplies the customized
 * event handler object.
 *
 * @see com.i2.ui.excalibur.CompareComponent
 */
public class SDMCompareComponent extends CompareComponent
{
	/**
	 * This routine retrieves the Event handler object.
	 *
	 * @param handler	The ID of the event handler to get.
	 * @return			The (extended) event handler object.
	 */
	protected CompareDetailsEventHandler getEventHandler(String handler)
	{
		// Overriding this makes the base compare component use SDMCompareEventHandler, whose
		// doInitModel builds an SDMCompareDetailsModel.
		return new SDMCompareEventHandler(handler, this);
	}
	public void invoke(PageRequest req) throws ExcaliburException
	{
		super.invoke(req);
	}
}
