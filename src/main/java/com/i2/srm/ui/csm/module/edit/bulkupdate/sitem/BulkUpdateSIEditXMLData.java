/*
 * Turns the header rows of an edit model into nested XML for a bulk-update source-item edit page.
 * addHeader wraps every header row in an EditHeader element and hands each row to addItem. addItem
 * writes an XDItem element and then one XDProperty child for each visible local form property.
 * Pointers recurse through their primary keys in addPointer, and plain properties go through
 * addProperty, which appends unit and valid-value children. The attribute maps come from
 * getItemAttributes and getPropertyAttributes, and each method closes every tag it opens before
 * returning.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.sitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.srm.ui.csm.module.edit.sitem.SIEditModel;
import com.i2.srm.ui.csm.module.edit.sitem.SIEditXMLData;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * This class is the data object able to create the XML data
 */

public class BulkUpdateSIEditXMLData extends SIEditXMLData {

    /**
     * This constructs the XML data object.
     *
     * @param data XMLData object to which to add the data
     */
    public BulkUpdateSIEditXMLData(XMLData data, SIEditModel model, String label,                         
                            ItemEditComponent component, PageRequest request) throws Exception {
        super(data, model, label, component, request);
    }

    public BulkUpdateSIEditXMLData(ExcaliburComponent component, PageRequest pageRequest) { 
        super(component, pageRequest);
    }

    /**
     * This adds the data to the XML.  It adds the header properties.
     *
     * @param data XMLData object to which to add the data
     * @exception Exception
     */
    public void addHeader(XMLData data) throws Exception
    {
        // If the model has no header item set, nothing is written at all, not even an empty
        // EditHeader element.
        XDItemSet ws = _model.getHeaderItemSet();
        if (ws != null)
        {
            data.addStartTag("EditHeader");
            int numRows = ws.getNumberOfRows();
            for(int r=0; r<numRows; r++){
                XDItem xdi = ws.getXDItem(r);
                // Each row becomes one complete XDItem element nested inside EditHeader, in row
                // order.
                addItem(data, xdi); // Adds the XDItem
            } // end of for
            data.addEndTag("EditHeader");
        } // end of if
    } // end of addHeader

    /**
     * Adds an base XDItem to the XML.
     *
     * @param data XMLData used to hold the xml
     * @param item XDItem to be added to the XML
     * @exception Exception
     */
    void addItem(XMLData data, XDItem item) throws Exception
    {
        XDForm xdf = item.getXDForm();
        // The item's attributes are attached to the opening tag, so they must be computed before
        // any property children are written.
        data.addStartTag("XDItem", getItemAttributes(xdf, item));
             
        XDFormProperty[] xdfps = xdf.getLocalXDFormProperties();
        // Adding the properties
        for(int p=0; p<xdfps.length; p++){
            XDFormProperty xdfp = xdfps[p];

	    // skipping hidden properties
		if (xdfp.isHidden() || xdfp.isHiddenFromDisplay())
		{
			// Hidden properties are left out of the XML entirely rather than written with a hidden
			// flag.
			continue;
		}
		
		// skipping the template system properties
		if (xdfp.isSystem() &&
		    ( xdfp.getLabel().equals("Template Key") ||
		      xdfp.getLabel().equals("Related Template") ) )
		{
		  // Only system properties with these two labels are dropped; a non-system property with
		  // the same label is still written.
		  continue;
		}
            // This value is always false at the top level, so only primary keys reached by
            // recursion in addPointer get the isnested attribute.
            boolean nested = false;
            if(xdfp.isPointer()){
                addPointer(data, xdfp, item, nested);
            }
            else {
                // This model check applies only to non-pointer properties; pointers are always
                // written.
                if (_model.isPropertyInItemInfo(xdfp.getUniqueIdentificationString())) 
                            continue;
                addProperty(data, xdfp, item);
            }
        }
        // Closing the tag
        data.addEndTag("XDItem");
            
    } // end of addItem

    /**
     * Writes a pointer as an XDProperty element whose children are its primary-key properties. A
     * key that is itself a pointer recurses with nested set to true, so the output nests as deeply
     * as the chain of keys.
     */
    void addPointer(XMLData data, XDFormProperty pointer, XDItem item, boolean nested) throws Exception
    {
        Hashtable ptrAtts = getPropertyAttributes(pointer);
        String value = item.getStringValue(pointer);
        if(value == null){
            // A pointer with no value is written with value "0", whereas addProperty omits the
            // value attribute when the value is null.
            value = "0";
        }
        ptrAtts.put("value", value);
        if(nested){
            ptrAtts.put("isnested", nested+"");
        }
        XDProperty keys[] = pointer.getPrimaryKeys();
        if(keys != null && keys.length > 0){
            // The pointertype is "regular" when keys exist and "nopkeys" when the key array is
            // null or empty; in the "nopkeys" case the element gets no children.
            ptrAtts.put("pointertype", "regular");
        }
        else {
            ptrAtts.put("pointertype", "nopkeys");
        }
        data.addStartTag("XDProperty", ptrAtts);
        // Adding all the pk's
        if(keys != null && keys.length > 0){
            for(int k=0; k<keys.length; k++){
                // This cast requires every primary key to be an XDFormProperty.
                XDFormProperty xdfp = (XDFormProperty)keys[k];
                if(xdfp.isPointer()){
                    addPointer(data, xdfp, item, true);
                } // end of if
                else {
                    addProperty(data, xdfp, item);
                } // end of else
            } // end of for
        } // end of if
        // Closing the tag
        data.addEndTag("XDProperty");
    } // end of addPointer

    /**
     * Writes one plain property as an XDProperty element carrying its value, help link and
     * valid-value flag. Its children are the unit list and, for prefilled properties, a short
     * valid-value list.
     */
    void addProperty(XMLData data, XDFormProperty xdfp, XDItem item) throws Exception
    {
        Hashtable atts = getPropertyAttributes(xdfp);
        String value = item.getStringValue(xdfp);
        
        // A null value leaves the value attribute out, and no unit conversion is attempted.
        if (value != null)
        {
            XDUOM propertyUOM = xdfp.getDisplayXDUOM();
            XDUOM helpModeUOM = _model.getDisplayUOM(xdfp);
            if (propertyUOM != null)
            {
                if (helpModeUOM != null)
                {
                    String u1 = propertyUOM.getLabel();
                    String u2 = helpModeUOM.getLabel();
                    if (!u1.equals(u2))
                    {
                        // The units are compared by label, not by identity, so two unit objects
                        // with equal labels never trigger convertValue.
                        value = propertyUOM.convertValue(helpModeUOM, value);                
                    }
                }
            }
            atts.put("value", value);
        } // end of if
        String helpURL = xdfp.getHelpURL();
        if (helpURL == null) 
            helpURL = "";
        else
        {
            // A null help URL becomes an empty string, so the helpUrl attribute is always present;
            // any other URL is passed through UIHelper.encodeURL.
            helpURL = UIHelper.encodeURL(helpURL);
        }

        atts.put("helpUrl", helpURL);
        // The boolean is stored as the text "true" or "false".
        atts.put("hasValidValues", isValidValuesAvailable(xdfp) + "");
        
        data.addStartTag("XDProperty", atts);

        // adding the uoms of this property
        addUOMs(data, xdfp);

        if(xdfp.isPrefilled()){
            // Only prefilled properties list their valid values.
            addPrefilledValues(data, xdfp);
        } // end of if

        // Closing the tag
        data.addEndTag("XDProperty");
    } // end of addProperty

    /**
     * Writes an XDUoms element with one XDUom child for each unit of the property. A property with
     * zero units gets no XDUoms element at all.
     */
    void addUOMs(XMLData data, XDFormProperty xdfp) throws Exception
    {
	    XDUOM[] uoms = xdfp.getXDUOMs();
        if (uoms.length == 0) return;
		data.addStartTag("XDUoms");
        
        XDUOM helpModeUOM = _model.getDisplayUOM(xdfp);
        // The model's display unit takes priority over the property's own one. If both are null,
        // no unit is marked as selected.
        if (helpModeUOM == null) helpModeUOM = xdfp.getDisplayXDUOM();        
		
        for (int u=0; u<uoms.length; u++)
        {
            addUOM(data, uoms[u], helpModeUOM);
        }
		data.addEndTag("XDUoms");
    } // end of addUOMS

    void addPrefilledValues(XMLData data, XDFormProperty xdfp) throws Exception
    {
        XDVVTypeENC validValueType = xdfp.getValidValueType();
        // Any valid-value type other than ENUM or RANGE produces no ValidValues element.
        if ( !validValueType.equals(XDVVTypeENC.ENUM) &&
	         !validValueType.equals(XDVVTypeENC.RANGE)    ) return;

        boolean isUsedOrAutomatically = true;
        boolean isTypeable = true;
        XDEnumeratedVVSet vvSet = xdfp.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, 
                                                                isUsedOrAutomatically,
                                                                isTypeable); 
        vvSet.setBatchSize(10);
        vvSet.executeQuery();
        int numVV = vvSet.getNumberOfRows(); 

        // The list is written only when the query reports at most 10 rows. For example, 10 rows
        // give ten ValidValue children, while 11 give no ValidValues element at all.
        if(numVV > 10) 
            return;
        data.addStartTag("ValidValues");
        for(int v = 0; v < numVV; v++)
        {
            XDItem xdItem = vvSet.getXDItem(v);
            // Each valid value is read from column 0 of its row.
            String value = xdItem.getStringValue(0);
            Hashtable hash = new Hashtable();
            hash.put("value", value);
            data.addStartTag("ValidValue", hash);
            data.addEndTag("ValidValue");
        } 
        data.addEndTag("ValidValues");
    }

    /**
     * Builds the attributes of an XDItem element from the form's base class and labels, the last
     * applied pattern and the item's object ID. isRoot is always "true" here.
     */
    private Hashtable getItemAttributes(XDForm xdf, XDItem item) throws Exception {
        Hashtable atts = new Hashtable();
        atts.put("clsname", xdf.getBaseXDClass().getDBName());
        atts.put("clslabel", xdf.getBaseXDClass().getLabel());
        atts.put("isRoot", "true");
        atts.put("formLabel", xdf.getLabel());

        String lastPattern = xdf.getLastAppliedPattern();
        if( lastPattern != null)
                atts.put("lastappliedPattern", lastPattern);
    // showSystemFields is added only when the model reports true; otherwise the attribute is
    // absent.
    if (_model.getShowSystemFields()) atts.put("showSystemFields", "true");
        int avpCount = 0;

        XDFormProperty allProps[] = xdf.getLocalXDFormProperties();
        for(int p0=0; p0<allProps.length; p0++){
            XDFormProperty tmp = allProps[p0];
            // skipping hidden properties
            if (tmp.isHidden() || tmp.isHiddenFromDisplay())
                    continue;
            if(tmp.isPointer()){
            } // end of if
        } // end of for

        // The obj_id attribute is omitted when the item has no object ID.
        String id = item.getObjectID();
        if(id != null){
            atts.put("obj_id", id);
            
        }

        return atts;
    } // end of getItemAttributes
    
    /**
     * Writes an empty XDUom element. A unit is marked selected="Yes" when its label equals the
     * display unit's label.
     */
    void addUOM(XMLData data, XDUOM uom, XDUOM displayUOM) throws Exception
	{
		Hashtable uomAtts = new Hashtable();
		uomAtts.put("label", uom.getLabel());
		if (displayUOM != null && uom.getLabel().equals(displayUOM.getLabel())) 
			uomAtts.put("selected", "Yes");
        data.addStartTag("XDUom", uomAtts);
		data.addEndTag("XDUom");
    } // end of addUOM

     /**
      * Builds the attribute map shared by pointer and plain property elements, covering labels,
      * identifiers, flags and the display unit. For pointers it also adds the target class, and
      * for properties under a pointer it adds the alias of the top pointer.
      */
     protected Hashtable getPropertyAttributes(XDFormProperty xdfp) throws Exception
    {
            XDLocaleInfo localeInfo = _model.getXDConnection().getXDLocaleInfo();
            String trueWord  = localeInfo.getBooleanWord(true);
            String falseWord = localeInfo.getBooleanWord(false);

        String label = xdfp.getLabel();
        XDDataTypeENC displayType = xdfp.getDisplayType();
        XDUOM uom = xdfp.getDisplayXDUOM();
        String uomLabel = null;

        if (uom != null) uomLabel = uom.getLabel();
        boolean isDerivedExternally = xdfp.isDerivedExternally();

        // "User Group Name" under a pointer named "Item Owner Group" is
        // editable, so it is not reported as derived externally
        if (xdfp.isUnderPointer()) 
        {
	      // The label comparison runs only when the pointer label is non-null.
	      String pointerLabel = xdfp.getPointerXDProperty().getLabel();
	      if  ( pointerLabel != null &&
                label.equals("User Group Name") &&
  	            pointerLabel.equals("Item Owner Group") ) 
	             isDerivedExternally = false;
        } // end of if

        Hashtable atts = new Hashtable();
        atts.put("label", label);
        atts.put("alias",                   xdfp.getUniqueIdentificationString());
        atts.put("dbname", 				    xdfp.getDBName());
		if (uomLabel != null)
	        atts.put("displayUom", uomLabel);

        atts.put("isSystem", xdfp.isSystem()+"");
        // isRequired is true if the property is either required or mandatory; isMandatory below
        // carries the mandatory flag on its own.
        atts.put("isRequired", (xdfp.isRequired() || xdfp.isMandatory())+"");
        atts.put("isRecommended", xdfp.isRecommended()+"");
        atts.put("displayType", displayType.toString()+"");
        if (xdfp.isDerivedExternally()) atts.put("isEditable", "false");
        else atts.put("isEditable", "true");
        atts.put("isDerivedExternally", isDerivedExternally+"");
        atts.put("isPrefilled", xdfp.isPrefilled()+"");
        atts.put("isMandatory", xdfp.isMandatory()+"");
        atts.put("isPrimaryKey", xdfp.isPrimaryKey()+"");
        atts.put("isUnderPointer", xdfp.isUnderPointer()+"");
        atts.put("isPointer", xdfp.isPointer()+"");
        atts.put("description", UIHelper.getLiteralStringValue(xdfp.getDescription())+"");
    
    		atts.put("suggestedVisibleRows", xdfp.getSuggestedVisibleRows()+"");
		// The isPicture attribute is written only when its value would be "true".
		if( xdfp.isPicture()) atts.put("isPicture", xdfp.isPicture() + "");

        if (xdfp.isUnderPointer())
        {
            // The top pointer is cast to XDFormProperty so its unique identification string can
            // serve as the alias.
            atts.put("topPointerAlias", ((XDFormProperty)xdfp.getTopPointerXDProperty()).getUniqueIdentificationString());

        } // end of if

        if (xdfp.isPointer())
        {

           XDClass targetXDclass = xdfp.getPointedAtXDClass();
           // A pointer also records its target class label, its DB name and whether that class is
           // a bottom class.
           atts.put("pointedClass", targetXDclass.getLabel());
		   atts.put("pointedClassDBName", targetXDclass.getDBName());
           atts.put("isPointingToBottomClass", targetXDclass.isBottomClass()+"");

        }
        

        return atts;
    } // end of getPropertyAttributes
}
