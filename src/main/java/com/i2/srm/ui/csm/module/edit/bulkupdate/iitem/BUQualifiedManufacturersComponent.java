/*
 * Swaps in a bulk-update handler that sends one row per qualifier and manufacturer pair in a
 * single edit call, committing only if it succeeds.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.iitem;

import com.i2.srm.ui.csm.module.edit.iitem.QualifiedManufacturersComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class BUQualifiedManufacturersComponent extends QualifiedManufacturersComponent{
	public ExcaliburEventHandler getEventHandler(){
		return new BUQualifiedManufacturersEventHandler(this);
	}
	public void invoke(PageRequest pageRequest) throws ExcaliburException{
		// Adds nothing to the parent's invoke.
		super.invoke(pageRequest);
	}
}
