/*
 * Renders the related-items tab model as XML by passing request, model, mode and component to
 * SDMResultsXMLData; the toXML override here only delegates to it.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMMSIInfo;

import com.i2.srm.ui.csm.module.searchresults.SDMResultsXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class SDMMSIInfoXMLData extends SDMResultsXMLData{

	public SDMMSIInfoXMLData(PageRequest req, SDMMSIInfoModel model,
			SDMMSIInfoComponent comp, XMLData data, String mode)
			throws Exception {
		super(data,model,mode,comp,req);
		
	}
	

	

	@Override
	public void toXML(XMLData data) throws Exception {
		super.toXML(data);
		
	}
	
	
	
}
