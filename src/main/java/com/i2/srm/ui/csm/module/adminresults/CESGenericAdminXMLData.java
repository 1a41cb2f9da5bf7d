/*
 * Builds the XML for an admin results screen from a CESGenericAdminModel: a list of form options,
 * an XDForm element with one XDFormProperty per displayed property, and an XDItemSet element
 * holding one Row per item and one Col per displayed property. toXML is the entry point. During an
 * edit event it skips the form, option list and item set and writes the edit status instead. In
 * every case it then appends the item count, paging numbers, session info and locale info. Paging
 * flags and row counts come from the model's current item set: its relative starting index, its
 * batch size and its row count. Column and property details are gathered into Hashtables of
 * strings and written as attributes of XMLData start tags.
 */
package com.i2.srm.ui.csm.module.adminresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassUsageENC;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDUOM;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Generator of Results XML data
 * Any job involving only XML data of Results screen should be done here.
 */
public class CESGenericAdminXMLData extends ExcaliburXMLData {

    /**
     * Set by casting the constructor's model argument, so that argument must be a
     * CESGenericAdminModel or construction fails with a ClassCastException. Every output method
     * reads its data from this model.
     */
    private CESGenericAdminModel _model = null;
    /**
     * Element and attribute names for the generated XML. Most T_ values are element tags, while
     * OBJ_ID, ALIAS, DISPLAYTYPE, the IS* names and T_EDIT_STATUS_MSG, T_EDIT_MSG and
     * T_EDIT_EX_MSG serve as attribute keys.
     */
    public final static String T_FORM_FIXED_COLS = "XDFormFixedCols";
    public final static String T_ITEMSET_FIXED_COLS = "XDItemSetFixedCols";
    public final static String T_RX_CONFIG_ENTRIES = "RXConfigEntries";
    public final static String T_RX_CONFIG_ENTRY = "RXConfigEntry";
    public final static String T_FORM = "XDForm";
    public final static String T_FORM_LIST = "XDFormList";
    public final static String T_FORM_OPTION = "XDFormOption";
    public final static String T_PROP = "XDFormProperty";
    public final static String T_ITEMSET = "XDItemSet";
    public final static String T_ROW = "Row";
    public final static String T_COL = "Col";
    public final static String T_RELATEDINFOS = "RelatedInfos";
    public final static String T_RELATEDINFO = "RelatedInfo";
    public final static String T_COUNT = "Count";
    public final static String T_HASNEXT = "HasNext";
    public final static String T_HASPREVIOUS = "HasPrevious";
    public final static String T_BATCHSIZES = "BatchSizes";
    public final static String T_BATCHSIZE = "BatchSize";
    public final static String T_TOOLITEMS = "ToolItems";
    public final static String T_TOOLITEM = "ToolItem";
    public final static String FORMTYPES = "FormTypes";
    public final static String FORMTYPE = "FormType";
    public final static String PATTERNS = "SearchPatterns";
    public final static String PATTERN = "SearchPattern";
    public final static String OBJ_ID = "obj_id";
    public final static String ROW_ID = "row_id";
    public final static String ALIAS = "alias";
    public final static String DISPLAYTYPE = "displaytype";
    public final static String ISPICTURE = "isPicture";
    public final static String ISURL = "isUrl";
    public final static String ISSYSTEM = "isSystem";
    /**
     * Strings written for the yes/no column flags in getColumnAttributes. Other flags such as
     * isPrimaryKey use "true" instead and are only added when set.
     */
    public final static String VALUE_YES = "yes";
    public final static String VALUE_NO = "no";
    public final static String HIDDEN_PROPERTIES = "HiddenProperties";
    public final static String HIDDEN_PROPERTY = "HiddenProperty";
    public final static String T_OTHER_OPTIONS = "OtherOptions";
    public final static String T_EDIT_STATUS = "EditStatus";
    public final static String T_EDIT_STATUS_MSG = "status";
    public final static String T_EDIT_MSG = "message";
    public final static String T_EDIT_MESSAGE = "EditMessage";
    public final static String T_EDIT_EX_MSG = "ExceptionMsg";

    /**
     * Session string from the constructor, passed into SessionInfo together with the model's
     * return handler when toXML finishes.
     */
    String _stateId;

    /**
     * Creates an XMLData object associated with
     *  the model and view of Results screen.
     * @param xml_ XMLData The XMLData possibly already containing some data.
     * @param model_ ComponentModel The model_ of this XMLData.
     */
    public CESGenericAdminXMLData(
        XMLData xml_,
        ExcaliburComponentModel model_,
        String session, 
        ExcaliburComponent component_, 
        PageRequest request_) {
        super(component_, request_);
        // The downcast is required because the methods below call model methods such as
        // isEditEvent, getXDItemSet and getEditStatusMessage on the concrete type.
        this._model = (CESGenericAdminModel) model_;
        this._stateId = session;
    }

    /**
     * Updates the current XML data to include all properties of a ResultsModel.
     * @param newXML_ XMLData The local XMLData containing only properties of
     *  ResultsModel.
     * @throws Exception 
     */
    @Override
    public void toXML(XMLData newXML_) throws Exception {

        if (Output.Debug){
            Output.write("\n\n\n ********** In  CESGenericAdminXMLData.toXML");
        }

        // During an edit event the option list, form and item set are left out, and the edit
        // status block is the main content. Outside an edit event updateEditStatus writes nothing.
        if (!_model.isEditEvent()) {
            toFormDescriptorList(newXML_);
            toXDFormXML(newXML_, _model.getXDForm(), _model.getDisplayedProperties());
            toXDItemSetXML(newXML_, _model.getXDItemSet(), _model.getDisplayedProperties());
        }

        // Safe to call unconditionally, because updateEditStatus returns at once when the model is
        // not in an edit event.
        updateEditStatus(newXML_);

        newXML_.addStartTag("NumberOfItems");
        newXML_.addString(Integer.toString(_model.getCount()));
        newXML_.addEndTag("NumberOfItems");


        //Attach the current page Number and the total number of pages
        Hashtable ht = new Hashtable();
        // Numbers become strings by concatenating with "", because attribute values are strings;
        // page 3 of 7 yields currentpagenumber="3" and totalpages="7".
        ht.put("currentpagenumber", _model.getCurrentPageNumber() + "");
        ht.put("totalpages", _model.getPageCount() + "");
        // NumberOfPages is an empty element; all of its data sits in the two attributes.
        newXML_.addStartTag("NumberOfPages", ht);
        newXML_.addEndTag("NumberOfPages");

        addSessionInfo(newXML_, new SessionInfo(this._stateId, _model.getReturnHandler()));
        
        // Alerts, exceptions and the error flag are copied into locals before resetAlert is
        // called, so this render still passes what was gathered. Alerts are added to the request
        // only when at least one message exists.
        Vector msgVec = _model.getAlerts();
        Vector exceptionsVec = _model.getExceptions();
        boolean bMultiExceptions = _model.getHasError();
        _model.resetAlert();
        if(msgVec != null && msgVec.size() > 0)
            UIHelper.addAlert(_request,msgVec,exceptionsVec,bMultiExceptions);

        // Locale info comes from the model's connection and is always appended last.
        UIHelper.addLocaleInfo(newXML_,_model.getXDConnection().getXDLocaleInfo());
    }

    /**
     * Writes an EditStatus element whose status attribute is the model's overall edit status, with
     * one empty EditMessage child per entry in getEditStatusMessage. The list must not be null; an
     * empty list gives an EditStatus element with no children.
     */
    protected void updateEditStatus(XMLData newXML_) {
        if(!_model.isEditEvent()) return;
        Hashtable ht = new Hashtable();
        ht.put(T_EDIT_STATUS_MSG, String.valueOf(_model.getEditStatus()));
        newXML_.addStartTag(T_EDIT_STATUS, ht);
        ArrayList list = _model.getEditStatusMessage();

        for (int i = 0; i < list.size(); i++) {
            // Each entry is a String[] of at least four slots: object id, status, message and
            // exception message. A null slot is written as "" because Hashtable rejects null
            // values.
            String[] arr = (String[]) list.get(i);
            // The same table is reused for every child after the outer tag has been started;
            // clearing it first keeps attributes from one message from leaking into the next.
            ht.clear();
            ht.put(OBJ_ID, arr[0] == null ? "" : arr[0]);
            ht.put(T_EDIT_STATUS_MSG, arr[1] == null ? "" : arr[1]);
            ht.put(T_EDIT_MSG, arr[2] == null ? "" : arr[2]);
            ht.put(T_EDIT_EX_MSG, arr[3] == null ? "" : arr[3]);
            newXML_.addStartTag(T_EDIT_MESSAGE, ht);
            newXML_.addEndTag(T_EDIT_MESSAGE);
        }
        newXML_.addEndTag(T_EDIT_STATUS);
    }

    /**
     * Writes an XDFormList of empty XDFormOption elements, one per XDFormDescriptor in the model.
     * Nothing at all is written when the list is null or empty.
     */
    protected void toFormDescriptorList(XMLData newXML_) {
        ArrayList list = _model.getFormDescriptors();
        if(list == null || list.size() == 0) return;
        newXML_.addStartTag(T_FORM_LIST);
        XDFormDescriptor xdfd = null;
        Hashtable ht = null;
        for (int i = 0; i < list.size(); i++) {
            xdfd = (XDFormDescriptor) list.get(i);
            // The attribute table is created on the first descriptor and then cleared and reused
            // for each later one.
            if(ht == null)
                ht = new Hashtable();
            else
                ht.clear();
            ht.put("label", xdfd.getLabel());
            // The name attribute is also filled from getLabel, so both attributes carry the same
            // text.
            ht.put("name", xdfd.getLabel());
            newXML_.addStartTag(T_FORM_OPTION, ht);
            newXML_.addEndTag(T_FORM_OPTION);
        }
        newXML_.addEndTag(T_FORM_LIST);
    }

    public void toXDItemSetXML(XMLData newXML_, XDItemSet itemSet_,
        Vector displayedProperties_) throws Exception {
        if (Output.Debug){
            Output.writeWithSessionId(_request, "Start ResultsXMLData->toXDItemSetXML()",
                5);
        }
        // A null item set produces no XDItemSet element at all.
        if (itemSet_ == null) {
            return;
        }
        int i = 0;
        XDForm form = itemSet_.getXDForm();
        Hashtable ht = new Hashtable();
        int itemSetSize = itemSet_.getNumberOfRows();
        int relativeStartingItemIndex = itemSet_.getRelativeStartingItemIndex();
        int batchSize = itemSet_.getBatchSize();
        int numberOfPages = 0;
        int numberOfRows = itemSet_.getNumberOfRows();
        if (numberOfRows < batchSize){
            int pageSize = -1;
            numberOfPages = pageSize / batchSize;
            if (pageSize % batchSize > 0){
                numberOfPages++;
            }
        }
        // The number of rows emitted comes from the model's item set, while the rows themselves
        // are read from itemSet_. toXML passes the model's own set, so the two agree there.
        int numInPage = _model.getXDItemSet().getNumberOfRows();

        int firstIndex = 0;

        // Both flags are computed from the model's item set rather than from itemSet_.
        boolean hasNext = this.hasNext();
        boolean hasPrevious = this.hasPrevious();

        ht.put("hasprevious", hasPrevious + "");
        ht.put("hasnext", hasNext + "");

        int pageStartIndex = 0;
        int pageEndIndex = 0;
        // Indexes in the output are one-based. A starting index of 0 with 20 rows gives
        // startindex=1 and endindex=20, and a starting index of 40 with 5 rows gives 41 and 45.
        int startIndex = _model.getXDItemSet().getRelativeStartingItemIndex() + 1;
        int endIndex = startIndex + numberOfRows - 1;

        ht.put("startindex", startIndex + "");
        ht.put("endindex", endIndex + "");

        // cascaderesults and isUnique are added only when true and are never written as "false".
        if (form.isCascadeResult()) {
            ht.put("cascaderesults", "true");
        }
        if(form.isUnique()) ht.put("isUnique", "true");

        int first = 0;
        int last =  -1;

        if (last - first < 1) {
            last = first;
        }

        int oldPageNo = _model.getCurrentPageNumber();

        // The literal tag name equals T_ITEMSET.
        newXML_.addStartTag("XDItemSet", ht);
        for (i = 0; i < numInPage; i++) {
            // Rows are numbered by their zero-based position in the current batch, and none of
            // them is marked as related.
            addRow(newXML_, itemSet_, displayedProperties_, i, false);
        }
        newXML_.addEndTag("XDItemSet");
        if (Output.Debug){
            Output.writeWithSessionId(_request, "End ResultsXMLData->toXDItemSetXML()",
                5);
        }
    }

    public void addRow(XMLData newXML_, XDItemSet itemSet_,
        Vector displayedProperties_, int rowIndex_, boolean isRelated_) throws Exception{

        if (Output.Debug){
            Output.writeWithSessionId(_request, "Start ResultsXMLData->addRow()", 5);
        }
        long startTime = System.currentTimeMillis(), totalTime = 0;

        Hashtable ht = new Hashtable();
        // rowIndex_ must be a valid row of itemSet_, because the object is fetched before anything
        // else is written.
        String objId = itemSet_.getXDObject(rowIndex_).getObjectID();

        int numOfNotes = 0;
        int numOfAttachments = 0;

        if (objId != null) {

            // Note and attachment counts are fetched only for rows that have an object id and
            // whose form's class chain contains no rootless class.
            if(!isInRootlessClassHierarchy(itemSet_)) {
                numOfNotes = itemSet_.getXDObject(rowIndex_).getNumberOfNotes();
                numOfAttachments = itemSet_.getXDObject(rowIndex_).getNumberOfAttachments();
            }
        }

        // The obj_id attribute is left out when the object has no id, while row_id is always
        // written.
        if (objId != null) {
            ht.put(OBJ_ID, objId);
        }
        ht.put("row_id", rowIndex_ + "");
        String key = _model.getCurrentPageNumber() + "_" + rowIndex_;
        newXML_.addStartTag(T_ROW, ht);

        _request.getServletRequest().getSession();

        // One Col is written per displayed property in vector order, which matches the
        // XDFormProperty order that toXDFormXML writes for the same vector. Related and
        // non-related rows make the same addColumn call, so isRelated_ does not change the output.
        for (int i = 0; i < displayedProperties_.size(); i++) {  //column goes from left to right
            XDFormProperty xdp = ((XDFormProperty) displayedProperties_.elementAt(i));
            if(isRelated_) {
                addColumn(newXML_, itemSet_, xdp, rowIndex_);
            }
            else {
                addColumn(newXML_, itemSet_, xdp, rowIndex_);
            }
        }

        newXML_.addEndTag(T_ROW);
        // The elapsed time is only reported when debug output is on.
        totalTime = System.currentTimeMillis() - startTime;
        if (Output.Debug){
            Output.writeWithSessionId(_request,
                "End ResultsXMLData->addRow(): Total Time: " + totalTime +
                " milliseconds", 5);
        }
    }

    public void addColumn(XMLData newXML_, XDItemSet itemSet_,
        XDFormProperty xdp_, int itemSetIndex_) throws Exception {

        if (Output.Debug){
            Output.writeWithSessionId(_request, "Start ResultsXMLData->addColumn()", 5);
        }
        // The attributes are gathered first because they must be complete before the Col start tag
        // is written below.
        Hashtable columnAttributes = getColumnAttributes(newXML_, itemSet_, xdp_, itemSetIndex_);

        XDDataTypeENC dataType = xdp_.getDisplayType();

        String strValue = null;
        // Get number of visible/scrollable rows
        int suggestedVisibleRows = xdp_.getSuggestedVisibleRows();

        columnAttributes.put("suggestedVisibleRows", suggestedVisibleRows + "");

        String origVal = null;
        // FLOAT and INTEGER columns use the item set's formatted value; every other display type
        // uses the plain string value. A null result becomes "".
        if ( (dataType == XDDataTypeENC.FLOAT) || (dataType == XDDataTypeENC.INTEGER)) {
            strValue = itemSet_.getFormattedValue(itemSetIndex_, xdp_);
        }
        else{
            strValue = itemSet_.getStringValue(itemSetIndex_, xdp_);
        }

        if (strValue == null) {
            strValue = "";
        }

        // Picture columns have their value passed through UIHelper.parse with the current request
        // before it is written.
        if (xdp_.isPicture()){
            strValue = UIHelper.parse(_request, strValue);
        }

         // introduce a multiline text attribute if more than one visible row is suggested
        if(suggestedVisibleRows > 1 && !strValue.equals(""))
            columnAttributes.put("multiLineText", "true");
        else
            columnAttributes.put("multiLineText", "false");

        int displayLength = xdp_.getDisplayLength();
        String value = strValue;

       int length = strValue.length();
       // The attributes are fixed from this point on. multiLineText is "true" only when
       // suggestedVisibleRows > 1 and the value is not empty: 3 rows with "abc" gives "true",
       // while 3 rows with "" or 1 row with any text gives "false".
       newXML_.addStartTag(T_COL, columnAttributes);

        // If we are to display the entire text without setting scrollbar in cell.
       if (suggestedVisibleRows > 1 && !value.equals(""))
           newXML_.addxmlString("ColumnValue",escapeNewLineCharacter(value));

        // The plain value is always written as the Col text. Multi-line cells also carry a
        // ColumnValue child, written before that text, containing the escaped value with <BR/> in
        // place of each carriage return.
        newXML_.addString(strValue);
        newXML_.addEndTag(T_COL);

        if (Output.Debug){
            Output.writeWithSessionId(_request, "End ResultsXMLData->addColumn()",
                5);
        }
    }

    /**
     * Escapes the value first and only then inserts the <BR/> tags, so the tags themselves are not
     * escaped. Only '\r' is replaced and '\n' is kept, so "a\r\nb" becomes "a<BR/>\nb".
     */
    public String escapeNewLineCharacter(String strValue){

        StringBuffer finalString = new StringBuffer();

        // Escape Greater Than, Less Than and Ampersand
        String tempString = escapeString(strValue);

        // Scans the already escaped text, so each '&' has by this point become "&amp;".
        int length = tempString.length();
        for(int i=0;i<length;i++){

            // new line character is from the Enter/Return Key in the keyboard
            if(tempString.charAt(i) == '\r')
                // Hidden Break tag <BR/>
                finalString.append("<BR/>");
            else
                finalString.append(tempString.charAt(i)) ;
        }

        return finalString.toString();
    }

    /**
     * Replaces only '>', '<' and '&'; quotes and all other characters pass through unchanged. For
     * example, "a<b&c" becomes "a&lt;b&amp;c". A null argument throws at the length check.
     */
    public String escapeString(String strValue){

        StringBuffer finalString = new StringBuffer();

        for(int i=0;i<strValue.length();i++){
            if(strValue.charAt(i) == '>')
                finalString.append("&gt;");
            else if(strValue.charAt(i) == '<')
                finalString.append("&lt;");
            else if(strValue.charAt(i) == '&')
                finalString.append("&amp;");
            else
                finalString.append(strValue.charAt(i)) ;
        }

        return finalString.toString();
    }

    /**
     * Builds the attribute map for one Col. The alias, dbname, displaytype and six yes/no flags
     * are always present. isPrimaryKey, isRequired and isRecommended appear as "true" only when
     * they apply, and the pointer details appear only for properties under a pointer.
     */
    public Hashtable getColumnAttributes(XMLData newXML_,
        XDItemSet itemSet_, XDFormProperty xdp_, int itemSetIndex_) throws Exception {

        Hashtable columnAttributes = new Hashtable();

        XDFormProperty xdFormProp = xdp_;
        columnAttributes.put(ALIAS, xdFormProp.getUniqueIdentificationString());
        columnAttributes.put("dbname", xdFormProp.getDBName());

        XDDataTypeENC displayType = xdFormProp.getDisplayType();
        columnAttributes.put(DISPLAYTYPE, displayType.toString());

        if (xdFormProp.isURL()){
            columnAttributes.put(ISURL, VALUE_YES);
        }else{
            columnAttributes.put(ISURL, VALUE_NO);
        }

        if (xdFormProp.isPicture()){
            columnAttributes.put(ISPICTURE, VALUE_YES);
        }else{
            columnAttributes.put(ISPICTURE, VALUE_NO);
        }

        if (xdFormProp.isSystem()){
            columnAttributes.put(ISSYSTEM, VALUE_YES);
        }else{
            columnAttributes.put(ISSYSTEM, VALUE_NO);
        }

        if (xdFormProp.isDerivedExternally()){
            columnAttributes.put("isDerivedExternally", VALUE_YES);
        }else{
            columnAttributes.put("isDerivedExternally", VALUE_NO);
        }

        if (xdFormProp.isPointer()){
            columnAttributes.put("isPointer", VALUE_YES);
        }else{
            columnAttributes.put("isPointer", VALUE_NO);
        }

        if (xdFormProp.isUnderPointer()){
            columnAttributes.put("isUnderPointer", VALUE_YES);
        }else{
            columnAttributes.put("isUnderPointer", VALUE_NO);
        }

        // if linked item, then it is again important to display this also
        if (xdFormProp.isUnderPointer()){
            // For a linked property, the column also carries the top pointer property's alias and
            // this row's value for it, so the row can be tied to the pointed-at record. A missing
            // value is written as "0".
            XDFormProperty topXDFormProp = (XDFormProperty) xdFormProp.getTopPointerXDProperty();
            columnAttributes.put("topPointerAlias", topXDFormProp.getUniqueIdentificationString());
            String topColValue = itemSet_.getStringValue(itemSetIndex_, topXDFormProp);
            if (topColValue == null){
                topColValue = "0";
            }

            columnAttributes.put("topPointerValue", topColValue);
            XDClass ptrClass = topXDFormProp.getPointedAtXDClass();
            columnAttributes.put("pointedClass", ptrClass.getLabel());
            // Hashtable rejects null values, so the pointed class's DB name is added only when it
            // exists.
            if (ptrClass.getDBName() != null){
                columnAttributes.put("pointedClassDBName", ptrClass.getDBName());
            }
        }

        if (xdFormProp.isPrimaryKey()){
            columnAttributes.put("isPrimaryKey", "true");
        }

        // Required and mandatory are merged into a single isRequired attribute.
        if (xdFormProp.isRequired() || xdFormProp.isMandatory()){
            columnAttributes.put("isRequired", "true");
        }

        if (xdFormProp.isRecommended()){
            columnAttributes.put("isRecommended", "true");
        }

        columnAttributes.put("valueAlignment", xdFormProp.getValueAlignment().toString());
        return columnAttributes;
    }

    /**
     * Returns true when the batch does not start at the first item. For a batch size of 20, a
     * starting index of 20 gives true, while 0 or 19 gives false.
     */
    public boolean hasPrevious() throws XDException{
        int currentStartIndex = _model.getXDItemSet().getRelativeStartingItemIndex();
        int batchSize = _model.getXDItemSet().getBatchSize();
        boolean hasPrevious_ = false;
        if ((currentStartIndex) >= batchSize) {
            hasPrevious_ = true;
        }
        return hasPrevious_;
    }

    /**
     * Because mode and pageSize are fixed locals at 0 and -1, only the first inner branch decides
     * the result: there is a next batch when the current batch is full. With a batch size of 20,
     * 20 rows give true and 13 rows give false, so an exactly full last batch also reports true.
     */
    public boolean hasNext() throws XDException{
        boolean hasnext = false;

        XDItemSet currentItemSet = _model.getXDItemSet();

        int pageSize = -1;
        int mode = 0;

        int currentStartIndex = currentItemSet.getRelativeStartingItemIndex();
        int batchSize = currentItemSet.getBatchSize();
        int itemsInCurrBatch = currentItemSet.getNumberOfRows();

        if (mode == 0) {
            if (pageSize == -1) {
                if (itemsInCurrBatch >= batchSize) {
                    hasnext = true;
                }
            }
            else {
                if ((currentStartIndex + itemsInCurrBatch) < pageSize) {
                    hasnext = true;
                }
            }
        }
        else {
            int endIndex = getEndIndex();
            if (endIndex < pageSize) {
                hasnext = true;
            }
        }

        return hasnext;
    }

    /**
     * With mode fixed at 0, the result is the row count of the model's current item set.
     */
    public int getEndIndex() throws XDException{

        int mode = 0;

        int numberOfRows = _model.getXDItemSet().getNumberOfRows();
        int idx = 0;

        if (mode == 0) {
            idx = numberOfRows;
        }
        else {
            int batchSize = _model.getXDItemSet().getBatchSize();
            int pageSize = -1;
            idx = _model.getXDItemSet().getRelativeStartingItemIndex() + batchSize;
            if (idx > pageSize) {
                idx = pageSize;
            }
        }

        return idx;
    }

    public void toXDFormXML(XMLData newXML_, XDForm form_,
        Vector displayedProperties_) throws Exception {
        // A null property vector writes no XDForm element.
        if (displayedProperties_ == null) {
            return;
        }
        if (Output.Debug){
 				Output.writeWithSessionId(_request, "Start ResultsXMLData->toXDFormXML()",
                5);
        }
        long startTime = System.currentTimeMillis(), totalTime = 0;
        int i = 0;

        // customlabel is added only when a custom tab label exists, since Hashtable rejects null
        // values.
        String label = form_.getCustomTabLabel();
        Hashtable ht = new Hashtable();

        if (label != null) {
            ht.put("customlabel", label);
        }

        // formlabel and classlabel are URL-encoded, while formdisplaylabel and originalclasslabel
        // carry the same labels unencoded.
        String encodedLabel = UIHelper.encodeURL(form_.getLabel());
        ht.put("formlabel", encodedLabel);

        ht.put("formdisplaylabel", form_.getLabel());
        XDClass xdclass = form_.getQueryXDClass();
        ht.put("originalclasslabel", xdclass.getLabel());
        String encodedClassLabel = UIHelper.encodeURL(xdclass.getLabel());
        ht.put("classlabel", encodedClassLabel);
        ht.put("isbottomclass", xdclass.isBottomClass() + "");
        ht.put("classdbname", xdclass.getDBName());
        // The key is spelled owingclassname, and readers of this XML must use that exact key.
        ht.put("owingclassname", form_.getOwningXDClass().getDBName());

        newXML_.addStartTag(T_FORM, ht);

        // Properties are written in vector order, matching the left-to-right order of the Col
        // elements in toXDItemSetXML.
        for (i = 0; i < displayedProperties_.size(); i++) { //column goes from left to right
            addProperty(newXML_, (XDFormProperty) displayedProperties_.elementAt(i));
        }

        newXML_.addEndTag(T_FORM);
        totalTime = System.currentTimeMillis() - startTime;
        if (Output.Debug){
            Output.writeWithSessionId(_request, "End ResultsXMLData->toXDFormXML(): Total Time: "
                + totalTime + " milliseconds", 5);
        }
    }

    /**
     * Writes one empty XDFormProperty element whose attributes come entirely from
     * getPropertyAttributes.
     */
    public void addProperty(XMLData xml, XDFormProperty form_) throws Exception{

        if (Output.Debug){
            Output.writeWithSessionId(_request, "Start ResultsXMLData->addProperty()", 5);
        }
        long startTime = System.currentTimeMillis(), totalTime = 0;

        Hashtable ht = getPropertyAttributes(form_);

        xml.addStartTag(T_PROP, ht);
        xml.addEndTag(T_PROP);
        totalTime = System.currentTimeMillis() - startTime;

        if (Output.Debug){
            Output.writeWithSessionId(_request,
                "End ResultsXMLData->addProperty(): Total Time: " + totalTime +
                " milliseconds", 5);
        }
    }

    /**
     * Collects the attributes for one property header. Optional facts such as pointer, key,
     * required, UOM and value set are added only when they apply, so readers must treat their
     * absence as false.
     */
    public Hashtable getPropertyAttributes(XDFormProperty form_) throws Exception{
        Hashtable ht = new Hashtable();
        String label = form_.getCustomLabel();
        // Only the custom label is used; a null or empty custom label is written as "" and is not
        // replaced by any other label.
        if (label == null || (label.length() == 0)) {
            label = "";
        }

        ht.put("label", label);
        ht.put("alias", form_.getUniqueIdentificationString());
        // The appended "" turns a null result from getLiteralStringValue into the text "null".
        ht.put("description", UIHelper.getLiteralStringValue(form_.getDescription()) + "");
        ht.put("dbname", form_.getDBName());
        ht.put("displaytype", form_.getDisplayType().toString());
        int displayLength = form_.getDisplayLength();
        ht.put("displayLength", displayLength + "");

        // A property under a pointer records the label and alias of its immediate pointer
        // property. Column attributes record the top pointer instead.
        if (form_.isUnderPointer()){
            ht.put("isUnderPointer", "true");
            XDFormProperty pointerProperty = (XDFormProperty) form_.getPointerXDProperty();
            ht.put("PointerProperty", pointerProperty.getLabel());
            ht.put("PointerPropertyAlias", pointerProperty.getUniqueIdentificationString());
        }

        if (form_.isPrimaryKey()){
            ht.put("isPrimaryKey", "true");
        }

        if (form_.isRequired() || form_.isMandatory()){
            ht.put("isRequired", "true");
        }

        if (form_.isRecommended()){
            ht.put("isRecommended", "true");
        }

        // Unit attributes appear only when a display unit exists. The unit of the property's own
        // value is preferred, and the display unit is used when the value has none.
        if (form_.getDisplayXDUOM() != null) {
            ht.put("hasUOM", "true");
            XDUOM uom = form_.getXDValue().getXDUOM();
            if (uom == null){
                uom = form_.getDisplayXDUOM();
            }
            ht.put("UOMName", uom.getName());
            ht.put("UOM", uom.getLabel());
        }

        // For a value-set property, a null string value is written as "@".
        if (form_.isValueSet()){
            ht.put("isValueSet", "true");
            if (form_.getStringValue() != null){
                ht.put("value", form_.getStringValue());
            }else{
                ht.put("value", "@");
            }
        }

        XDSortDirectionENC direction = form_.getSortDirection();
        String sortdir = "";
        // A missing sort direction is written as "NONE", so sortdir is always present.
        if (direction == null) {
            sortdir = "NONE";
        }
        else {
            sortdir = direction.toString();
        }
        ht.put("sortdir", sortdir);

        return ht;
    }
    

    /**
     * Traverses the class hierarchy of the table represented by an XDItemSet to see if it
     * or any of its super-tables is a "Zero-Reference" table, that is, a bottom/super table 
     * where there is not a one to one correspondence between Records in the DB and XDObjects.
     * This status is designated as either a Non-Fact without root entries (NFWRE) or 
     * "Zero-Referece" Fact (FWRE).
     */
    public boolean isInRootlessClassHierarchy(XDItemSet itemSet_) 
        throws XDException {
        
        XDClass baseXDClass;
        
        // Walks from the form's base class up through getParent until a class reports either
        // rootless usage, or until the chain ends with null.
        baseXDClass = itemSet_.getXDForm().getBaseXDClass();
        
        while (baseXDClass != null) {
            if ((baseXDClass.getUsage() == XDClassUsageENC.NON_FACT_WITHOUT_ROOT_ENTRIES) ||
                (baseXDClass.getUsage() == XDClassUsageENC.FACT_WITHOUT_ROOT_ENTRIES)) {
            return true;
        }
            baseXDClass = baseXDClass.getParent();
    }
        return false;
}

}
