/*
 * Handles the manufacturer and supplier view events for the results component. Each event finds a
 * form on the enterprise item class and fills its item-id criteria from the request. It then runs
 * the form's query and wraps the resulting item set in a CRAnalysisModel. The two branches differ
 * only in the form name and in which related class gets the fixed item-id value. The model is
 * registered through ExcaliburUtil under the current state and component name, and is also
 * returned to the caller.
 */
package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class CRAnalysisEventHandler extends ExcaliburEventHandler {
  

  public CRAnalysisEventHandler(ExcaliburComponent excCom) {
    super(excCom);
  }

  /**
   * Returns false for every event and state.
   */
  public boolean handlRedirectEvents(String curStateId, String event, PageRequest req) throws Exception{
    return false;
  }

  
  /**
   * Supplies no initial model; a model for this handler only exists after handleEvent has run a
   * view query.
   */
  public ExcaliburComponentModel doInitModel(String curStateId, PageRequest req) throws Exception {
    return null;
  }

  public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest req)
    throws ExcaliburException {
    ExcaliburComponentModel curModel=null;

    // The trace line is built and written only when the debug flag is on.
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside CRAnalysisEventHandler.handleEvent curStateId="+curStateId+" event="+event);
    try {

      // get the eXcalibur connection
      XDConnection con = UIHelper.getSavedXDConnection(req);
      
      XDItemSet items = null;

      // get data entry form...        
      XDForm dataForm = null;
      
      // 3d live manufacturer view
      if(event.equalsIgnoreCase("ManufacturerView")) {
       
        // get the item id
        String itemId = req.getParameter("ITEM_ID");
        
        // get the form
        String formName = "3DLIVE_MFR_VIEW";
        // The form is looked up by name on the CDM_ENTERPRISE_ITEM class, and a missing form stops
        // the event with an error naming that form.
        dataForm = con.getXDClassByDBName("CDM_ENTERPRISE_ITEM").getXDFormByName(formName, true, true);
        if (dataForm == null) {
          throw new Exception("Could not get form: "+formName);
        }    
    
        // set the item id
        XDFormProperty[] xfps = dataForm.getHelperXDForm().getXDFormProperties(true);
        // The criteria go on the helper form's properties. The CDM_ITEM_ID property based on the
        // enterprise item takes the requested ITEM_ID, the one based on the manufacturer item
        // takes a fixed literal, and every other property is left as it was.
        for(int i=0; i < xfps.length; i++) {
          XDFormProperty xfp = xfps[i];
          // Each property's DB name and base class name are printed to standard output as the loop
          // runs.
          System.out.println("prop db: "+xfp.getDBName());
          System.out.println("prop base class: "+xfp.getBaseXDClass().getDBName());
          if(xfp.getDBName().equals("CDM_ITEM_ID")) {
            if(xfp.getBaseXDClass().getDBName().equals("CDM_ENTERPRISE_ITEM")) {
              xfp.setStringValue(itemId);
            } else if(xfp.getBaseXDClass().getDBName().equals("CDM_MANUFACTURER_ITEM")) {
              xfp.setStringValue("!@");
            }
          }
        }
      }
      
      // 3d live supplier view
      else if(event.equalsIgnoreCase("SupplierView")) {
       
        // get the item id
        String itemId = req.getParameter("ITEM_ID");
        
        // get the form
        String formName = "3DLIVE_SUPP_VIEW";
        dataForm = con.getXDClassByDBName("CDM_ENTERPRISE_ITEM").getXDFormByName(formName, true, true);
        if (dataForm == null) {
          throw new Exception("Could not get form: "+formName);
        }    
    
        // set the item id
        XDFormProperty[] xfps = dataForm.getHelperXDForm().getXDFormProperties(true);
        // Same criteria setup as the manufacturer view, except that the fixed literal goes to the
        // CDM_ITEM_ID property based on CDM_SUPPLIER_ITEM.
        for(int i=0; i < xfps.length; i++) {
          XDFormProperty xfp = xfps[i];
          System.out.println("prop db: "+xfp.getDBName());
          System.out.println("prop base class: "+xfp.getBaseXDClass().getDBName());
          if(xfp.getDBName().equals("CDM_ITEM_ID")) {
            if(xfp.getBaseXDClass().getDBName().equals("CDM_ENTERPRISE_ITEM")) {
              xfp.setStringValue(itemId);
            } else if(xfp.getBaseXDClass().getDBName().equals("CDM_SUPPLIER_ITEM")) {
              xfp.setStringValue("!@");
            }
          }
        }
      }

      // initialize search conditions.
      int lots = 500;

      //execute form query...
      XDItemSet xis = dataForm.getXDItemSet();
      // Sets a batch size of 500 on the item set before the query runs with the criteria filled in
      // above.
      xis.setBatchSize(lots);
      xis.executeQuery();
      System.out.println("CRAnalysisEventHandler: Total Items: "+xis.getTotalItemCount());

      // initiate model
      String compName = ExcaliburUtil.getParameter(req, _handler, "page");
      // The page parameter supplies the component name for the model. The state id goes to the
      // constructor and is also set again through setState.
      CRAnalysisModel mdl = new CRAnalysisModel(con, xis, curStateId, compName);
      mdl.setState(curStateId);
      // Stores the model under the current state id and this handler's component name, so it can
      // be found again after this method returns.
      ExcaliburUtil.setModel(curStateId, _handler.getComponentName(), req, mdl);

      // done...
      return mdl;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // Any failure, including a missing form, is printed and then rethrown as an
      // ExcaliburException whose message is prefixed with "eXcalibur: ".
      throw new ExcaliburException(ex,"eXcalibur: "+ex.getMessage());
    }
  }

}
