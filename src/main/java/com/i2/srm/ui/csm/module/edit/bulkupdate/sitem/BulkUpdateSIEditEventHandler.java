/*
 * Loads several spec items for one bulk edit, applies one set of posted form values to every
 * loaded row, and saves the item and spec rows in a single manual transaction. doLoadModel
 * delegates to doInitForEdit, which fills the model's item set from a "|"-separated list of object
 * IDs. It also gathers each item's spec into the model's spec item set and rejects selections
 * whose specs differ in bottom-class DB name. mergeFromInputToItemSet walks the form properties
 * and calls mergeColumnValue, which writes the same value into each row. doEdit then runs both
 * edits, commits or rolls back, records the alert and restores auto-commit mode.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.sitem;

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
import com.i2.srm.ui.csm.module.edit.sitem.SIEditEventHandler;
import com.i2.srm.ui.csm.module.edit.sitem.SIEditModel;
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

public class BulkUpdateSIEditEventHandler extends SIEditEventHandler {
    /**
     * Constructor.
     * 
     * @param component ExcaliburComponent
     */
    public BulkUpdateSIEditEventHandler(ExcaliburComponent component) {
        super(component);
    }

    /**
     * Initialize for a edit.
     *
     * @param mode String
     * @param page PageRequest
     * @return ExcaliburComponentModel
     * @throws Exception
     */
    public ExcaliburComponentModel doInitForEdit(String mode, PageRequest page)
        throws Exception {
        // doCommonInit supplies the model that is filled in below; the cast requires it to be an
        // ItemEditModel.
        ItemEditModel itemModel = (ItemEditModel) doCommonInit(mode, page);
        XDConnection connection = UIHelper.getSavedXDConnection(page);
        XDClass specXDClass = null;
        boolean isFirst = true;
        String specDBName = null;
        // When the list is null, no rows are loaded or replaced here; the model keeps whatever
        // doCommonInit gave it, and the spec pointer stored later is null.
        String objectIDList = getItemObjId(mode, page);
        XDClass itemXDClass = itemModel.getXDClass();
        XDForm itemXDForm = itemModel.getItemXDForm();
        XDItemSet itemXDItemSet = itemModel.getXDItemSet();
        ModelManager mgr = itemModel.getModelManager();
        XDFormProperty pointerPropForOriginalItem = null;

        XDItemSet specItemSet = null;
        if (objectIDList != null) {
            // This may be null; in that case the first spec query's result set is adopted as the
            // model's spec item set inside the loop.
            specItemSet = itemModel.getSpecXDItemSet();

            // Clears existing rows so that the set holds only the selected objects, in list order.
            itemXDItemSet.removeAllRows();

            StringTokenizer strToken = null;
            // StringTokenizer skips empty tokens, so "A||B" yields just two IDs, A and B.
            strToken = new StringTokenizer(objectIDList, "|");
            for (; strToken.hasMoreTokens();) {
                String objectID = strToken.nextToken();
                XDObject object = connection.getXDObject(objectID);

                itemXDItemSet.insertRowAtEnd();
                // The new row is always last, so with three rows present after the insert its
                // index is 2.
                int count = itemXDItemSet.getNumberOfRows() - 1;

                itemXDItemSet.setXDObject(count, object);
                itemXDItemSet.fetchValues(count);

                XDItem item = itemXDItemSet.getXDItem(count);

                // Recomputed on each pass; the value from the last item is the one stored on the
                // model once loading ends.
                pointerPropForOriginalItem = getItemtoSpecPointerProperty(itemXDItemSet, mgr);
                Object specPK = item.getStringValue(pointerPropForOriginalItem); //get SpecPK from item                

                // The first item fixes the expected spec DB name and later items are compared to
                // it. For specs named X, X, Y, loading fails on the third item and the whole
                // initialisation aborts with the exception.
                if (isFirst) {
                    isFirst = false;
                    specXDClass = getBottomClassFromObjId(connection, (String) specPK); //get spec class
                    specDBName = specXDClass.getDBName();
                } else {
                    specXDClass = getBottomClassFromObjId(connection, (String) specPK); //get spec class
                    if (!specXDClass.getDBName().equals(specDBName)) {
                        throw new ExcaliburException("Selected Items does not have same specifications.");
                    }
                }

                // Queries the related spec form for the single spec whose object ID the item
                // points to; row 0 is read next, so the query is expected to return that spec.
                XDForm relatedSpecForm = getRelatedSpecForm(specXDClass, mgr);
                XDItemSet specTempItemSet = relatedSpecForm.getXDItemSet();
                specTempItemSet.getXDForm().setObjectIDProperty((String) specPK);
                specTempItemSet.executeQuery();

                XDItem specItem = specTempItemSet.getXDItem(0);

                // The first spec's query set becomes the shared spec set; each later spec is
                // appended as a new row and its values fetched, so spec rows line up with item
                // rows.
                if (null == specItemSet) {
                    itemModel.setSpecXDItemSet(specTempItemSet);
                    specItemSet = specTempItemSet;
                } else {
                    specItemSet.insertRowAtEnd();
                    count = specItemSet.getNumberOfRows() - 1;

                    specItemSet.setXDObject(count, specItem);
                    specItemSet.fetchValues(count);
                }
            }

            // All items passed the DB-name check, so the last spec class read stands for the whole
            // selection.
            itemModel.setSpecXDClass(specXDClass);
            itemModel.setSpecXDForm(specItemSet.getXDForm());

            itemModel.setXDItemSet(itemXDItemSet);
            itemModel.setSpecXDItemSet(specItemSet);

            // Hiding runs only after the item and spec sets are installed on the model.
            hideSomeItemProperties(itemModel);
            hideItemPKProperties(itemModel);
            hideSpecPKProperties(itemModel);

        }

        // An empty org object ID is treated the same as a missing one.
        String orgObjId = getOrgObjId(mode, page);
        if (orgObjId != null && !orgObjId.equals("")) {
            setOrgXDItemSet(itemModel, orgObjId);
            itemModel.setOrgObjId(orgObjId);
        }

        itemModel.setSpecPointerProperty(pointerPropForOriginalItem);

        itemModel.setCreaterObjID(getCreatorObjId(mode, page));

        setHeader(mode, page);

        return itemModel;
    }

    /**
     * Load Model information.
     *
     * @param mode String
     * @param page PageRequest
     * @return SIEditModel
     * @throws Exception
     */
    public SIEditModel doLoadModel(String mode, PageRequest page)
        throws Exception {
        // Loading a model is the same as initialising for edit; the result must be an SIEditModel.
        SIEditModel model = (SIEditModel) this.doInitForEdit(mode, page);

        return model;
    }

    /**
     * Merges the contents from the form parameters into the specified XDItem.
     * 
     * @param itemModel ItemEditModel
     * @param itemSet   XDItemSet
     * @param page      PageRequest
     * @return boolean
     * @exception XDException
     * @exception Exception
     */
    protected boolean mergeFromInputToItemSet(ItemEditModel itemModel,
                                              XDItemSet itemSet,
                                              PageRequest page)
        throws XDException, Exception {
        XDFormProperty[] props = itemSet.getXDForm().getXDFormProperties();
        boolean noError = true;

        for (int i = 0; i < props.length; i++) {
            XDFormProperty prop = props[i];

            // Hidden, externally derived, item-info and primary-key properties are not merged
            // directly; key properties are reached only through the pointer recursion in
            // mergeColumnValue.
            if (prop.isHidden() || prop.isHiddenFromDisplay() || prop.isDerivedExternally()
                || itemModel.isPropertyInItemInfo(prop.getUniqueIdentificationString()) ||
                prop.isPrimaryKeyInOwningXDClass()) {
                continue;
            } else {
                try {
                    boolean valid = mergeColumnValue(itemModel, itemSet, prop, page);
                    // The flag latches the first failure, while later properties are still merged
                    // so that every posted value is applied.
                    if (noError) {
                        noError = valid;
                    }
                } catch (XDException exp) {
                    throw exp;
                }
            }
        }

        return noError;
    }

    /**
     * Does the Merge operation stored in the input parameter.
     * 
     * @param itemModel ItemEditModel
     * @param itemSet   XDItemSet
     * @param prop      XDFormProperty
     * @param page      PageRequest
     * @return boolean
     * @exception XDException
     * @exception Exception 
     */
    protected boolean mergeColumnValue(ItemEditModel itemModel,
                                       XDItemSet itemSet,
                                       XDFormProperty prop,
                                       PageRequest page)
        throws XDException, Exception {
        String propId = prop.getUniqueIdentificationString();
        // For a property id of 42 the value is read from parameter "e_42" and its unit from
        // "u_42".
        String fieldName = "e_" + propId; // String form of the field
        String uomField = "u_" + propId; // uom property
        boolean noError = true;

        String value = ExcaliburUtil.getParameter(page, _handler, fieldName);

        // A missing parameter leaves the property untouched in every row; an empty one is turned
        // into null, which means clear the value.
        if (null == value) {
            return noError;
        } else if ((value != null) && (value.equals(""))) {
            value = null;
        }

        XDUOM uomObject = null; // uom Object
        String uomValue = ExcaliburUtil.getParameter(page, _handler, uomField);

        // An empty unit selection counts as no unit.
        if ((uomValue != null) && (uomValue.equals(""))) {
            uomValue = null;
        }

        if (Output.Debug) { // print out the value for diagonastics
            Output.write(prop.getLabel() + " = " + value + " @" + uomValue, 1);
        }

        // set the uom property from form
        if (uomValue != null) {
            // The posted unit is matched to the property's units by label, and the match becomes
            // the model's display unit for this property.
            XDUOM[] uoms = prop.getXDUOMs();
            for (int listIndex = 0; listIndex < uoms.length; listIndex++) {
                uomObject = uoms[listIndex];
                if (uomObject.getLabel().equals(uomValue)) {
                    itemModel.setDisplayUOM(prop, uomObject);

                    break;
                }
            }
        }

        // The same posted value is written into each row, which is what makes the edit apply to
        // all selected items at once.
        for (int rowIndex = 0; rowIndex < itemSet.getNumberOfRows(); rowIndex++) {
            if (prop.isPointer()) {
                // A pointer value other than "-1" or "0" is set as given. "0" clears the pointer
                // only when no primary-key values were posted. Any other case blanks the row value
                // and marks it unmodified so the edit does not write it.
                if ((value != null) && !value.equals("-1") && !value.equals("0")) {
                    noError = setXDItemSetValue(itemModel, itemSet, rowIndex, prop, value, null);
                } else if (((value != null) && (value.equals("0") || value.equals(""))) &&
                           !hasPrimaryKeyValues(prop, page)) {
                    noError = setXDItemSetValue(itemModel, itemSet, rowIndex, prop, null, null);
                } else {
                    itemSet.setStringValue(rowIndex, prop, null);
                    itemSet.markValueAsModified(rowIndex, prop, false);
                }

                // Each key property of the pointed-to class is merged through this same method
                // from its own "e_" field, and its result is latched into noError.
                XDProperty[] pointedPrimaryKeys = prop.getPointedPrimaryKeys();
                if ((pointedPrimaryKeys != null) && pointedPrimaryKeys.length > 0) {
                    for (int primaryKeyIndex = 0; primaryKeyIndex < pointedPrimaryKeys.length;
                         primaryKeyIndex++) {
                        boolean calledFromPrimaryKeyProperty = true;
                        boolean valid = mergeColumnValue(itemModel,
                                                         itemSet,
                                                         (XDFormProperty) pointedPrimaryKeys[primaryKeyIndex],
                                                         page);
                        if (noError) {
                            noError = valid;
                        }
                    }
                }
            } else {
                if (value != null) {
                    // When the event is "loaditemselector" and a row's stored value differs from
                    // the posted one, the model is flagged as coming from the item selector; once
                    // set, the flag stops further checks.
                    String eventName = ExcaliburUtil.getParameter(page, _handler, "EVENT");
                    if (!itemModel.isComingFromItemSelector() &&
                        eventName.equals("loaditemselector")) {
                        String oldValue = null;
                        oldValue = itemSet.getStringValue(rowIndex, prop);
                        if ((oldValue != null) && (!oldValue.equals(value))) {
                            itemModel.setIsComingFromItemSelector(true);
                        }
                    }

                    noError = setXDItemSetValue(itemModel, itemSet, rowIndex, prop, value, uomObject);
                }

                // A cleared value (empty input) is written only to rows that currently hold a
                // value.
                if ((value == null) && (itemSet.getStringValue(rowIndex, prop) != null)) {
                    noError = setXDItemSetValue(itemModel, itemSet, rowIndex, prop, null, null);
                }
            }
        }

        return noError;
    }

    /**
     * This handles to edit a Spec Item by storing it in the database.
     *
     * @param mode String
     * @param page PageRequest
     * @return ItemEditModel
     * @exception Exception
     */
    public ItemEditModel doEdit(String mode, PageRequest page)
        throws Exception {
        // get saved Model for editted UIs
        ItemEditModel itemModel = getSavedModel(mode, page);
        // Both sets come from the saved model, so doInitForEdit must have run for this request
        // flow first.
        XDItemSet itemSet = itemModel.getXDItemSet();
        XDItemSet specItemSet = itemModel.getSpecXDItemSet();

        XDConnection connection = itemModel.getXDConnection();

        XDForm form = itemSet.getXDForm();
        // Both settings apply to the item form before the edit executes.
        form.setDataReturnMode(true);

        form.setOverrideAutoSequenceProperties(true);

        if (specItemSet != null) {
            // Spec defaults are applied only for create, spec-create or duplicate; INSERTORMODIFY
            // then lets each spec row be inserted or updated as needed.
            if (itemModel.isCreate() || itemModel.isSpecCreate() || itemModel.isDuplicate()) {
                setSpecDefaultProperties(itemModel);
            }

            specItemSet.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
            clearExternallyDerivedProperties(specItemSet);
        }

        // set the editOperation based on the type of operation

        if (itemModel.isCreate() || itemModel.isDuplicate()) {
            // Item defaults are applied only for create or duplicate.
            setItemDefaultProperties(itemModel);
        }

        itemSet.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
        // Externally derived values are cleared before executing the edit, matching what is done
        // for the spec set.
        clearExternallyDerivedProperties(itemSet);

        // Make sure we are using manual mode for our commits
        connection.setCommitMode(XDCommitModeENC.MANUAL);

        try {
            // either a new Item is being edited or a existing Item is being modified
            int itemModified = 0;
            boolean specSucessful = true;
            if (specItemSet != null) {
                // The spec edit runs first, and the item edit still runs when the spec edit
                // failed.
                specSucessful = specItemSet.executeEdit();
            }
            boolean itemSucessful = itemSet.executeEdit();

            // Only when both edits succeed is the success alert set and the transaction committed.
            if (itemSucessful && specSucessful) { // get commit status from items
                itemModel.setAlert(LocalizationHelper.getLocalizedAlertMessage(page,
                                                                               "CSM.ITEMEDIT.ITEM_SAVE_SUCCESS"));

                connection.commit();
            } else {
                // rollback now
                if (!itemSucessful) {
                    // A CANCELLED status or an EditCancelledException yields the cancelled
                    // message; any other failure shows the exception's message in the connection's
                    // locale, keeps the exception and flags an error.
                    int failedRow = getFailedRow(itemSet);
                    XDEditStatusENC status = itemSet.getEditStatus(failedRow);
                    String cancelledMsg =
                        LocalizationHelper.getLocalizedAlertMessage(page,
                                                                    "Excalibur.EditComponent.EDIT_CANCELLED");
                    if (status == XDEditStatusENC.CANCELLED) {
                        itemModel.setAlert(cancelledMsg);
                    } else {
                        XDException editException = itemSet.getEditXDException(failedRow);
                        if (editException instanceof XDEditException.EditCancelledException) {
                            itemModel.setAlert(cancelledMsg);
                        } else {
                            itemModel.setAlert(editException.getLocalizedMessage(connection.getXDLocaleInfo().getLocale()));
                            itemModel.setException(editException);
                            itemModel.setHasError(true);
                        }
                    }
                } else if (!specSucessful) {
                    // Reported the same way as an item failure, but using the failed row of the
                    // spec set.
                    int failedRow = getFailedRow(specItemSet);
                    XDEditStatusENC status = specItemSet.getEditStatus(failedRow);
                    String cancelledMsg =
                        LocalizationHelper.getLocalizedAlertMessage(page,
                                                                    "Excalibur.EditComponent.EDIT_CANCELLED");
                    if (status == XDEditStatusENC.CANCELLED) {
                        itemModel.setAlert(cancelledMsg);
                    } else {
                        XDException editException = specItemSet.getEditXDException(failedRow);
                        if (editException instanceof XDEditException.EditCancelledException) {
                            itemModel.setAlert(cancelledMsg);
                        } else {
                            itemModel.setAlert(editException.getLocalizedMessage(connection.getXDLocaleInfo().getLocale()));
                            itemModel.setException(editException);
                            itemModel.setHasError(true);
                        }
                    }
                }
                // Rolling back discards whichever of the two edits had succeeded.
                connection.rollback();
            }
        } catch (Exception exp) {
            // Auto mode must be restored here because the reset after the try block is skipped
            // when an exception is thrown; the cause is rethrown wrapped.
            connection.rollback();
            connection.setCommitMode(XDCommitModeENC.AUTO);
            throw new ExcaliburException(exp);
        }

        // Use auto commit mode again as the default
        connection.setCommitMode(XDCommitModeENC.AUTO);

        // The model is marked unmodified whether the edit committed or rolled back.
        itemModel.setModified(false);
        return itemModel;
    }
}
