/*
 * Builds the XML for a find-similar results page on top of SDMResultsXMLData. toXML either renders
 * the session search form's displayable properties, filtered by getDisplayedProperties, or defers
 * to the parent. addProperty records the search criteria shown beside the results. addRow writes
 * one Row element whose attributes come from the results model, the session model manager and the
 * item set. updateItemObjID and updateCompanyObjId both resolve related object ids through
 * getPointerValue and add them to the same row attribute table before the row's start tag is
 * written.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.ConstantsFactory;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Results XML source that adds search-value capture, per-row object ids, configuration names, edit
 * and error flags, and browser-dependent column output to the parent's rendering.
 */
public class FindSimilarResultsXMLData extends SDMResultsXMLData {

    /**
     * Constructor.
     * 
     * @param data
     *            XMLData
     * @param model
     *            ResultsModel
     * @param stateId
     *            String
     * @param component
     *            ResultsComponent
     * @param request
     *            PageRequest
     * @throws com.i2.explore.xdapi.XDException
     *             XDException
     */
    public FindSimilarResultsXMLData(XMLData data, ResultsModel model, String stateId,
                                     ResultsComponent component, PageRequest request)
            throws XDException, Exception {
        super(data, model, stateId, component, request);
    }

    /**
     * After the parent handles the property, adds the criterion value to display for it while
     * hasSearchValues is still true. For an advanced search the value is looked up by the
     * property's unique identification string and stored under its label. For a smart search one
     * keyword entry is stored under a localized label and the flag is cleared.
     */
    public void addProperty(XMLData data, XDFormProperty property) throws Exception {
        super.addProperty(data, property);

        // Once the flag is false, whether set by the parent or by the smart-search branch below,
        // no more values are collected.
        if (this.hasSearchValues == false) {
            return;
        }

        // The map is created lazily, so it stays null until some property reaches this point.
        if (searchValues == null)
            searchValues = new HashMap();

        String parametricSearchCriteriaKey =
                property.getUniqueIdentificationString();

        // The search parameters live in the session's model manager, reached through the servlet
        // request; if none are stored, nothing is recorded.
        SearchParams searchParams = SessionUtils.getModelManager(_request.getServletRequest())
                .getSearchResultsData().getSearchParams();
        if (searchParams != null) {
            String value;

            if (searchParams.isAdvancedSearch() == true) {

                SearchCriteria searchCriteria = searchParams.
                        getParametricPropertyValues(
                        parametricSearchCriteriaKey);

                // Criteria without a value are skipped, so only filled-in advanced fields appear.
                if (searchCriteria != null && searchCriteria._value != null)
                    searchValues.put(property.getLabel(), searchCriteria._value);
            }
            else {
                value = searchParams.getSmartSearchValue();
                // A missing keyword is stored as an empty string, so the keyword label is still
                // shown.
                if (value == null)
                    value = "";
                searchValues.put(LocalizationHelper.getLocalizedAlertMessage(_request,
                        "CSM.CSMExResultsComponent.KEYWORD"), value);
                // A smart search has a single keyword, so clearing the flag makes every later
                // property return early instead of re-adding the same entry.
                this.hasSearchValues = false;
            }
        }
    }

    /**
     * Turns a base value s and a percentage s1 into a range string. Only the integer part of the
     * percentage is used, so "12.7" acts as 12. For example, s="50" and s1="10" give factors 1.1
     * and 0.9, and the result is ">= 45.0 & <= 55.0". Non-numeric input makes the Float
     * constructor throw NumberFormatException.
     */
    public static String getRangeValues(String s, String s1) {
        Float float3 = new Float(s1);
        int i = 100 + float3.intValue();
        int j = 100 - float3.intValue();
        float f = (float) i / 100F;
        float f1 = (float) j / 100F;
        Float float1 = new Float(s);
        float f2 = f * float1.floatValue();
        f1 *= float1.floatValue();
        return (new StringBuffer()).append(">= ").append(f1).append(" & <= ").append(f2)
                .toString();
    }

    public void toXML(XMLData data) throws Exception {

        // The EVENT request parameter selects between form-property output and normal results
        // output.
        String eventHandlingMethod = ExcaliburUtil.getParameter(_request, _handler, "EVENT");

        if (eventHandlingMethod.equalsIgnoreCase("getformproperties")) {
            ExcaliburUtil.getParameter(_request, _handler, "SEL_CONFIG");

            // The form definition comes from the search form stored in the session, not from the
            // results model.
            XDForm formDefn = SessionUtils.getModelManager(_request.getServletRequest())
                    .getSearchResultsData().getSearchForm().getXDForm();
            Vector props = this.getDisplayedProperties(formDefn);

            // Only the filtered properties are rendered, in the form's expanded order.
            toXDFormXML(data, formDefn, props);

        } else
            super.toXML(data);
    }

    /**
     * Expands the form's properties, including subordinates when the model asks for them, and
     * keeps those that should appear as columns. The input order is preserved.
     */
    public Vector getDisplayedProperties(XDForm xdForm) throws XDException {
        XDFormProperty[] xdProps = xdForm.getExpandedXDFormProperties(true, _model.isDisplaySubordinates());
        Vector displayedProps = new Vector();
        for (int i = 0; i < xdProps.length; i++) {
            XDFormProperty xdProp = xdProps[i];

            // Pointers that carry primary keys are not displayed
            if (xdProp.isPointer() && xdProp.getPrimaryKeys() != null)
                continue;
            // Both hidden flags are checked because either one alone removes the property from
            // display.
            if (xdProp.isHidden() || xdProp.isHiddenFromDisplay())
                continue;
            // A primary key reached through a pointer inherits visibility from its top-level
            // pointer property. When there is no top pointer, the property is kept.
            if (xdProp.isPointedPrimaryKey()) {
                XDFormProperty topProp = (XDFormProperty) xdProp.getTopPointerXDProperty();
                if (topProp != null) {
                    if (topProp.isHidden() || topProp.isHiddenFromDisplay()) {
                        continue;
                    }
                }
            }
            displayedProps.addElement(xdProp);
        }
        return displayedProps;
    }

    /**
     * Adds a row to the Results component.
     *
     * @param data          XMLData
     * @param itemSet       XDItemSet
     * @param attributes    Hashtable
     * @param propertyNames Vector
     * @param rowNum        int
     * @param inXML         boolean
     * @throws java.lang.Exception Exception.
     */
    public void addRow(XMLData data, XDItemSet itemSet, Hashtable attributes, Vector propertyNames, int rowNum,
                          boolean inXML)
            throws Exception {
        // Builds all row attributes first, because they go on the Row start tag, and then emits
        // one column per property.
        if (Output.Debug)
            Output.writeWithSessionId(_request, "Start CSMResultsXMLData->addRow()",5);
        long startTime = System.currentTimeMillis();

        Hashtable rowAttributes = new Hashtable();

        // Rows without an object id get no obj_id attribute, and their notes and attachment counts
        // stay 0.
        String objectId = itemSet.getXDObject(rowNum).getObjectID();

        int notes = 0, attachments = 0;

        //for temp class objects notes and attachments are not supported.
        if (objectId != null && !isInRootlessClassHierarchy(itemSet)) {
            notes = itemSet.getXDObject(rowNum).getNumberOfNotes();
            attachments = itemSet.getXDObject(rowNum).getNumberOfAttachments();
        }

        if (objectId != null)
            rowAttributes.put("obj_id", objectId);
        rowAttributes.put("row_id", (new StringBuffer(String.valueOf(rowNum))).toString());

        // The selection key is "page_row": page 3, row 7 gives "3_7". It must match the keys in
        // the model's selected-rows map, or the row will not be marked selected.
        String rowKey = (new StringBuffer(String.valueOf(_model.getCurrentPageNumber())))
                .append("_").append(rowNum).toString();
        if (_model.getSelectedRowIdsAndItems().containsKey(rowKey))
            rowAttributes.put("selected", "true");
        if (notes > 0)
            rowAttributes.put("hasNotes", "true");
        // hasAttachments is always present, as a count string, unlike hasNotes, which is added
        // only when notes exist.
        rowAttributes.put("hasAttachments", (new StringBuffer(String.
                valueOf(""))).append(attachments).toString());

        DiscoverySystemConfig discoverySystemConfigurations =
                modelManager.getDiscoverySystemConfigurations();

        // The find-page search preference decides whether the advanced or the smart configuration
        // list is searched for this form.
        SearchPreference searchPref = modelManager.getSearchResultsData().getFindPageSearchPref();

        // Advanced or smart search configurations, depending on the search preference
        ArrayList configs = new ArrayList();

        String actualConfigName = itemSet.getXDForm().getLabel();

        if (searchPref.getIsAdvanced())
            configs = discoverySystemConfigurations.getAdvanceConfigs();
        else
            configs = discoverySystemConfigurations.getSmartConfigs();


        boolean configNameFound = false;
        // The form's label is compared with configuration names. The first match supplies both the
        // actual and the display name.
        for (int i = 0; i < configs.size(); i++) {
            Configuration configuration = (Configuration) configs.get(i);
            String configName = configuration.getConfigName();
            String configDispName = configuration.getConfigLabel();

            if (configName.equals(actualConfigName)) {
                rowAttributes.put("configActualName", configName);
                rowAttributes.put("configDispName", configDispName);
                configNameFound = true;
                break;
            }
        }

        // With no match, the form label is used for both attributes, so the row always carries a
        // configuration name.
        if (!configNameFound) {
            rowAttributes.put("configActualName", actualConfigName);
            rowAttributes.put("configDispName", actualConfigName);
        }


        // Both helpers write into rowAttributes, so they must run before the Row start tag is
        // written below.
        updateItemObjID(itemSet, rowNum, rowAttributes);
        updateCompanyObjId(itemSet, rowNum, rowAttributes);

        //Check whether the current row is one
        //  of the edited rows
        Hashtable editedItems = _model.getEditedItems();
        // Edited items are keyed by the row number as an Integer, and the value is the edit
        // operation.
        Integer rowInteger = new Integer(rowNum);
        if (editedItems.containsKey(rowInteger)) {
            rowAttributes.put("edited", "true");
            XDEditOperationENC editOperation =
                    (XDEditOperationENC) editedItems.get(rowInteger);
            rowAttributes.put("editoperation", editOperation.toString());
            // INSERT, MODIFY and NOOP count as marked for edit, DELETE as marked for delete. Every
            // row gets both flags, defaulting to "false" when it was not edited.
            if (editOperation == XDEditOperationENC.INSERT ||
                    editOperation == XDEditOperationENC.MODIFY ||
                    editOperation == XDEditOperationENC.NOOP) {
                rowAttributes.put("markedforedit", "true");
            }
            else {
                rowAttributes.put("markedforedit", "false");
            }
            if (editOperation == XDEditOperationENC.DELETE) {
                rowAttributes.put("markedfordelete", "true");
            }
            else {
                rowAttributes.put("markedfordelete", "false");
            }
        }
        else {
            rowAttributes.put("markedforedit", "false");
            rowAttributes.put("markedfordelete", "false");
        }

        //To indicate that this is the row
        //which had an error on edit operation
        String errorRowIndex = _model.getErrorRowIndex();
        XDEditStatusENC editStatus =
                itemSet.getEditStatus(rowNum);
        String rowAlert = _model.getRowAlert(
                new StringBuffer(String.valueOf(rowNum)).toString());

        // A failed edit status takes precedence over a stored row alert. Its message is localized
        // with the connection's locale.
        if (editStatus == XDEditStatusENC.FAILED) {
            rowAttributes.put("iserror", "true");
            rowAttributes.put("errmsg", itemSet.getEditXDException(rowNum).
                    getLocalizedMessage(_model.getXDConnection().
                            getXDLocaleInfo().
                            getLocale()));
        }
        else if (rowAlert != null) {
            // A row alert is flagged as an error or only as an alert, depending on the model's
            // row-error state, and is shown as the message either way.
            if (_model.getHasRowError(
                    new StringBuffer(String.valueOf(rowNum)).toString())) {
                rowAttributes.put("iserror", "true");
            }
            else {
                rowAttributes.put("isalert", "true");
            }
            rowAttributes.put("errmsg", rowAlert);
        }

        // The model's error row index sets iserror independently of the checks above. A
        // non-numeric index makes parseInt throw.
        if (errorRowIndex != null && Integer.parseInt(errorRowIndex) == rowNum)
            rowAttributes.put("iserror", "true");

        // Get the Columns that are frozen in the search results page
        Vector fixedColumns = _model.getFixedColumns();

        data.addStartTag("Row", rowAttributes);

        HttpServletRequest request = _request.getServletRequest();
        // The user agent stored in the session is preferred, and the request header is the
        // fallback.
        String userAgent = (String) request.getSession().getAttribute("User-Agent");

        if (userAgent == null) {
            userAgent = request.getHeader("User-Agent");
        }

        // For IE with freeze columns enabled, the frozen column data is not sent back.
        for (int i = 0; i < propertyNames.size(); i++) {
            XDFormProperty iProperty =
                    (XDFormProperty) propertyNames.elementAt(i);
            if (inXML) {
                addColumn(data, itemSet, iProperty, rowNum);
            }
            else {
                if (userAgent != null && userAgent.indexOf("MSIE") != -1 && _configData.enableFreezeColumns()) {
                    if (!fixedColumns.contains(iProperty.getUniqueIdentificationString())) {
                        addColumn(data, itemSet, iProperty, rowNum);
                    }
                }
                else {
                    addColumn(data, itemSet, iProperty, rowNum);
                }
            }
        }

        data.addEndTag("Row");
        // The elapsed time is only reported when debug output is on.
        long totalTime = System.currentTimeMillis() - startTime;
        if (Output.Debug)
            Output.writeWithSessionId(_request, "End CSMResultsXMLData->addRow(): Total Time: " +
                    totalTime + " milliseconds",5);

    }


    /**
     * Update item Object ID.
     *
     * @param itemSet    XDItemSet
     * @param rowNum     int
     * @param attributes Hashtable
     */
    protected void updateItemObjID(XDItemSet itemSet, int rowNum, Hashtable attributes) {

        // Finds the form properties registered under CSM_PROP_ITEM_ID and, for each one, picks the
        // attribute name from the database name of its base class. Each attribute is
        // manufacturerItemObjID, supplierItemObjID or internalItemObjID. A later property of the
        // same kind overwrites an earlier one.
        XDFormProperty[] properties = null;

        try {

            // get the required property
            properties = SessionUtils.getModelManager(_request.getServletRequest()).getHrefCollection()
                    .getXDFormProperties(itemSet.getXDForm(), "CSM_PROP_ITEM_ID");
            // A null lookup is logged only for row 0, so the message appears once per page rather
            // than for every row.
            if (properties == null) {
                if (rowNum == 0)
                    Output.write("FindSimilarResultsXMLData updateItemObjID CSM_PROP_ITEM_ID is null");
                return;
            }

            String manufacturerItemDBName = ConstantsFactory.getConsts("MANUFACTURER_ITEM_CLS_DBNAME");
            String supplierItemDBName = ConstantsFactory.getConsts("SUPPLIER_ITEM_CLS_DBNAME");
            String internalItemDBName = ConstantsFactory.getConsts("INTERNAL_ITEM_CLS_DBNAME");

            XDItem item = itemSet.getXDItem(rowNum);
            String baseClassName;

            int counter = 0;
            for (counter = 0; counter < properties.length; counter++) {

                baseClassName = properties[counter].getBaseXDClass().getDBName();

                // for debugging purpose
                if (rowNum == 0)
                    Output.write("FindSimilarResultsXMLData updateItemObjID baseclass dbname=" + baseClassName);

                // A null pointer value adds no attribute, and a base class matching none of the
                // three constants is ignored.
                String objectID = null;
                if (baseClassName.equals(manufacturerItemDBName)) {
                    objectID = getPointerValue(item, properties[counter]);
                    if (objectID != null)
                        attributes.put("manufacturerItemObjID", objectID);
                }
                else if (baseClassName.equals(supplierItemDBName)) {
                    objectID = getPointerValue(item, properties[counter]);
                    if (objectID != null)
                        attributes.put("supplierItemObjID", objectID);
                }
                else if (baseClassName.equals(internalItemDBName)) {
                    objectID = getPointerValue(item, properties[counter]);
                    if (objectID != null)
                        attributes.put("internalItemObjID", objectID);
                }
            }
        } catch (DiscoveryException ex) {
            Output.write(ex);
        } catch (XDException ex) {
            Output.write(ex);
        } catch (Exception ex) {
            Output.write(ex);
        }
    }

    /*
    * Sets the ItemType attribute used for image display
    * from the current content type.
    */
    protected void addImageDisplayData(Hashtable imageHT) throws Exception {

        // The three known content types with specifications map to the short codes MI, SI and II.
        // Any other content type is passed through unchanged before the parent adds its own image
        // data.
        String contentType = modelManager.getContentType();
        if (DiscoveryConstants.MANU_ITEM_WITH_SPEC.equals(contentType))
            imageHT.put("ItemType", "MI");
        else if (DiscoveryConstants.SUPP_ITEM_WITH_SPEC.equals(contentType))
            imageHT.put("ItemType", "SI");
        else if (DiscoveryConstants.INT_ITEM_WITH_SPEC.equals(contentType))
            imageHT.put("ItemType", "II");
        else
            imageHT.put("ItemType", contentType);

        super.addImageDisplayData(imageHT);
    }

    /**
     * Finds the properties registered under CSM_PROP_ORG_NAME. Each property's relation path
     * decides which company id attribute it fills: the database name of the second-to-last node's
     * class is matched against three constants for manufacturerObjID, supplierObjID or
     * consumerObjID.
     */
    protected void updateCompanyObjId(XDItemSet itemSet, int rowNum, Hashtable attributes)
            throws XDException {

        int counter;

        XDForm form = itemSet.getXDForm();
        XDRelationPath path;
        XDFormProperty[] properties = null;
        // Lookup failures are only logged, which leaves properties null so that the check below
        // returns without adding attributes.
        try {

            properties = SessionUtils.getModelManager(_request.getServletRequest()).getHrefCollection()
                    .getXDFormProperties(form, "CSM_PROP_ORG_NAME");

        } catch (DiscoveryException e) {
            Output.write(e);
        } catch (XDException e) {
            Output.write(e);
        } catch (Exception e) {
            Output.write(e);
        }

        if (properties == null || properties.length == 0)
            return;

        String terminalClassLabel;

        for (counter = 0; counter < properties.length; counter++) {
            // Properties without a relation path are skipped.
            path = properties[counter].getXDRelationPath();
            if (path != null) {
                XDRelationNode[] nodes = path.getAllNodes();
                XDRelationNode terminalNode = path.getTerminalXDRelationNode();

                terminalClassLabel = terminalNode.getXDClass().getName();
                // A path needs at least two nodes for the second-to-last node to exist; shorter
                // paths only log the terminal class name.
                if (nodes.length > 1) {
                    Output.write("terminalClassLabel node -2:" + nodes[nodes.length - 2].getXDClass().getName());
                    Output.write("terminalClassLabel node -2:" + nodes[nodes.length - 2].getXDClass().getDBName());
                    String dbname = nodes[nodes.length - 2].getXDClass().getDBName();

                    String miToModelDBName = ConstantsFactory.getConsts("MITOMODBNAME");
                    String siToSourceDBName = ConstantsFactory.getConsts("SITOSODBNAME");
                    String iiToConsumerDBName = ConstantsFactory.getConsts("IITOCODBNAME");

                    XDItem item = itemSet.getXDItem(rowNum);
                    String objectID = null;
                    if (dbname.equals(miToModelDBName)) {
                        objectID = getPointerValue(item, properties[counter]);
                        if (objectID != null)
                            attributes.put("manufacturerObjID", objectID);
                        Output.write("FindSimilarResultsXMLData: manufacturerObjID:" + objectID);
                    }
                    else if (dbname.equals(siToSourceDBName)) {
                        objectID = getPointerValue(item, properties[counter]);
                        if (objectID != null)
                            attributes.put("supplierObjID", objectID);
                        Output.write("FindSimilarResultsXMLData: supplierObjID:" + objectID);
                    }
                    else if (dbname.equals(iiToConsumerDBName)) {
                        objectID = getPointerValue(item, properties[counter]);
                        if (objectID != null)
                            attributes.put("consumerObjID", objectID);
                        Output.write("FindSimilarResultsXMLData: consumerObjID:" + objectID);
                    }

                    Output.write("terminalClassLabel:" + terminalClassLabel);
                }

                Output.write("terminalClassLabel:" + terminalClassLabel);
            }
        }

    }

    /**
     * @param data       XMLData
     * @param itemSet    XDItemSet
     * @param property   XDFormProperty
     * @param rowNum     int
     * @param attributes Hashtable
     * @throws Exception Exception
     */
    protected void doBuildHyperLinkData(XMLData data, XDItemSet itemSet,
                                        XDFormProperty property, int rowNum, Hashtable attributes)
            throws Exception {
        // Adds isplmattribute="true" to the hyperlink attributes when the property's owning class
        // has the PLM item class database name. Nothing is written to data here.
        String plm_cls_dbname;

        plm_cls_dbname = ConstantsFactory.getConsts("PLM_ITEM_CLS_DBNAME");

        if (property.getOwningXDClass().getDBName().equals(plm_cls_dbname)) {
            attributes.put("isplmattribute", "true");
        }
    }

    /*
    * get the pointer object id for a given formproperty of an item.
    */
    protected String getPointerValue(XDItem item, XDFormProperty property) throws XDException {
        // Resolves the object id by one of two routes, and returns null when neither applies or
        // nothing is found.
        String pointerValue = null;
        // Route one: a primary key reached through a pointer is read through its pointer property.
        // Any exception is logged and leaves the result null.
        if (property != null && property.isPointedPrimaryKey()) {
            try {
                // get the ptr property objId
                XDObject xdObj = item.getPointerValue((XDFormProperty) property.getPointerXDProperty());
                if (xdObj != null) {
                    pointerValue = xdObj.getObjectID();
                }
            } catch (Exception xde) {
                Output.write("In CSMExResultsXMLData.doBuildHyperLinkData() - EXCEPTION while building the PTROBJID key..." + xde.getLocalizedMessage());
            }
        }
        else if (property.isCrossClass()) {
            XDRelationPath xdPath = property.getXDRelationPath();
            if (xdPath != null) {
                XDFormProperty xdAPtr = item.getXDForm().getRelatedObjectPointer(xdPath);
                if (xdAPtr != null) {
                    XDObject xdObj = item.getPointerValue(xdAPtr);
                    if (xdObj != null)
                        pointerValue = xdObj.getObjectID();
                }
            }
        }
        return pointerValue;
    }
}
