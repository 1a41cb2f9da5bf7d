/*
 * Bulk-update variant of MItoEIComponent: it only swaps in a BulkUpdateMItoEIEventsHandler as its
 * event handler, and invoke passes the request straight to the parent.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.mitem;

import com.i2.srm.ui.csm.module.edit.mitem.MItoEIComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class BulkUpdateMItoEIComponent extends MItoEIComponent
{
public ExcaliburEventHandler getEventHandler(){
		return new BulkUpdateMItoEIEventsHandler(this);
	}
public void invoke( PageRequest request ) throws ExcaliburException
	{       
	super.invoke( request );
    }

}
