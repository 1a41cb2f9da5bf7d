/*
 * Builds and saves a bulk edit of several items at once, each item paired with the specification
 * row its pointer property refers to. doInitForEdit turns a '|'-separated list of object ids into
 * one item row per id, requires all of them to point to specifications of the same bottom class,
 * and collects the matching specification rows into a parallel item set on the model.
 * mergeFromInputToItemSet and mergeColumnValue copy each submitted request value onto every row.
 * doEdit then writes the specification set and the item set in one manual transaction and records
 * the outcome as an alert on the model.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.mitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.srm.ui.csm.module.edit.mitem.MIEditEventHandler;
import com.i2.srm.ui.csm.module.edit.mitem.MIEditModel;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.StringTokenizer;

/**
 * Handler for the bulk variant of the item edit screen; the single-item setup and helpers come
 * from MIEditEventHandler.
 */
public class BulkUpdateMIEditEventHandler extends MIEditEventHandler {

    /**
     * Constructor
     *
     * @param handler handler
     */
    public BulkUpdateMIEditEventHandler(ExcaliburComponent handler) {
        super(handler);
    }

   /**
    * Builds the edit model from the selected ids. For example, "A|B|C" yields item rows 0, 1 and
    * 2, and the specification set ends with one row per item, filled in the same order.
    */
   public ExcaliburComponentModel doInitForEdit(String id, PageRequest pageRequest) throws Exception {
        ItemEditModel itemEditModel = (ItemEditModel) doCommonInit(id, pageRequest);
        XDConnection xdConn = UIHelper.getSavedXDConnection(pageRequest);
        XDClass specXDClass = null;
        XDFormProperty pointerProperty = null;
        
        String selectedItemObjId = getItemObjId(id, pageRequest);
        itemEditModel.getXDClass();
        itemEditModel.getItemXDForm();
        XDItemSet itemXDItemSet = itemEditModel.getXDItemSet();
        ModelManager modelManager = itemEditModel.getModelManager();
        String prevDBName=null;
        boolean isFirstItemProcessed = true;
         
        if (selectedItemObjId != null) {
        	XDItemSet specXDItemSet = itemEditModel.getSpecXDItemSet();
        	// Rows already in the item set are dropped, so it holds only the selected items.
        	itemXDItemSet.removeAllRows();
        	XDItem specXDItem = null;
        	
            // Selected item object ids are separated by '|'
            StringTokenizer st = new StringTokenizer(selectedItemObjId, "|");
            while(st.hasMoreTokens()) {
            	XDObject xdObject = xdConn.getXDObject(st.nextToken());
            	// Each new row is appended, so its index is always the current row count minus
            	// one.
            	itemXDItemSet.insertRowAtEnd();
            	int newRowNum = itemXDItemSet.getNumberOfRows() - 1;
            	itemXDItemSet.setXDObject(newRowNum, xdObject);
            	itemXDItemSet.fetchValues(newRowNum);
	            XDItem itemXDItem = itemXDItemSet.getXDItem(newRowNum);
	            // The pointer property is looked up again for every row; only the value from the
	            // last row reaches setSpecPointerProperty below.
	            pointerProperty = getItemtoSpecPointerProperty(itemXDItemSet, modelManager);
	            String specObjID = itemXDItem.getStringValue(pointerProperty);
            
	            // The first item fixes the reference database name, and every later item's bottom
	            // specification class must have the same one. A mismatch throws before any
	            // specification row for that item is added.
	            if(isFirstItemProcessed)
            	{
            		isFirstItemProcessed = false;
            		specXDClass = getBottomClassFromObjId(xdConn, specObjID);
            		prevDBName = specXDClass.getDBName();
            	}
            	else
            	{
            		specXDClass = getBottomClassFromObjId(xdConn, specObjID);
        	        String specDBName = specXDClass.getDBName();
        	        if(!specDBName.equals(prevDBName))
        	        {
        	        	throw new ExcaliburException("Selected Items does not have same specifications.");
        	        }
            	}
        	    // Queries the related specification form by the object id and keeps only its first
        	    // row.
        	    XDItemSet xdItemSet2 = getRelatedSpecForm(specXDClass, modelManager).getXDItemSet();
        	    XDForm xdForm = xdItemSet2.getXDForm();
        	    xdForm.setObjectIDProperty(specObjID);	
        	    xdItemSet2.executeQuery();
            	specXDItem = xdItemSet2.getXDItem(0);
                
            	// The first query's item set becomes the model's specification set, and later
            	// specification rows are appended to it.
            	if(specXDItemSet == null) {
            		itemEditModel.setSpecXDItemSet(xdItemSet2);
                    specXDItemSet = xdItemSet2;
                }
            	else {                  		
            		specXDItemSet.insertRowAtEnd();
            		int specRowNum = specXDItemSet.getNumberOfRows() - 1;
            		specXDItemSet.setXDObject(specRowNum, specXDItem);
            		specXDItemSet.fetchValues(specRowNum); 
            	}
            }
            // After the loop, specXDClass holds the class resolved for the last item, which the
            // check above makes equal in database name to every other one.
            itemEditModel.setSpecXDClass(specXDClass);
            itemEditModel.setSpecXDForm(specXDItemSet.getXDForm());
            itemEditModel.setXDItemSet(itemXDItemSet);
            itemEditModel.setSpecXDItemSet(specXDItemSet);  
            
            hideSomeItemProperties(itemEditModel);
            hideItemPKProperties(itemEditModel);
            hideSpecPKProperties(itemEditModel);
        }
        // An empty original object id counts as absent, so no original item set is loaded for it.
        String origObjId = getOrgObjId(id, pageRequest);
        if (origObjId != null && !origObjId.equals("")) {
            setOrgXDItemSet(itemEditModel, origObjId);
            itemEditModel.setOrgObjId(origObjId);                     
        }
        // When no ids were selected, pointerProperty is still null here.
        itemEditModel.setSpecPointerProperty(pointerProperty);
        itemEditModel.setCreaterObjID(getCreatorObjId(id, pageRequest));
        setHeader(id, pageRequest);
        return itemEditModel;
    }

    /**
     * Creates and initializes an MIEditModel.
     *
     * @param id component id
     * @param pageRequest the page request
     * @return the MIEditModel
     * @throws Exception
     */
    public MIEditModel doLoadModel(String id, PageRequest pageRequest) throws Exception {
        // Runs the full initialisation and casts the result, so doCommonInit must return an
        // MIEditModel.
        return (MIEditModel) doInitForEdit(id, pageRequest);
    }

    
    // Merge the request values of the editable properties into each row
    protected boolean mergeFromInputToItemSet(ItemEditModel itemEditModel, XDItemSet xdItemSet, PageRequest pageRequest) throws XDException, Exception {
        // Once returnValue becomes false it stays false, but the remaining properties are still
        // merged.
        boolean returnValue = true;
        XDForm xdForm = xdItemSet.getXDForm();
        XDFormProperty[] props = xdForm.getXDFormProperties();
        for(int i=0;i<props.length;i++) {
            XDFormProperty xdfp = props[i];
            // Skips hidden, externally derived, item-info and primary-key properties, so only
            // properties a user could edit take request values.
            if(xdfp.isHidden() || xdfp.isHiddenFromDisplay() || xdfp.isDerivedExternally() || itemEditModel.isPropertyInItemInfo(xdfp.getUniqueIdentificationString()) || xdfp.isPrimaryKeyInOwningXDClass()) {
                continue;
            }
            boolean isSuccess = mergeColumnValue(itemEditModel, xdItemSet, xdfp, pageRequest);
            if(returnValue)
                returnValue = isSuccess;
        }
        return returnValue;
    }

    /**
     * Reads the value from the parameter "e_" plus the property's unique id and its unit from "u_"
     * plus the same id. It applies them to every row of the set, which is how one input updates
     * all selected items.
     */
    protected boolean mergeColumnValue(ItemEditModel itemEditModel, XDItemSet xdItemSet, XDFormProperty xdfp, PageRequest pageRequest) throws XDException, Exception {
        boolean returnValue = true;

        String id = xdfp.getUniqueIdentificationString();
        xdfp.getDisplayType();
        String propertyParamPrefix = "e_";
        String uomParamPrefix = "u_";
        String extID =  propertyParamPrefix + id;
        String uomExtID = uomParamPrefix + id;
        String value = ExcaliburUtil.getParameter(pageRequest, _handler, extID);        
        // A missing parameter means the field was not submitted, so every row keeps its value and
        // the method reports success.
        if(null==value) {
        	return returnValue;
        }
        
        // An empty submitted string becomes null, meaning the value is to be cleared.
        if(value != null && value.equals(""))
            value = null;

        XDUOM uom = null;
        String uomValue = ExcaliburUtil.getParameter(pageRequest, _handler, uomExtID);
        
        if(uomValue != null && uomValue.equals(""))
            uomValue = null;

        if (Output.Debug)
            Output.write(xdfp.getLabel() + " = " + value + " @" + uomValue, 1);

        // The unit is matched by label against the property's units, and the match becomes the
        // model's display unit for this property.
        if(uomValue != null) {
            XDUOM[] uoms = xdfp.getXDUOMs();
            for(int i=0;i<uoms.length;i++) {
                uom = uoms[i];
                String label = uom.getLabel();
                if(label.equals(uomValue)) {
                    itemEditModel.setDisplayUOM(xdfp, uom);
                    break;
                }
            }
        }
        // Rows are processed in order, and returnValue is replaced on each call, so the result
        // reflects the latest setXDItemSetValue call.
        for(int i=0;i<xdItemSet.getNumberOfRows();i++) {
            // For pointers, "-1" and "0" do not count as real targets. "0" clears the pointer only
            // when no pointed primary key values were submitted. In every other case, including
            // null and "-1", the pointer is emptied without being flagged as modified.
            if(xdfp.isPointer()) {
                if(value != null && !value.equals("-1") && !value.equals("0"))
                	returnValue = setXDItemSetValue(itemEditModel,xdItemSet,i,xdfp,value,null);
                else if(value != null && (value.equals("0") || value.equals("")) && !hasPrimaryKeyValues(xdfp, pageRequest)) {
                	returnValue = setXDItemSetValue(itemEditModel,xdItemSet,i,xdfp,null,null);
                }
                
                // Clear the pointer value without marking it as modified
                else{
                	xdItemSet.setStringValue(i, xdfp, null);
                	xdItemSet.markValueAsModified(i, xdfp, false);
                }

                // The pointed primary keys are merged by recursing with their own "e_" and "u_"
                // parameters.
                XDProperty[] props = xdfp.getPointedPrimaryKeys();
                if(props != null && props.length > 0) {
                    for(int k=0;k<props.length;k++) {
                        boolean b = mergeColumnValue(itemEditModel, xdItemSet, (XDFormProperty)props[k], pageRequest);
                        if(returnValue)
                            returnValue = b;
                    }
                }
            }
            else {
                if(value != null) {                 
                    // When the request event is "loaditemselector" and the submitted value differs
                    // from the row's current value, the model is flagged as coming from the item
                    // selector.
                    String  gotoForm = ExcaliburUtil.getParameter(pageRequest, _handler, "EVENT");
                    if (!itemEditModel.isComingFromItemSelector() && gotoForm.equals("loaditemselector")) {
                        String itemVal = null;
                        itemVal = xdItemSet.getStringValue(i, xdfp);
                        if (itemVal != null && !itemVal.equals(value))
                           itemEditModel.setIsComingFromItemSelector(true);                  
                    }
                    returnValue = setXDItemSetValue(itemEditModel, xdItemSet, i, xdfp, value, uom);
                }
                // A cleared input removes an existing value, while a row that is already null is
                // left untouched.
                if(value == null && (xdItemSet.getStringValue(i, xdfp) != null)) {
                    returnValue = setXDItemSetValue(itemEditModel, xdItemSet, i, xdfp, null, null);
                }
            }
        }
        return returnValue;
    }

    // Save the Edit values into database    
     public ItemEditModel doEdit(String id, PageRequest pageRequest) throws Exception {

        ItemEditModel itemEditModel = getSavedModel(id, pageRequest);
        XDItemSet xdItemSet = itemEditModel.getXDItemSet();

        XDItemSet specItemSet = itemEditModel.getSpecXDItemSet();

        XDConnection xdConn = itemEditModel.getXDConnection();
        XDForm xdForm = xdItemSet.getXDForm();
        // Data return mode is turned on and auto-sequence properties are overridden on the item
        // form before the edit runs.
        xdForm.setDataReturnMode(true);
        xdForm.setOverrideAutoSequenceProperties(true);

         if(specItemSet != null) {
             // Specification defaults are applied for create, specification-create and duplicate,
             // while item defaults below are applied only for create and duplicate.
             if(itemEditModel.isCreate() || itemEditModel.isSpecCreate() || itemEditModel.isDuplicate()) {
                 setSpecDefaultProperties(itemEditModel);
             }
             // Both sets insert new rows and modify existing ones, and externally derived values
             // are cleared beforehand.
             specItemSet.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
            clearExternallyDerivedProperties(specItemSet);
        }

         if(itemEditModel.isCreate() || itemEditModel.isDuplicate()) {
            setItemDefaultProperties(itemEditModel);
        }
        xdItemSet.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
        clearExternallyDerivedProperties(xdItemSet);

         // Manual commit keeps the two executeEdit calls in one unit that either commits together
         // or rolls back together.
         xdConn.setCommitMode(XDCommitModeENC.MANUAL);
        try {
            boolean specEditSuccess = true;
            if(specItemSet != null) {
                specEditSuccess = specItemSet.executeEdit();
            }
            boolean editSuccess = xdItemSet.executeEdit();

            if(editSuccess && specEditSuccess) {
                 itemEditModel.setAlert(LocalizationHelper.getLocalizedAlertMessage(pageRequest,"CSM.ITEMEDIT.ITEM_SAVE_SUCCESS"));
                 xdConn.commit();
             }
             else {
                 // An item failure is reported in preference to a specification failure. A
                 // cancelled status or an EditCancelledException gives the cancelled alert, and
                 // any other error stores its localized message and the exception and sets the
                 // error flag.
                 if(!editSuccess) {
                     int failedRow = getFailedRow(xdItemSet);
                     XDEditStatusENC editStatus = xdItemSet.getEditStatus(failedRow);
                     String cancelled = LocalizationHelper.getLocalizedAlertMessage(pageRequest, "Excalibur.EditComponent.EDIT_CANCELLED");
                     if(editStatus == XDEditStatusENC.CANCELLED) {
                         itemEditModel.setAlert(cancelled);
                     }
                     else {
                         XDException xe = xdItemSet.getEditXDException(failedRow);
                         if(xe instanceof XDEditException.EditCancelledException) {
                             itemEditModel.setAlert(cancelled);
                         }
                         else {
                             itemEditModel.setAlert(xe.getLocalizedMessage(xdConn.getXDLocaleInfo().getLocale()));
                             itemEditModel.setException(xe);
                             itemEditModel.setHasError(true);
                         }
                     }
                     xdConn.rollback();
                 }
                 else if(!specEditSuccess) {
                     int failedRow = getFailedRow(specItemSet);
                     XDEditStatusENC specEditStatus = specItemSet.getEditStatus(failedRow);
                     String specEditCancelled = LocalizationHelper.getLocalizedAlertMessage(pageRequest, "Excalibur.EditComponent.EDIT_CANCELLED");
                     if(specEditStatus == XDEditStatusENC.CANCELLED) {
                         itemEditModel.setAlert(specEditCancelled);
                     }
                     else {
                         XDException xe = specItemSet.getEditXDException(failedRow);
                         if(xe instanceof XDEditException.EditCancelledException) {
                             itemEditModel.setAlert(specEditCancelled);
                         }
                         else {
                             itemEditModel.setAlert(xe.getLocalizedMessage(xdConn.getXDLocaleInfo().getLocale()));
                             itemEditModel.setException(xe);
                             itemEditModel.setHasError(true);
                         }
                     }
                     xdConn.rollback();
                 }
             }
        }
        catch(Exception e) {
            xdConn.rollback();
            xdConn.setCommitMode(XDCommitModeENC.AUTO);
            throw new ExcaliburException(e);
        }
        // Auto-commit is restored and the model is marked unmodified after both success and a
        // reported failure.
        xdConn.setCommitMode(XDCommitModeENC.AUTO);
        itemEditModel.setModified(false);
        return itemEditModel;
     }
}
