/*
 * Handles attaching measurement instances to source items in bulk, reusing the inherited request
 * handling and plugging in BulkUpdateSItoMIEventsHandler.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.sitem;

import com.i2.srm.ui.csm.module.edit.sitem.SItoMIComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/******************************************************************************************
 * This class handles the events for attaching measurement instance to source item
 ******************************************************************************************/

public class BulkUpdateSItoMIComponent extends SItoMIComponent { 
    

   public ExcaliburEventHandler getEventHandler()
  {
    // Each call creates a new handler bound to this component.
    return new BulkUpdateSItoMIEventsHandler(this);
  }

  public void invoke(PageRequest request) throws ExcaliburException {
    super.invoke(request);

  } // end of invoke

  }
