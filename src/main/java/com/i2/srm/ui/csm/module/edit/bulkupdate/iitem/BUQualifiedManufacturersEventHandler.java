package com.i2.srm.ui.csm.module.edit.bulkupdate.iitem;

import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.edit.iitem.QualifiedManufacturersEventHandler;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class BUQualifiedManufacturersEventHandler extends
		QualifiedManufacturersEventHandler {

	public BUQualifiedManufacturersEventHandler(ExcaliburComponent component) {
		super(component);
	}
	
	/**
	 * 
	 * Function for attaching multiple manufacturers.
	 * All rows are sent to the server in one edit call in manual commit mode,
	 * and autocommit is reset after the call.  
	 * 
	 * @param modelName - name of the excalibur model for this component
	 * @param pageRequest - PageRequest instance.  The ids of the qualifiers
	 * are obtained from this page request.
	 * @return - true if call was successful else will return false.
	 * @throws Exception
	 */
    public boolean attachManufacturer(String modelName, PageRequest pageRequest)
	    throws Exception {

	boolean status = false;
	
	EditMappingModel model = (EditMappingModel) getSavedModel(modelName, pageRequest);
	
	ModelManager modelManager = model.getModelManager();
	DiscoveryClasses discoveryClasses = modelManager.getDiscoveryClasses();
	XDConnection connection = model.getXDConnection();

	// Get the qualified manufacturers detail form
	XDForm form = discoveryClasses.getXDClass(connection,
		"CSM_II_QUALIFIED_MANUFACTURERS").getDetailXDForm();

	XDItemSet itemSet = form.getXDItemSet();
	XDItem workingXDItem = null;

	itemSet.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

	String qualifierObjIds = (String) ExcaliburUtil.getStateAttribute(
		modelName, pageRequest, "QLFR_OBJID");
	
	// Returns before manual commit mode is set, so the commit mode needs no reset on this path or
	// the next.
	if (qualifierObjIds == null) {
	    return false;
	}
	
	ArrayList qualifierObjIdList = getObjIDList(qualifierObjIds);

	// Get item object ids for the manufacturers to be attached
	ArrayList itemsToAttachObjIds = model.getToAttachObjIds();

	if (itemsToAttachObjIds == null || itemsToAttachObjIds.isEmpty()) {
		return false;
	}
		
	// Do the attach
	int orgSize = itemsToAttachObjIds.size();
	// Builds one row per qualifier and manufacturer pair. 2 qualifiers and 3 manufacturers give 6
	// rows, all sent in the single executeEdit below.
	for (int i = 0; i < qualifierObjIdList.size(); i++) {
		String qualifierObjId = (String) qualifierObjIdList.get(i);
		
		for (int j = 0; j < orgSize; j++) {
			String itemToAttachObjId = (String) itemsToAttachObjIds.get(j);

			// Get the index of the new rows
			int insertIndex = itemSet.insertRowAtBeginning();
			workingXDItem = (XDItem) itemSet.getXDItem(insertIndex);

			// Set properties
			XDFormProperty property = HrefUtility.getXDFormPropByIdentifier(
					form, "CSM_QUALIFIED_ORG_PTR", modelManager);

			workingXDItem.setStringValue(property, itemToAttachObjId);
			property = HrefUtility.getXDFormPropByIdentifier(form,
					"CSM_QUALIFIER_PTR", modelManager);
			workingXDItem.setStringValue(property, qualifierObjId);

			property = HrefUtility.getXDFormPropByIdentifier(form,
					"CSM_PROP_PREFERENCE", modelManager);

			// Set the preference value to Non-Preferred by default
			// where applicable
			if (property != null) {
				workingXDItem.setStringValue(property,
						"Non-Preferred");
			}
			property = HrefUtility.getXDFormPropByIdentifier(form,
					"CSM_PROP_STATUS", modelManager);

			// Set the status value to Undergoing Qualification by default
			// where applicable
			if (property != null) {
				workingXDItem.setStringValue(property,
						"Undergoing Qualification");
			}
		}
	}
	// Set commit mode.
	connection.setCommitMode(XDCommitModeENC.MANUAL);

	// Reset the alert in case of previous error
	model.resetAlert();
	// Manual commit mode is set only just before this call, after all rows are built, so the early
	// returns above never change it.
	status = itemSet.executeEdit();

	if (!status) {
	    // On failure every row is checked. Failed rows record their exception, the rest are marked
	    // NOOP, and the whole edit is rolled back.
	    int numberOfRows = itemSet.getNumberOfRows();

	    // Iterate through the rows of the edit and find the ones that failed.
		for (int i = 0; i < numberOfRows; i++) {
			XDItem item = itemSet.getXDItem(i);
			if (item.getEditStatus() == XDEditStatusENC.FAILED) {
				model.setException(itemSet.getEditXDException(i));
			} else if (item.getEditStatus() != XDEditStatusENC.FAILED) {
				// The row did not fail; set its edit operation to NOOP
				// so that it is not inserted.
				itemSet.setEditOperation(i, XDEditOperationENC.NOOP);
			}
		}
		String message = getAttachFailureMessage(modelName, pageRequest);
		model.setAlert(message);
		model.setHasError(true);
		connection.rollback();
	} else {
		connection.commit();

		String msgSuffix = getAttachSuccessMessage(modelName, pageRequest);
		// The count is the number of manufacturers, not of rows. 2 qualifiers with 3 manufacturers
		// insert 6 rows but report "3".
		String message = orgSize + " " + msgSuffix;
		model.setAlert(message);
	}

	// Reset commit mode.
	connection.setCommitMode(XDCommitModeENC.AUTO);

	return status;
    }
    /**
     * Splits on "|" and drops empty tokens, so "a||b" gives [a, b]. The caller checks for null
     * first.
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
