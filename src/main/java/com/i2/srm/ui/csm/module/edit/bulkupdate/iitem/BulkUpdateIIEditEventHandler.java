/*
 * Edits several items at once. doInitForEdit loads each pipe-separated item id as a row of the
 * model's item set, and loads the spec record each item points to into the spec item set. It
 * refuses items whose specs differ in bottom class. doLoadModel runs that setup, then stores the
 * item and org ids and the derived qualifier ids (QLFR_OBJID) in component state.
 * mergeFromInputToItemSet and mergeColumnValue write each submitted form value into every row, so
 * one input updates all selected items. doEdit executes the spec and item edits in one
 * manual-commit transaction and reports the first failure through the model's alert.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.iitem;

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
import com.i2.srm.ui.csm.module.edit.iitem.IIEditEventHandler;
import com.i2.srm.ui.csm.module.edit.iitem.IIEditModel;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class BulkUpdateIIEditEventHandler extends IIEditEventHandler
{
    /**
     * Creates the event handler for the given component.
     */
    public BulkUpdateIIEditEventHandler(ExcaliburComponent component)
    {
        super(component);
    }

    /**
     * Support method for the init event.
     * This method is used to populate or create a model for editing.
     *
     * @param contextState the current state id of the component.
     * @param request the PageRequest object for this request.
     *
     * @return ExcaliburComponentModel object.
     */
    public ExcaliburComponentModel doInitForEdit(String contextState,
                                                 PageRequest request)
            throws Exception
    {
        // doCommonInit supplies the model. The item class, form and item set used below all come
        // from it.
        ItemEditModel model = (ItemEditModel) doCommonInit(contextState, request);
        XDConnection xdc = UIHelper.getSavedXDConnection(request);
        XDForm itemForm = null;
        XDForm specForm = null;
        XDClass specItemClass = null;
        XDFormProperty specPtrProp = null;
        String objId = null;
        XDObject xdo = null;
        XDItemSet xis = null;
        XDItemSet defXis = null;
        int newRowIndex = -1, row = -1;
        boolean firstItem = true;
        XDClass itemClass = null;
        String ptrValue = null;
        String prevBottomClassName = null;        

        // objId holds pipe-separated item ids, for example "I1|I2|I3", each becoming one row.
        objId = getItemObjId(contextState, request);

        itemClass = model.getXDClass();
        itemForm = model.getItemXDForm();
        xis = model.getXDItemSet();
        ModelManager mManager = model.getModelManager();
        
        
        //Populate an XDItemSet of Items
        if(objId != null)
        {
            defXis = model.getSpecXDItemSet();
            // The item set is emptied so that its rows match the tokens one for one, in token
            // order.
            xis.removeAllRows();
            StringTokenizer st = new StringTokenizer(objId, "|");
            while(st.hasMoreTokens())
            {
                String valuesToken = st.nextToken();
                xdo = xdc.getXDObject(valuesToken);
                xis.insertRowAtEnd();
                // The row just appended is the last one, so its index is the row count minus one.
                // Its values are fetched so the spec pointer can be read from it.
                newRowIndex = xis.getNumberOfRows() - 1;
                xis.setXDObject(newRowIndex, xdo);
                xis.fetchValues(newRowIndex);

                //validate if items being selected for bulkupdate is from same spec class
                XDItem item = xis.getXDItem(newRowIndex);
                // The pointer property is looked up per row. The last one found is stored on the
                // model later, and it stays null when no item ids were given.
                specPtrProp = getItemtoSpecPointerProperty(xis, mManager);
                ptrValue = item.getStringValue(specPtrProp);

                // The first item's spec bottom class name becomes the reference. Each later item
                // must resolve to the same name, or init aborts with an ExcaliburException.
                if (firstItem)
                {
                    firstItem = false;

                    specItemClass = getBottomClassFromObjId(xdc, ptrValue);

                    prevBottomClassName = specItemClass.getDBName();        
                }
                else
                {
                    specItemClass = getBottomClassFromObjId(xdc, ptrValue);
                    String currBottomClassName = specItemClass.getDBName();
                    if (!currBottomClassName.equals(prevBottomClassName))
                        throw new ExcaliburException("Selected Items does not have same specifications.");    
                }

                specForm = getRelatedSpecForm(specItemClass, mManager);
                XDItemSet specItemSet = specForm.getXDItemSet();
                // The spec form is queried by the pointer's object id, and row 0 is taken as that
                // item's spec record.
                specItemSet.getXDForm().setObjectIDProperty(ptrValue);
                specItemSet.executeQuery();
                XDItem specItem = specItemSet.getXDItem(0);

                // If the model has no spec item set yet, the first queried set becomes it. Specs
                // of later items are appended to it as rows in item order.
                if(null == defXis)
                {
                    model.setSpecXDItemSet(specItemSet);
                    defXis = specItemSet;
                    continue;
                }

                defXis.insertRowAtEnd();
                row = defXis.getNumberOfRows() -1;
                defXis.setXDObject(row, specItem);
                defXis.fetchValues(row);
            }
            // specItemClass is the last item's class, which has the same bottom class name as
            // every other item because of the check above.
            model.setSpecXDClass(specItemClass);
            model.setSpecXDForm(defXis.getXDForm());
            model.setXDItemSet(xis);
            model.setSpecXDItemSet(defXis);
            hideSomeItemProperties(model);
            hideItemPKProperties(model);
            hideSpecPKProperties(model);

        }

        objId = getOrgObjId(contextState, request);
        // The organization id is optional. A null or empty value leaves the model's org data
        // unset.
        if (null!=objId && !objId.equals(""))
        {
            setOrgXDItemSet(model, objId);
            model.setOrgObjId(objId);
        }

        model.setSpecPointerProperty(specPtrProp);
        model.setCreaterObjID(getCreatorObjId(contextState, request));

        setHeader(contextState, request);

        return model;
    }

    /**
     * Loads the model and stores the item, organization and qualifier
     * object ids in the component state.
     *
     * @param contextState The current state of the component.
     * @param request The PageRequest instance.
     * @return IIEditModel
     * @exception Exception
     *            caused by internal errors
     */
    public IIEditModel doLoadModel(String contextState, PageRequest request)
        throws Exception
    {
        // The model is fully initialised before the ids are written to state.
        IIEditModel model = (IIEditModel) doInitForEdit(contextState, request);
        String itemObjId = null;
        String orgObjId = null;
        String qualifierObjId = null;
        String qualifierObjIds="";
        
        itemObjId = getItemObjId(contextState, request);
        _util.setStateAttribute(contextState, request, "ITEM_OBJID", itemObjId);
        
        orgObjId = getOrgObjId(contextState, request);
        _util.setStateAttribute(contextState, request, "ORG_OBJID", orgObjId);
        
        ArrayList tempItemIds=null;
        if(null!=itemObjId)
        {
            tempItemIds = getObjIDList(itemObjId);
        }
        ArrayList tempOrgIds = null;
        if(null!=orgObjId)
        {
            tempOrgIds = getObjIDList(orgObjId);
        }
        // Item and org ids are paired by position, and only when both lists exist and have the
        // same length. For example, "I1|I2" with "O1|O2" gives the pairs (I1,O1) and (I2,O2). A
        // pair with an empty id is skipped.
        if(tempItemIds != null && tempOrgIds != null && tempItemIds.size()==tempOrgIds.size())
        {
            for(int i=0;i<tempItemIds.size();i++)
            {
                String itemId=(String)tempItemIds.get(i);
                String orgId=(String)tempOrgIds.get(i);
                if(itemId!=null && !itemId.equals("") && orgId!=null && !orgId.equals(""))
                {
                    qualifierObjId = getQualifierPtr(model, orgId, itemId);
                    // Qualifier ids are joined with "|" in pair order, the format attachSupplier
                    // splits back into a list.
                    if(0==i)
                    {
                        qualifierObjIds=qualifierObjId;
                    }
                    else
                    {
                        qualifierObjIds=qualifierObjIds+"|"+qualifierObjId;
                    }
                }
            }
        }
        
        // An empty result stores null, so a later attachSupplier call returns false without
        // attaching anything.
        if(qualifierObjIds != null && !qualifierObjIds.equals(""))
            _util.setStateAttribute(contextState, request, "QLFR_OBJID", qualifierObjIds);
        else
            _util.setStateAttribute(contextState, request, "QLFR_OBJID", null);

        return model;
        
    }
    
    private ArrayList getObjIDList(String objId)
    {
        ArrayList result=new ArrayList();
        StringTokenizer defValues = new StringTokenizer(objId, "|");
        while(defValues.hasMoreTokens())
        {
            result.add(defValues.nextToken());
        }
        return result;
    }
    
    
    /**
     * Properties that are hidden, hidden from display, externally derived, listed in item info, or
     * primary keys are never merged. The result becomes false if any merge fails, but the
     * remaining properties are still merged.
     */
    protected boolean mergeFromInputToItemSet(ItemEditModel model, XDItemSet xis, PageRequest request)
            throws XDException, Exception
    {
        boolean result = true;

        XDFormProperty[] props = xis.getXDForm().getXDFormProperties();

        for (int i = 0; i < props.length; ++i)
        {
            XDFormProperty prop = props[i];

            // Hidden from display truly means is is not displayed to user.  Thus it should NOT be updated.
            if(prop.isHidden() || prop.isHiddenFromDisplay() || prop.isDerivedExternally() || model.isPropertyInItemInfo(prop.getUniqueIdentificationString())
                || prop.isPrimaryKeyInOwningXDClass())
            {
                continue;
            }

            boolean mergeResult = mergeColumnValue(model, xis, prop, request);
            if (result)
                result = mergeResult;
        }

        return result;
    }

    /**
     * Implement this method to merge in the information contained within
     * the properties based on the property data type.
     *
     * @param model    ItemEditModel
     * @param xis      XDItemSet
     * @param prop     XDFormProperty
     * @param request  PageRequest
     * @return boolean indicates the succes or failure of the 
     *                 method call.
     */
    protected boolean mergeColumnValue(ItemEditModel model, 
                                       XDItemSet xis, 
                                       XDFormProperty prop, 
                                       PageRequest request)
        throws XDException, Exception
    {
        String propID = prop.getUniqueIdentificationString();
    
        String value = null;
    
        // Each property is read from two request parameters: the editor value "e_" plus its id,
        // and the unit label "u_" plus its id.
        String editorKey = "e_" + propID;
        String unitKey = "u_" + propID;
        boolean mergeResult = true;
    
        value = ExcaliburUtil.getParameter(request, _handler, editorKey);

        // A null parameter means the control was not submitted, so every row keeps its current
        // value.
        if (null == value)
        {
            // If there is not value, then the form control was not
            // submitted.  We must just leave it the way it was.
            return mergeResult;
        }
        
        // An empty submission means the field was cleared. It becomes null, which clears the value
        // on rows below.
        if (value != null && value.equals(""))
            value = null;
    
        XDUOM uom = null;
        String uomLabel = ExcaliburUtil.getParameter(request, _handler, unitKey);

        if (uomLabel != null && uomLabel.equals("")) uomLabel = null;

        if(Output.Debug)
            Output.write(prop.getLabel() + " = " + value + " @" + uomLabel, 1);
    
        // The submitted unit is matched by label and recorded as the property's display unit on
        // the model.
        if (uomLabel != null)
        {
            // Find the submitted display unit by its label
            XDUOM[] uoms = prop.getXDUOMs();
            for(int i = 0; i < uoms.length; i++)
            {
                uom = uoms[i];
                if(uom.getLabel().equals(uomLabel))
                {
                    model.setDisplayUOM(prop, uom);
                    break;
                }
            }
        }

        // The same submitted value is applied to every row. This is what makes one form update all
        // selected items.
        int rowCount = xis.getNumberOfRows();
        for(int j =0; j < rowCount; j++)
        {
            if(prop.isPointer())
            {
                // A pointer value of "-1" or "0" is not set directly; "0" clears
                // the pointer unless primary key values were submitted for it.
                if(value != null && (!value.equals("-1")) && (!value.equals("0")))
                {
                    mergeResult = setXDItemSetValue(model, xis, j, prop, value, null); 
                }
                else if(value != null && (value.equals("0") || value.equals("")) && !hasPrimaryKeyValues(prop, request))
                {
                    mergeResult = setXDItemSetValue(model, xis, j, prop, null, null); 
                }
                else
                {
                    xis.setStringValue(j, prop, null);
                    xis.markValueAsModified(j, prop, false);
                }

                // Now check if this property has any locally primary key pointers...
                XDProperty[] pkProperties = prop.getPointedPrimaryKeys();
                if (pkProperties != null && pkProperties.length > 0)
                {
                    for (int k = 0; k < pkProperties.length; ++k)
                    {
                        XDFormProperty pkProperty = (XDFormProperty)pkProperties[k];
                        boolean res2 = mergeColumnValue(model, xis, pkProperty, request);
                        if (mergeResult)
                            mergeResult = res2;
                    }
                }
            }
            else
            {
                
                if(value != null)
                {
                    // Detect whether the user has picked a different value through the item selector
                    String eventName = ExcaliburUtil.getParameter(request, _handler, "EVENT");
                    
                    // On the loaditemselector event, a row whose current value differs from the
                    // submitted one flags the model as coming from the item selector.
                    if(!model.isComingFromItemSelector() && eventName.equals("loaditemselector"))
                    {
                        String currentSpecName = xis.getStringValue(j, prop);
                        
                        if(currentSpecName != null && !currentSpecName.equals(value))
                            model.setIsComingFromItemSelector(true);
                    }
                    
                    mergeResult = setXDItemSetValue(model, xis, j, prop, value, uom);
                }
                // A null value only triggers a write on rows that currently hold a value.
                if(value == null)
                {
                    if((xis.getStringValue(j, prop) != null))
                    {
                        mergeResult = setXDItemSetValue(model, xis, j, prop, null, null);
                    }
                }

            }
        }
        // mergeResult is reassigned on each row, so the returned value is that of the last row
        // processed.
        return mergeResult;   
    }

    /**
     * Saves the spec and item changes.
     *
     * @param contextState The current state of the component.
     * @param request The PageRequest instance.
     * @return ItemEditModel
     * @exception Exception
     *            caused by internal errors
     */
    public ItemEditModel doEdit(String contextState, PageRequest request)
            throws Exception
    {
        ItemEditModel model = getSavedModel(contextState, request);
        XDConnection xdc = model.getXDConnection();

        XDItemSet itemXis = model.getXDItemSet();
        XDItemSet specXis = model.getSpecXDItemSet();
        XDForm itemForm = itemXis.getXDForm();
        itemForm.setDataReturnMode(true);

        XDForm specForm = (specXis != null) ? specXis.getXDForm() : null;
        if (specForm != null) specForm.setDataReturnMode(true);
        itemForm.setOverrideAutoSequenceProperties(true);
        String msg =null;
    
        if (specXis != null)
        {
            // Default properties are set and externally derived values cleared only for create,
            // spec-create or duplicate. Plain edits keep what is loaded.
            if (model.isCreate() || model.isSpecCreate() || model.isDuplicate())
            {
                setSpecDefaultProperties(model);
                clearExternallyDerivedProperties(specXis);
            }
            
            specXis.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
        }

        if (model.isCreate() || model.isDuplicate())
        {
            setItemDefaultProperties(model);
            clearExternallyDerivedProperties(itemXis);   
        }

        itemXis.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
    
        // Manual commit makes the spec and item edits commit or roll back together.
        xdc.setCommitMode(XDCommitModeENC.MANUAL);
        final boolean performItemEdit = true;

        try 
        {
            boolean result1 = true;
            boolean result2 = performItemEdit;

            if (specXis != null)
            {
                // The spec edit runs first, and the item edit runs even if it failed. When both
                // fail, the item failure is the one reported.
                result1 = specXis.executeEdit();
            }
        
            result2 = itemXis.executeEdit();
        
            if (result2 && result1)
            {
                msg = LocalizationHelper.getLocalizedAlertMessage(request,
                    "CSM.ITEMEDIT.ITEM_SAVE_SUCCESS");

                model.setAlert(msg);
                xdc.commit();
            }
            else
            {
               if(!result2)
               {
                   // A cancelled row or an EditCancelledException gives the generic cancelled
                   // alert. Any other exception gives its localized message, is stored on the
                   // model, and sets the error flag.
                   int failedRow = getFailedRow(itemXis);
                   XDEditStatusENC status = itemXis.getEditStatus(failedRow);
                   msg = LocalizationHelper.getLocalizedAlertMessage(request,
                       "Excalibur.EditComponent.EDIT_CANCELLED");
            
                   if (status == XDEditStatusENC.CANCELLED)
                   {
                       model.setAlert(msg);
                   }
                   else
                   {
                       XDException exception = itemXis.getEditXDException(failedRow);
                       if (exception instanceof XDEditException.EditCancelledException)
                       {
                           model.setAlert(msg);
                       }
                       else
                       {
                           msg = exception.getLocalizedMessage(xdc.getXDLocaleInfo().getLocale());
                           model.setAlert(msg);
                           model.setException(exception);
                           model.setHasError(true);
                       }
                   }
                   xdc.rollback();
               }
               else if(!result1)
               {
                   int failedRow = getFailedRow(specXis);
                   XDEditStatusENC status = specXis.getEditStatus(failedRow);
                   msg = LocalizationHelper.getLocalizedAlertMessage(request,
                       "Excalibur.EditComponent.EDIT_CANCELLED");
            
                   if (status == XDEditStatusENC.CANCELLED)
                   {
                       model.setAlert(msg);
                   }
                   else
                   {
                       XDException exception = specXis.getEditXDException(failedRow);
                       if (exception instanceof XDEditException.EditCancelledException)
                       {
                           model.setAlert(msg);
                       }
                       else
                       {
                           msg = exception.getLocalizedMessage(xdc.getXDLocaleInfo().getLocale());
                           model.setAlert(msg);
                           model.setException(exception);
                           model.setHasError(true);
                       }
                   }
                   xdc.rollback();
               }
            }
        }
        catch(Exception e)
        {
             // Any thrown exception rolls back, restores AUTO commit mode, and is rethrown wrapped
             // in an ExcaliburException.
             xdc.rollback();   
             xdc.setCommitMode(XDCommitModeENC.AUTO);  
             throw new ExcaliburException(e); 
        }

        // AUTO mode is restored and the model is marked unmodified on both the success and failure
        // paths.
        xdc.setCommitMode(XDCommitModeENC.AUTO);
        model.setModified(false);
        return model;        
    }
}
