/*
 * Bulk-update variant of MItoSIComponent: it only returns a BulkUpdateMItoSIEventsHandler as its
 * event handler, and invoke hands the request unchanged to the parent.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.mitem;

import com.i2.srm.ui.csm.module.edit.mitem.MItoSIComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class BulkUpdateMItoSIComponent extends MItoSIComponent
{
public ExcaliburEventHandler getEventHandler(){
		return new BulkUpdateMItoSIEventsHandler(this);
	}
public void invoke( PageRequest request ) throws ExcaliburException
	{       
	super.invoke( request );
    }

}
