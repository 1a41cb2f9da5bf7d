/*
 * Handles the change-group event by loading the manufacturer items named in the request and
 * setting each item's creator organization code to the requested value. It saves those edits in
 * one batch and returns a ChangeGroupModel carrying the edited item set, so ChangeGroupXMLData can
 * report per-item failures. Events other than "changegroup" yield a null model. Any exception
 * during the edit is printed and rethrown as ExcaliburException.
 */
package com.i2.srm.ui.csm.module.changeGroup;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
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

/**
 * Change group event handler.
 */

public class ChangeGroupEventHandler extends ExcaliburEventHandler {

    /**
     * Constructor.
     * 
     * @param component
     */
    public ChangeGroupEventHandler(ExcaliburComponent component) {
        super(component);
    }

    /**
     * Handle the event.
     * 
     * @param event
     * @param curStateId
     * @param pageRequest
     * @return ExcaliburComponentModel
     * @exception ExcaliburException
     */
    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest pageRequest) throws ExcaliburException {
        
        ChangeGroupModel model = null;
        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("Inside ChangeGroupEventHandler.handleEvent curStateId=" + curStateId + " event=" + event);
        }
        
        try {
             // The match is case-insensitive, so "ChangeGroup" and "CHANGEGROUP" both trigger the
             // update.
             if (event.equalsIgnoreCase("changegroup")) {
                model = (ChangeGroupModel)doInitModel (curStateId, pageRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown with the original message prefixed by "eXcalibur: ", so the framework sees
            // the failure instead of a null model.
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
        
        return model;
    }

  /**
     * init the model.
     * 
     * @param curStateId
     * @param pageRequest
     * @throws Exception
     * @return The model
     */
    public ExcaliburComponentModel doInitModel(String curStateId, PageRequest pageRequest) throws ExcaliburException, XDException, Exception {
    	ChangeGroupModel refModel = null;

        // Parameters are read through ExcaliburUtil with the inherited _handler. The ids string
        // goes unparsed to setObjectIDProperty, and the "manufacturerOrgId" value is written into
        // the creator's organization code.
        String manufacturerItemObjectIds = ExcaliburUtil.getParameter(pageRequest, _handler, "manufacturerItemObjectIds");
        String manufacturerOrgName =ExcaliburUtil.getParameter(pageRequest, _handler, "manufacturerOrgId");
       
        // The STATE parameter only becomes the model name of the returned ChangeGroupModel; the
        // query does not use it.
        String selectedLibraryName = ExcaliburUtil.getParameter(pageRequest, _handler, "STATE");
  	
        XDConnection conn = UIHelper.getSavedXDConnection(pageRequest);
		   
		XDClass CDM_MANUFACTURER_ITEM = conn.getXDClassByDBName("CDM_MANUFACTURER_ITEM");
		XDForm form_CDM_MANUFACTURER_ITEM = CDM_MANUFACTURER_ITEM.getDefaultXDForm();
		// Restricts the default form's query to the given object ids before the item set is
		// created from the form.
		form_CDM_MANUFACTURER_ITEM.setObjectIDProperty(manufacturerItemObjectIds);
	    XDItemSet xItemSet_CDM_MANUFACTURER_ITEM =form_CDM_MANUFACTURER_ITEM.getXDItemSet();		    
		XDFormProperty CDM_CREATOR_PTR = form_CDM_MANUFACTURER_ITEM.getXDFormPropertyByDBName("CDM_CREATOR_PTR");
		// Follows the creator pointer to the organization's code, so writing this property
		// reassigns each item's creator by code rather than by object id.
		XDFormProperty CDM_CREATOR_CODE=(XDFormProperty)CDM_CREATOR_PTR.getPointedPrimaryKeyByDBName("CDM_ORGANIZATION_CODE") ;
		// executeQuery returns the number of rows fetched, which bounds the loop; zero rows means
		// no edits are queued.
		int length = xItemSet_CDM_MANUFACTURER_ITEM.executeQuery(); 
		XDItem CDM_MANUFACTURER_ITEM_Item=null; 
		 for (int i=0;i<length;i++){ 
			 CDM_MANUFACTURER_ITEM_Item=xItemSet_CDM_MANUFACTURER_ITEM.getXDItem(i); 
			 CDM_MANUFACTURER_ITEM_Item.setStringValue(CDM_CREATOR_CODE, manufacturerOrgName);
			 // Marking each item MODIFY is what makes executeEdit write it; each item's outcome is
			 // later read from its edit status.
			 CDM_MANUFACTURER_ITEM_Item.setEditOperation(XDEditOperationENC.MODIFY); 
		}
		
		// Saves all queued modifications at once, after every row has been changed.
		xItemSet_CDM_MANUFACTURER_ITEM.executeEdit();
		// Create the model.
		refModel = new ChangeGroupModel(conn, selectedLibraryName, "ChangeGroupPage");
		// The item set itself is passed on, so the XML step can inspect each item's edit status.
		refModel.setXDItemSet(xItemSet_CDM_MANUFACTURER_ITEM);
        
		return refModel;

    }

    /**
     * Handle Redirect event.
     * 
     * @param event
     * @param curStateId
     * @param pageRequest
     * @throws Exception
     * @return boolean
     */
    public boolean handlRedirectEvents(String event, String curStateId, PageRequest pageRequest) throws Exception {

        return false;
    }

}
