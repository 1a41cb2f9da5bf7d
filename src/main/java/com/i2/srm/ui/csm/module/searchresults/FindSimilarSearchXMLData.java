/*
 * Writes a model's items as XML for a comparison view. If the model has alerts, only the alert
 * block is written. Otherwise toXML writes a CompareWindowDetails summary, an ItemTypeDetails
 * entry for the first item type configured as INT_ITEM_WITH_SPEC, and one Item element per model
 * item. For each item, unless the event is WINTOP_FIND_SIMILAR1 or absent, toXML loads the
 * same-named result form on the item's bottom class, copies the item's primary-key values into it
 * and re-runs the query before writing. The item's form properties then pass through
 * iterateProperties, which sends each to addNormalProperty or the recursive addPointerProperty.
 * The shared counter field numbers each item's properties.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.srm.api.remotesearch.client.RXItem;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.CompareDetailsConfig;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class FindSimilarSearchXMLData extends ExcaliburXMLData {
    public static final String T_RX_CONFIG_ENTRIES = "RXConfigEntries";
    public static final String T_RX_CONFIG_ENTRY = "RXConfigEntry";
    public static final String ITEM = "Item";
    public static final String PROPERTY = "Property";
    public static final String POINTER = "pointer";
    public static final String DEPTH = "depth";
    public static final String YES = "yes";
    public static final String NO = "no";
    public static final String NAME = "Name";
    public static final String VALUE = "Value";
    public static final String UOM = "Uom";
    public static final String ID = "id";
    public static final String OBJECTID = "objectid";
    public static final String SELECTED = "selected";

    /**
     * Sequence number for the id attribute of normal properties. toXML resets it to 1 for each
     * item, and addNormalProperty advances it after each property it writes, so an item's first
     * three normal properties get id1, id2 and id3. Pointer properties take no number.
     */
    int counter = 1;
    protected XMLData _data;
    protected FindSimilarSearchModel _model;
    protected CompareDetailsConfig _configData;
    protected String _stateId;
    /**
     * Read once from the component in the constructor. toXML re-queries items only when this is
     * non-null and not WINTOP_FIND_SIMILAR1.
     */
    String eventName = null;

    /**
     * Kept for the servlet-request lookups in toXML and for the XMLData that
     * addCategorySelectionInfo writes to, which comes from the request rather than from _data.
     */
    PageRequest pageReqTemp = null;

    /**
     * Stores the XML target, model, config and state id for later use; the component and request
     * go to the parent, and the component is also asked for the event name here.
     */
    public FindSimilarSearchXMLData(XMLData data, CompareDetailsConfig configData,
            FindSimilarSearchModel model, String stateId, FindSimilarSearchComponent comp, PageRequest pageReq) {
        super(comp, pageReq);
        pageReqTemp = pageReq;
        eventName = comp.getEvent(pageReqTemp);
        if (Output.Debug) {
            Output.write("eventName " + eventName);
        }
        _data = data;
        _model = model;
        _configData = configData;
        _stateId = stateId;
    }

    /**
     * Looks up the result form of the given class that has the same name as
     * the current form.
     * 
     * @param queryXDClass The class whose result forms are searched
     * @param currentXDForm The current form
     * @param connection The XDConnection for the Query
     * @return the matching form, or the current form if none matches
     * @throws Exception an exception raised from Query class
     */
    private XDForm getConfigurationAtCurrentClass(
            XDClass queryXDClass, XDForm currentXDForm, XDConnection connection) throws Exception {
        XDFormOptions formOptions = connection.getXDFormOptions();
        formOptions.setAutoGenerateRelatedPointer(true);
        XDFormDescriptor[] formDescs = queryXDClass
                .getXDFormDescriptors(XDFormTypeENC.RESULT);
        XDForm configForm = currentXDForm;
        String currentFormName = currentXDForm.getName();
        // Linear, case-sensitive scan by name where the first match loads and wins; with no match
        // the caller gets back currentXDForm itself.
        for (int i = 0; i < formDescs.length; i++) {
            if (currentFormName.equals(formDescs[i].getName())) {
                configForm = queryXDClass.getXDForm(formDescs[i], true,
                        formOptions);
                break;
            }
        }

        return configForm;
    }

    /*
     * (non-Javadoc)
     * @see com.i2.ui.excalibur.ExcaliburXMLData#toXML()
     */
    public void toXML() throws XDException, Exception {
        Output.write(" in CompareDetail toXML", 2);
        if (Output.Debug) {
            Output.write("_model " + _model);
        }
        Vector alerts = _model.getAlerts();
        boolean hasException = _model.getHasError();
        Vector exceptions = _model.getExceptions();

        // Alerts take priority: when any are present only the alert block is added through
        // UIHelper, and no item XML is produced.
        if (alerts != null && alerts.size() > 0) {
            UIHelper.addAlert(_request, alerts, exceptions, hasException);
        } else {
            Vector items = _model.getItems();
            String selectedItemId = _model.getObjectId();
            Hashtable htDisplayInfo = new Hashtable();
            // selectedItem is yes whenever the model has an object id, even if no listed item
            // carries that id.
            if (selectedItemId == null) {
                htDisplayInfo.put("selectedItem", NO);
            } else {
                htDisplayInfo.put("selectedItem", YES);
            }

            if (_model.getMode() != null) {
                htDisplayInfo.put("mode", _model.getMode());
            }

            // number of columns to display
            if (items != null) {
                // One column per item plus one extra: with 3 items this writes numColsToDisplay 4
                // and numItemsToDisplay 3. Both keys are absent when items is null.
                int numCols = items.size() + 1;
                htDisplayInfo.put("numColsToDisplay", numCols + "");
                htDisplayInfo.put("numItemsToDisplay", items.size() + "");
            }

            // The boolean is written as the string true or false through string concatenation.
            htDisplayInfo.put("isCompareCancelled", _model.isCompareCancelled()
                    + "");
            // CompareWindowDetails is an empty element that carries only attributes.
            _data.addStartTag("CompareWindowDetails", htDisplayInfo);
            _data.addEndTag("CompareWindowDetails");
            ModelManager modelManager = SessionUtils.getModelManager(pageReqTemp.getServletRequest());

            // Item drop-down entries for the session locale; each entry's value is an object id
            // used below to look up its configuration.
            ArrayList itemsList = CSMExSearchHelper.getSearchTypeList(modelManager, SessionUtils.getI2Locale(pageReqTemp.getServletRequest()), "ITEM", false, null);
            DiscoverySystemConfig discoverySystemConfig = modelManager.getDiscoverySystemConfigurations();
            // loops through the item list to find out the int item with spec
            // object
            for (int i = 0; i < itemsList.size(); i++) {
                DropDownItem dropDownItem = (DropDownItem) itemsList.get(i);
                String objectName = dropDownItem.getName();
                String objectId = dropDownItem.getValue();
                String contentType = discoverySystemConfig.getConfigurationForOBJ_ID(objectId).getContentType();
                // Only the first entry whose configuration has content type INT_ITEM_WITH_SPEC
                // produces ItemTypeDetails; the break stops after it, and nothing is written if no
                // entry matches.
                if ("INT_ITEM_WITH_SPEC".equals(contentType)) {
                    // A new table, so the CompareWindowDetails attributes do not leak into this
                    // element.
                    htDisplayInfo = new Hashtable();
                    htDisplayInfo.put("ContentTypeActual", contentType);
                    htDisplayInfo.put("Name", objectName);
                    htDisplayInfo.put("ObjectId", objectId);
                    // FormName is taken from the first model item's form and is omitted when there
                    // are no items.
                    if (items != null && items.size() > 0) {
                        XDItem firstSelectedItem = (XDItem) items.elementAt(0);
                        XDForm firstSelectedItemForm = firstSelectedItem
                                .getXDForm();
                        htDisplayInfo.put("FormName", firstSelectedItemForm
                                .getName());
                    }

                    _data.addStartTag("ItemTypeDetails", htDisplayInfo);
                    _data.addEndTag("ItemTypeDetails");
                    break;
                }
            }

            // Declared outside the loop. queryDisplayXDClass stays null when items are not
            // re-queried, which makes addCategorySelectionInfo write a CategoryInfo element with
            // no attributes.
            XDFormProperty[] properties = null;
            XDClass queryDisplayXDClass = null;
            for (int j = 0; items != null && j < items.size(); j++) {
                XDItem otherItem;
                // Restarts numbering so each Item element's properties begin at id1.
                counter = 1;
                XDItem item = (XDItem) items.elementAt(j);
                XDForm itemForm = item.getXDForm();
                XDForm newXDForm = null;
                // only retrieve new data if the item or the form was changed
                if (eventName != null
                        && !eventName.equals("WINTOP_FIND_SIMILAR1")) {
                    // Re-query path: the same-named result form on the item's bottom class is
                    // loaded, seeded with this item's key values and executed.
                    queryDisplayXDClass = item.getBottomXDClass();
                    newXDForm = getConfigurationAtCurrentClass(queryDisplayXDClass, itemForm, _model.getXDConnection());
                    if (Output.Debug) {
                        Output.write(" newXDForm: " + newXDForm);
                    }
                    // retrieve for new configuration displayable properties
                    XDFormProperty[] oldProperties = itemForm
                            .getXDFormProperties();
                    for (int i = 0; i < oldProperties.length; i++) {
                        if (Output.Debug) {
                            Output.write(" prop: " + oldProperties[i]);
                        }
                        // Old and new properties are matched by unique identification string; a
                        // property missing from the new form is skipped.
                        XDFormProperty prop = newXDForm
                                .getXDFormPropertyByUniqueIdentificationString(oldProperties[i]
                                        .getUniqueIdentificationString());
                        if (Output.Debug) {
                            Output.write(" prop1: " + prop);
                        }
                        if (prop != null) {
                            boolean isPk = prop
                                    .isPrimaryKeyInOwningXDClass();
                            if (Output.Debug) {
                                Output.write(" isPk: " + isPk);
                            }
                            // Only primary-key properties with a non-null value are copied, so
                            // only key values are carried into the new form before its query runs.
                            if (isPk && item.getStringValue(oldProperties[i]) != null) {
                                prop.setStringValue(item
                                        .getStringValue(oldProperties[i]));
                            }
                        } else {
                            if (Output.Debug) {
                                Output.write(" Property not found in the new form:"
                                        + oldProperties[i].getLabel());
                            }
                            continue;

                        }

                    }

                    // Set Current Form to new XDForm
                    XDItemSet xdis = newXDForm.getXDItemSet();
                    int cnt = xdis.executeQuery();
                    if (Output.Debug) {
                        Output.write(" count: " + cnt);
                    }
                    // The first returned item replaces the original; with zero results the
                    // original is kept, so every model item still produces an Item element.
                    if (cnt > 0) {
                        otherItem = xdis.getXDItem(0);
                    } else {
                        otherItem = item;
                    }
                    item = otherItem;

                } else {
                    // Without a re-query, the item's own form supplies the properties.
                    newXDForm = itemForm;
                }
                properties = newXDForm.getXDFormProperties();

                Hashtable htItemInfo = new Hashtable();
                htItemInfo.put(OBJECTID, item.getObjectID());
                // Marks the item whose object id equals the model's selected id; a null selected
                // id matches no item.
                if (item.getObjectID().equals(selectedItemId)) {
                    htItemInfo.put(SELECTED, YES);
                }
                _data.addStartTag(ITEM, htItemInfo);
                // Properties are written inside the Item element, between its start and end tags.
                iterateProperties(_data, item, properties);
                _data.addEndTag(ITEM);

                // Runs once per item, so one CategoryInfo element is emitted per item, comparing
                // against the class that the item's original form queried.
                addCategorySelectionInfo(queryDisplayXDClass, itemForm
                        .getQueryXDClass());
            }
        }
    }

    /**
     * Information on category for view of tree radio button
     * goes in the XML data
     * 
     * @param subClass the sub class object
     * @param queryXDClass the class the query came from.
     * @throws Exception an exception raised from Query Processing
     */
    protected void addCategorySelectionInfo(XDClass subClass,
            XDClass queryXDClass) throws Exception {
        // Writes to the page request's XMLData, not to the _data given to the constructor.
        XMLData xmlData = pageReqTemp.getXMLData();
        Hashtable ht = new Hashtable();

        // If either class is null, CategoryInfo is still written but with no attributes. Otherwise
        // the radio selection is shown only when the names differ: names A and B give yes, while A
        // and A give no.
        if ((queryXDClass != null) && (subClass != null)) {
            if (queryXDClass.getName().equals(subClass.getName())) {
                ht.put("showCategoryRadioSelection", "no");
            } else {
                ht.put("showCategoryRadioSelection", "yes");
            }

            ht.put("StartingClassName", queryXDClass.getName());
            ht.put("subClassName", subClass.getName());
        }

        xmlData.addStartTag("CategoryInfo", ht);
        xmlData.addEndTag("CategoryInfo");
    }

    /*
     * @param data -- XMLData
     * @param item -- XDItem
     * @param properties XDFormProperty[]
     * @throws XDException
     * @throws Exception
     */
    protected void iterateProperties(XMLData data, XDItem item,
            XDFormProperty[] properties) throws XDException, Exception {
        for (int i = 0; i < properties.length; i++) {
            // Properties hidden in either sense are left out entirely; the rest are written at
            // depth 0.
            if (!(properties[i].isHidden() || properties[i].isHiddenFromDisplay())) {
                if (!properties[i].isPointer()) {
                    addNormalProperty(data, item, properties[i], 0);
                } else if (properties[i].isPointer()) {
                    addPointerProperty(data, item, properties[i], 0);
                }
            }
        }

        // for an RXItem, add information about the RX Connection...
        if (item instanceof RXItem) {
            // The RX configuration block follows the properties, still inside the caller's Item
            // element.
            addRXItemInfo(data, (RXItem) item);
        }
    }


    /*
     * @param obj XMLData
     * @param prop XDFormProperty
     * @param i int
     * @throws XDException
     * @throws Exception
     */
    protected void addNormalProperty(XMLData obj, XDItem item,
            XDFormProperty prop, int i) throws XDException, Exception {
        Hashtable hashtable = null;
        try {
            // Created first inside the try so that the catch block can reuse it for the Error
            // element.
            hashtable = new Hashtable();
            hashtable.put(POINTER, NO);
            // The depth attribute appears only on nested properties reached through a pointer;
            // top-level ones omit it.
            if (i != 0) {
                hashtable.put(DEPTH, new Integer(i).toString());
            }
            // Gives id1, id2 and so on from the shared counter.
            hashtable.put(ID, ID + counter);
            if (prop.isURL()) {
                hashtable.put("isUrl", "yes");
            } else {
                hashtable.put("isUrl", "no");
            }

            if (prop.isPicture()) {
                hashtable.put("isPicture", "yes");
            } else {
                hashtable.put("isPicture", "no");
            }

            int suggestedVisibleRows = prop.getSuggestedVisibleRows();
            String tempDisplayType = null;
            // setting the display type to the property so that the JS file later uses this value.
            XDDataTypeENC displayType = prop.getDisplayType();
            if (displayType != null) {
                tempDisplayType = displayType.toString();
                hashtable.put("displayType", tempDisplayType);
            }

            String tempValue = null;
            // if the display type of the property is float or integer,
            // then we want to use the formatted value (display value) of the property instead of the stored
            // unformatted value.   (e.g. stored value could be "1234" and displayed value could be "1234.00" with 2 decimal places of precision)
            if ((displayType == XDDataTypeENC.FLOAT)
                    || (displayType == XDDataTypeENC.INTEGER)) {
                tempValue = item.getFormattedValue(prop);
            } else { // otherwise we just get the value stored in the property
                tempValue = item.getStringValue(prop);
            }
            // A missing value becomes the empty string, so the tests and escaping below never see
            // null.
            if (tempValue == null) {
                tempValue = "";
            }

            // Picture values go through UIHelper.parse with the current request before the
            // multi-line test.
            if (prop.isPicture()) {
                tempValue = UIHelper.parse(_request, tempValue);
            }
            // A value counts as multi-line only if its property suggests more than one visible row
            // and the value is non-empty; for example, 3 rows with an empty value gives false.
            if (suggestedVisibleRows > 1
                    && (!tempValue.equals(""))) {
                hashtable.put("multiLineText", "true");
            } else {
                hashtable.put("multiLineText", "false");
            }
            hashtable.put("alias", prop.getUniqueIdentificationString());
            obj.addStartTag(PROPERTY, hashtable);
            obj.addString(NAME, prop.getLabel());
            // Multi-line values use addxmlString with carriage returns turned into BR tags;
            // single-line values use addString with plain escaping.
            if ((suggestedVisibleRows > 1
                    && (!tempValue.equals("")))) {
                
                obj.addxmlString(VALUE,escapeNewLineCharacter(tempValue));
            } else {
                obj.addString(VALUE, escapeString(tempValue));
            }

            String uom = getPropertyUOM(prop);
            if (uom != null) {
                obj.addString(UOM, uom);
            }
            obj.addEndTag(PROPERTY);
            // Advanced only after a complete Property element is written, so a property that
            // throws does not use up an id.
            counter++;
        } catch (XDException e) {
            e.printStackTrace();
            if (Output.Debug) {
                Output.write("Error in addNormalProperty: "+e.getLocalizedMessage()+"getMessage: "+e.getMessage());
            }
            // On an XDException the same table is cleared and reused for an Error element; the
            // exception is not rethrown, so later properties still render.
            hashtable.clear();
            hashtable.put("Message","XDFormProperty Not Found in XDItemSet");
            obj.addStartTag("Error", hashtable);
            obj.addEndTag("Error");

        }

    }

    /**
     * 
     * this escapes the value and replaces each "\r" (carriage return) with
     * "<BR/>" for the XML file.
     * 
     * @param inputValue String
     * @return String
     */

    public String escapeNewLineCharacter(String inputValue) {
        // Escaping must come first, because escaping after the replacement would also escape the
        // angle brackets of the inserted BR tag. Only carriage returns are replaced: the sequence
        // a, CR, LF, b becomes a<BR/> followed by LF and b.
        inputValue = escapeString(inputValue);
        StringBuffer row = new StringBuffer();
        int size = inputValue.length();

        for (int i = 0; i < size; i++) {
            if (inputValue.charAt(i) == '\r') {
                row.append("<BR/>");
            } else {
                row.append(inputValue.charAt(i));
            }
        }
        return (row.toString());

    }

    /**
     * Each of the characters >, < and & becomes a backslash followed by its entity, and each of |,
     * (, ), $ and @ gets a backslash in front; all other characters pass through unchanged. For
     * example, a<(b) becomes a\&lt;\(b\). A null input throws NullPointerException at length(),
     * which is why addNormalProperty substitutes the empty string first.
     */
    public String escapeString(String inputValue) {
        StringBuffer row = new StringBuffer();
        int size = inputValue.length();
        for (int i = 0; i < size; i++) {
            if (inputValue.charAt(i) == '>') {
                row.append("\\&gt;");
            } else if (inputValue.charAt(i) == '<') {
                row.append("\\&lt;");
            } else if (inputValue.charAt(i) == '&') {
                row.append("\\&amp;");
            } else if (inputValue.charAt(i) == '|') {
                row.append("\\|");
            } else if (inputValue.charAt(i) == '(') {
                row.append("\\(");
            } else if (inputValue.charAt(i) == ')') {
                row.append("\\)");
            } else if (inputValue.charAt(i) == '$') {
                row.append("\\$");
            } else if (inputValue.charAt(i) == '@') {
                row.append("\\@");
            } else {
                row.append(inputValue.charAt(i));
            }
        }
        return row.toString();
    }

    /*
     * @param data XMLData
     * @param item XDItem
     * @param xdFormProp XDFormProperty
     * @param level int
     * @throws XDException
     * @throws Exception
     */
    protected void addPointerProperty(XMLData data, XDItem item,
            XDFormProperty xdFormProp, int level) throws XDException, Exception {
        // Builds a Property element marked pointer=yes that holds its Name and then a nested
        // Property element for each visible primary key, all before the closing tag.
        Hashtable htProp = new Hashtable();
        htProp.put(POINTER, YES);
        if (level != 0) {
            htProp.put(DEPTH, new Integer(level).toString());
        }
        // setting the display type to the property so that the JS file later uses this value.
        XDDataTypeENC displayType = xdFormProp.getDisplayType();
        if (displayType != null) {
            htProp.put("displayType", displayType.toString());
        }
        
        htProp.put("alias", xdFormProp.getUniqueIdentificationString());
        data.addStartTag(PROPERTY, htProp);
        
        data.addString(NAME, xdFormProp.getLabel());
        XDProperty[] xdprops = xdFormProp.getPrimaryKeys();
        // Children sit one level deeper, and a key that is itself a pointer recurses: a level-0
        // pointer whose key is another pointer writes that key at depth 1 and its keys at depth 2.
        int neLevel = level + 1;
        for (int i = 0; i < xdprops.length; i++) {
            // The cast throws ClassCastException if a primary key is not a form property.
            XDFormProperty xdFormProperty = (XDFormProperty) xdprops[i];
            
            if (!(xdFormProperty.isHidden() || xdFormProperty.isHiddenFromDisplay())) {
                // A key is shown only if neither it nor its top pointer property is hidden; a null
                // top pointer counts as visible.
                XDFormProperty topXDFormProperty = (XDFormProperty) xdFormProperty.getTopPointerXDProperty();
                if ((topXDFormProperty == null)
                        || (!(topXDFormProperty.isHidden() || topXDFormProperty.isHiddenFromDisplay()))) {
                    if (xdFormProperty.isPointer()) {
                        addPointerProperty(data, item, xdFormProperty, neLevel);
                    } else {
                        addNormalProperty(data, item, xdFormProperty, neLevel);
                    }
                }
            }
        }
        
        data.addEndTag(PROPERTY);

    }

    // To get the UOM of the property

    private String getPropertyUOM(XDFormProperty prop) throws XDException {
        // Returns the label of the display unit of measure, or null when there is none, in which
        // case addNormalProperty writes no Uom element.
        String uom = null;
        if (prop.getDisplayXDUOM() != null) {
            uom = prop.getDisplayXDUOM().getLabel();
        }
        return uom;
    }

    protected void addRXItemInfo(XMLData data, RXItem rxItem)
            throws XDException {
        // Writes an RXConfigEntries wrapper holding a single RXConfigEntry whose rxLabel is the
        // label of the item's connection configuration.
        Hashtable hashtable = new Hashtable();
        data.addStartTag(T_RX_CONFIG_ENTRIES);
        hashtable.put("rxLabel", rxItem.getRXConnection().getConfigLabel());
        data.addStartTag(T_RX_CONFIG_ENTRY, hashtable);
        data.addEndTag(T_RX_CONFIG_ENTRY);
        data.addEndTag(T_RX_CONFIG_ENTRIES);
    }

}
