/*
 * Gives the re-classify component an XML source whose toXML writes nothing and skips the parent's
 * toXML.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class ReClassifyXMLData extends ExcaliburXMLData
{
	public ReClassifyXMLData(PageRequest req, ReClassifyComponent comp)
	{
		super(comp, req);
	}

	public void toXML(XMLData xml) throws Exception
	{
	}
}
