package com.i2.srm.ui.csm.module.edit.bulkupdate.sitem;

import com.i2.srm.ui.csm.module.edit.sitem.SItoEIComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/******************************************************************************************
 * This class handles the events for "Bulk Update Source Item" model, using
 * BulkUpdateSItoEIEventsHandler as its event handler.
 ******************************************************************************************/

public class BulkUpdateSItoEIComponent extends SItoEIComponent { 
    

   /**
    * Bulk update events go through BulkUpdateSItoEIEventsHandler, which links many selected items
    * at once.
    */
   public ExcaliburEventHandler getEventHandler()
  {
    return new BulkUpdateSItoEIEventsHandler(this);
  }

  /**
   * Only delegates; the bulk behaviour lives in the event handler.
   */
  public void invoke(PageRequest request) throws ExcaliburException {
    super.invoke(request);

  } // end of invoke

  }
