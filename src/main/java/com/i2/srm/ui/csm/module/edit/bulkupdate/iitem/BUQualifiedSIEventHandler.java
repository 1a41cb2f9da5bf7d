package com.i2.srm.ui.csm.module.edit.bulkupdate.iitem;

import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.edit.iitem.QualifiedSIEventHandler;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class BUQualifiedSIEventHandler extends QualifiedSIEventHandler {
	public BUQualifiedSIEventHandler(ExcaliburComponent component) {
		super(component);
	}
	/**
	 * 
	 * Function for attaching multiple supplier items.
	 * One edit call is made to the server for each item.
	 * Therefore, manual commit mode is set before the calls and autocommit is reset after
	 * the calls.  
	 * 
	 * @param modelName - name of the excalibur model for this component
	 * @param pageRequest - PageRequest instance.  The ids of the qualifiers and items
	 * are obtained from this page request.
	 * @return - true if call was successful else will return false.
	 * @throws Exception
	 */
	public boolean attachSupplierItem(String modelName, PageRequest pageRequest) throws Exception {
		
		// Starts true and is only ever cleared, so one failed insert or exception rolls back the
		// whole batch.
		boolean status = true;
		EditMappingModel model = (EditMappingModel) getSavedModel(modelName, pageRequest);
		
		ModelManager modelManager = model.getModelManager();

		XDConnection connection  = model.getXDConnection();
		// QLFR_OBJID and ITEM_OBJID are "|"-separated lists read by the same index, so the
		// qualifier list needs at least as many entries as the item list.
		String qualifierObjIds = (String) ExcaliburUtil.getStateAttribute(modelName, pageRequest, "QLFR_OBJID");
		if (qualifierObjIds == null) {
			return false;
		}
		
		ArrayList qualifierObjIdList = getObjIDList(qualifierObjIds);

		String siIds = (String) ExcaliburUtil.getStateAttribute(modelName, pageRequest, "ITEM_OBJID");

		if (siIds == null || siIds.equals(""))
			return false;

		ArrayList itemObjIdList = getObjIDList(siIds);
		
		// Get item object ids for the supplier items to be attached
		ArrayList itemsToAttachObjIds = model.getToAttachObjIds();
		
    	// These returns happen before manual commit mode is set, so nothing needs undoing.
    	if (itemsToAttachObjIds == null || itemsToAttachObjIds.isEmpty()) {
    		return false;
    	}
		
		// Manual mode lets every per-pair edit below be committed or rolled back together. Every
		// exit after this point resets it to AUTO.
		connection.setCommitMode(XDCommitModeENC.MANUAL);
		// Do the attach to the server.
    	int toAttachSize = itemsToAttachObjIds.size();
		for (int i = 0; i < itemObjIdList.size(); i++) {
			String qualifierObjId = (String) qualifierObjIdList.get(i);
			String itemObjId = (String) itemObjIdList.get(i);
    	
			for (int j = 0; j < toAttachSize; j++) {
				String itemToAttachObjId = (String) itemsToAttachObjIds.get(j);
	    		// An empty id aborts at once with a rollback and sets no alert.
	    		if (itemToAttachObjId == null || itemToAttachObjId.equals("")) {				
					connection.rollback();
					connection.setCommitMode(XDCommitModeENC.AUTO);
					return false;
				}
	    		try {
	    			String qualifiedItemObjId = getQualifiedItemObjId(connection, itemObjId, itemToAttachObjId, modelManager);
	    			// A missing link id also aborts at once. A failed qualified-list insert only
	    			// clears status and lets the loop go on.
	    			if (qualifiedItemObjId ==  null || qualifiedItemObjId.equals("")) {
	    				connection.rollback();
	    				connection.setCommitMode(XDCommitModeENC.AUTO);
	    				return false;
	    			}
	    			
	    			boolean itemAdded = addItemToQlfdList(model, qualifierObjId, qualifiedItemObjId);
	    			// Non-short-circuit AND: later pairs are still attempted after a failure, but
	    			// status can never return to true.
	    			status = status & itemAdded;
	    		
	    			
	    		} catch (Exception e) {
					// Keep the exception so it can be shown in the UI
					// and continue with the next item.
					model.setException(e);
					e.printStackTrace();
					status = false;
	    		}
			}
    	}
		
    	if (status) {
            connection.commit();
        
    		String msgSuffix = getAttachSuccessMessage(modelName, pageRequest);
			// The count is the number of supplier items to attach, not of links made. 3 selected
			// items with 2 to attach create 6 links but report "2".
			String message = toAttachSize  + " " + msgSuffix;
			model.setAlert(message);
    	} else {
			String message = getAttachFailureMessage(modelName,
					pageRequest);
			model.setAlert(message);
			model.setHasError(true);
            connection.rollback();
    	}
    	
    	// Reset commit mode.
    	connection.setCommitMode(XDCommitModeENC.AUTO);
    	
		return status;

	}
	
	/**
	 * Creates a CSM_CLASS_EI_TO_SI link between the item and the supplier item. Returns the link's
	 * object id, or null when the edit does not succeed.
	 */
	private String getQualifiedItemObjId(XDConnection connection,
			String eiObjId, String itemObjId, ModelManager modelManager)
			throws Exception {

		String qualifiedItemToCheckObjId = null;

		// Get the link class detail form
		XDForm form = modelManager.getDiscoveryClasses().getXDClass(
				connection, "CSM_CLASS_EI_TO_SI").getDetailXDForm();

		XDItemSet itemSet = form.getXDItemSet();

		// The new row is placed at index 0, which is why it is read back with getXDItem(0).
		itemSet.insertRowAtBeginning();
		XDItem workingXDItem = (XDItem) itemSet.getXDItem(0);
		workingXDItem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

		// Set properties
		XDFormProperty property =
			HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_EI_PTR", modelManager);
		
		workingXDItem.setStringValue(property, eiObjId);
		property = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_SI_PTR",
				modelManager);

		workingXDItem.setStringValue(property, itemObjId);

		if (workingXDItem.executeEdit()) {
			qualifiedItemToCheckObjId = workingXDItem.getObjectID();
		}

		return qualifiedItemToCheckObjId;
	}
    
    /**
     * Inserts a qualified supplier item row linking the qualifier to that link. Returns false on
     * any unsuccessful edit. Only a FAILED status records an exception.
     */
    private boolean addItemToQlfdList(EditMappingModel editModel, String qualifierObjId,
			String qualifiedItemObjId) throws Exception {
		boolean status;
		XDConnection connection = editModel.getXDConnection();
		ModelManager modelManager = editModel.getModelManager();
		
		// Get the qualified supplier item detail form
		XDForm form = modelManager.getDiscoveryClasses().getXDClass(connection,
				"CSM_II_QUALIFIED_SI").getDetailXDForm();

		XDItemSet itemSet = form.getXDItemSet();

		// Insert a new row to the itemset.
		itemSet.insertRowAtBeginning();
		XDItem workingXDItem = (XDItem) itemSet.getXDItem(0);
		workingXDItem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

		// Set properties
		XDFormProperty property =
			HrefUtility.getXDFormPropByIdentifier(form, "CSM_QUALIFIER_PTR", modelManager);
		
		workingXDItem.setStringValue(property, qualifierObjId);
		property = HrefUtility.getXDFormPropByIdentifier(form, "CSM_QUALIFIED_ITEM_PTR",
				modelManager);

		workingXDItem.setStringValue(property, qualifiedItemObjId);
		property = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_PREFERENCE",
				modelManager);

        // Set the preference value to Non-Preferred by default
        // where applicable
        if (property != null) {
        	workingXDItem.setStringValue(property, "Non-Preferred");
        }

		property = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_STATUS",
				modelManager);
        // Set the status value to Undergoing Qualification by default
        // where applicable
        if (property != null) {
            workingXDItem.setStringValue(property, "Undergoing Qualification");
        }
    	
		status = workingXDItem.executeEdit();

		if (!status) {
			// If the item edit failed, keep that exception so it can be
			// displayed in the UI.
			if (workingXDItem.getEditStatus() == XDEditStatusENC.FAILED) {
				editModel.setException(workingXDItem.getEditXDException());
				return false;
			} else if (workingXDItem.getEditStatus() != XDEditStatusENC.FAILED){
				// The edit did not fail; set the edit operation to NOOP
				// so that the row is not inserted.
				itemSet.setEditOperation(0,
						XDEditOperationENC.NOOP); 
				return false;
			}
		}
		
		return true;
	}
	/**
	 * Splits on "|" and drops empty tokens, so "a||b|" gives [a, b] and "" gives an empty list.
	 */
	private ArrayList getObjIDList(String objIDStr) {
		ArrayList objIDList = new ArrayList();

		StringTokenizer stringTokenizer = new StringTokenizer(objIDStr,
				"|");

		while (stringTokenizer.hasMoreTokens()) {
			objIDList.add(stringTokenizer.nextToken());
		}

		return objIDList;
	}

}
