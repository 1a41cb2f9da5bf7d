/*
 * Bulk-update version of the multi-item edit component, which uses the inherited behaviour but
 * plugs in a bulk-update event handler and a bulk-update XML data source.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.mitem;

import com.i2.srm.ui.csm.module.edit.mitem.MIEditComponent;
import com.i2.srm.ui.csm.module.edit.mitem.MIEditModel;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class BulkUpdateMIEditComponent extends MIEditComponent{

	
	
	@Override
	public ExcaliburEventHandler getEventHandler() 
	{
		return (ExcaliburEventHandler)new BulkUpdateMIEditEventHandler(this);
	}

	public void invoke(PageRequest request)throws ExcaliburException
	{
		// Only delegates to the parent, so a request runs exactly as in the standard component.
		super.invoke(request);
	}


	@Override
	public ExcaliburXMLData getXMLDataSource(XMLData xmlData, ExcaliburConfigData configData, ExcaliburComponentModel model, String path, PageRequest request)throws ExcaliburException
	{
		// Any failure while building the data source, including the model cast, is wrapped in an
		// ExcaliburException for the caller.
		try {
			return new BulkUpdateMIEditXMLData(xmlData, (MIEditModel)model, path, this, request);
		} catch (Exception e) {
			throw new ExcaliburException(e);
		}
	}
}
