/*
 * Writes an edit page's item data as XML for bulk update: optional header rows, then each item's
 * visible properties with their values, units and short lists of valid values. addHeader walks the
 * model's header item set and calls addItem per row, which sends each kept property to addPointer
 * or addProperty. Pointer elements recurse into their primary keys, so nested pointers become
 * nested XDProperty elements. Every attribute map comes from getPropertyAttributes and is extended
 * per kind, and the model held in _model supplies the display units and the list of properties
 * already shown elsewhere.
 */
package com.i2.srm.ui.csm.module.edit.bulkupdate.iitem;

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
import com.i2.srm.ui.csm.module.edit.iitem.IIEditModel;
import com.i2.srm.ui.csm.module.edit.iitem.IIEditXMLData;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class BulkUpdateIIEditXMLData extends IIEditXMLData {

	public BulkUpdateIIEditXMLData(XMLData xmlData, IIEditModel model, String xpath, ItemEditComponent component,
			PageRequest request) throws Exception {
		
		super(xmlData, model, xpath, component,  request);
	}
	
	public BulkUpdateIIEditXMLData(ExcaliburComponent iitemEditComponent, PageRequest request)
	{
		
		super(iitemEditComponent, request);
	}
	
	/**
	 * Emits nothing when the model has no header item set; otherwise every header row is wrapped
	 * in a single EditHeader element, in row order.
	 */
	public void addHeader(XMLData xml) throws Exception
	{
		IIEditModel model = (IIEditModel)_model;
		XDItemSet headerSet = model.getHeaderItemSet();
		if(headerSet != null)
		{
			xml.addStartTag("EditHeader");
	    		for(int i=0, len=headerSet.getNumberOfRows(); i<len; i++)
	    		{
	    			XDItem headerItem = headerSet.getXDItem(i);
	    			addItem(xml, headerItem);
	    		}
			xml.addEndTag("EditHeader");
		}
	}
	

	/**
	 *  Writes the item's visible local properties, skipping the
	 *  "Template Key" and "Related Template" system properties.
	 */	

	@SuppressWarnings("deprecation")
	void addItem(XMLData xml, XDItem item) throws Exception
	{
		// The form comes from the item, so each row is described by its own form's local
		// properties.
		XDForm xdform = item.getXDForm();
		xml.addStartTag("XDItem", getItemAttributes(xdform, item));
		
		XDFormProperty [] formProperties = xdform.getLocalXDFormProperties();
		for(int i=0; i< formProperties.length; i++)
		{
			XDFormProperty formProperty = formProperties[i];
			if(formProperty.isHidden() || formProperty.isHiddenFromDisplay())
			{
				continue;
			}else if(formProperty.isSystem() && (formProperty.getLabel().equals("Template Key") || formProperty.getLabel().equals("Related Template"))){
				continue;
			}
			
			// Top-level pointers are always written as not nested; only the recursion in
			// addPointer passes true.
			boolean isNested = false;
			if(formProperty.isPointer())
				addPointer(xml, formProperty, item, isNested);
			else
			{
				// Properties the model reports as already in the item info are left out here,
				// while pointers are written regardless.
				if(!((IIEditModel) _model).isPropertyInItemInfo(formProperty.getUniqueIdentificationString()))
					addProperty(xml, formProperty, item);
			}
		}
		
		xml.addEndTag("XDItem");
	}
	
	
	@SuppressWarnings("deprecation")
	void addPointer(XMLData xml, XDFormProperty formProperty, XDItem item, boolean isNested)throws Exception
	{
		// A null pointer value is written as "0", so the element always carries a value attribute.
		Hashtable hashtable = getPropertyAttributes(formProperty);
		String propertyValue = item.getStringValue(formProperty);
		if(propertyValue == null)
			propertyValue = "0";
		hashtable.put("value", propertyValue);
		
		// The isnested attribute is set only for pointers reached through another pointer's
		// primary keys.
		if(isNested)
			hashtable.put("isnested", isNested+"");
		
		// A pointer with primary keys is typed "regular" and its keys are written as child
		// elements, each key becoming either another nested pointer or a plain property; a pointer
		// with none is typed "nopkeys" and the element stays empty.
		XDProperty [] primaryKeys = formProperty.getPrimaryKeys();
		if(primaryKeys != null && primaryKeys.length > 0)
			hashtable.put("pointertype", "regular");
		else
			hashtable.put("pointertype", "nopkeys");
		
		xml.addStartTag("XDProperty", hashtable);
		
		if(primaryKeys != null && primaryKeys.length > 0)
		{
			for(int i=0; i<primaryKeys.length; i++)
			{
				XDFormProperty formProperty1 = (XDFormProperty)primaryKeys[i];
				if(formProperty1.isPointer())
				{
					addPointer(xml, formProperty1, item, true);
				}
				else
				{
					addProperty(xml,formProperty1,  item);
				}
			}
		}
		
		xml.addEndTag("XDProperty");
	}
	
	@SuppressWarnings("deprecation")
	void addProperty(XMLData xml, XDFormProperty formProperty, XDItem item) throws Exception
	{
		Hashtable hashtable = getPropertyAttributes(formProperty);
		String propertyValue = item.getStringValue(formProperty);
		// When the item has no value, the value attribute is omitted rather than written as empty.
		if (propertyValue != null)
		{			
			XDUOM modelUOM = formProperty.getDisplayXDUOM();
			XDUOM editPageDisplayUOM = _model.getDisplayUOM(formProperty);
			// The value is converted only when both units exist and their labels differ; with
			// equal labels or a missing unit the stored string is written unchanged.
			if(modelUOM !=null && editPageDisplayUOM != null)
			{
				String modelUOMLabel = modelUOM.getLabel();
				String editPageDisplayUOMLabel = editPageDisplayUOM.getLabel();
				if(!modelUOMLabel.equals(editPageDisplayUOMLabel))
				{
					propertyValue = modelUOM.convertValue(editPageDisplayUOM,propertyValue );
				}		
			}
			
			hashtable.put("value", propertyValue);
		}
		
		String helpURL = formProperty.getHelpURL(); 
		// A missing help URL is written as an empty helpUrl attribute, so the attribute is always
		// present.
		String encodedURL = "";
		if(helpURL != null)
		{
			encodedURL = UIHelper.encodeURL(helpURL);
		}
		hashtable.put("helpUrl", encodedURL);
		hashtable.put("hasValidValues", isValidValuesAvailable(formProperty) + "");
		xml.addStartTag("XDProperty", hashtable);
		addUOMs(xml, formProperty);
		// Children are written in a fixed order inside the property element: the unit list first,
		// then the short list of valid values for prefilled properties.
		if(formProperty.isPrefilled())
		{
			addPrefilledValues(xml, formProperty);
		}
		
		xml.addEndTag("XDProperty");
	}
	
	void addUOMs(XMLData xml, XDFormProperty formProperty) throws Exception
	{
		XDUOM[] xduoms = formProperty.getXDUOMs();
		// A property with no units gets no XDUoms element at all.
		if(xduoms.length == 0)
			return;
		
		xml.addStartTag("XDUoms");
		// The unit marked as selected is the model's display unit for the property, falling back
		// to the property's own display unit when the model returns null.
		XDUOM displayUOM = ((IIEditModel)_model).getDisplayUOM(formProperty);
		if(displayUOM == null)
			displayUOM = formProperty.getDisplayXDUOM();
		for(int i=0; i<xduoms.length; i++)
		{		
			addUOM(xml, xduoms[i], displayUOM);
		}
		
		xml.addEndTag("XDUoms");
	}
	void addPrefilledValues(XMLData xml, XDFormProperty prop) throws Exception
	{
		// Only enumerated and range valid-value types are listed; other types write nothing.
		XDVVTypeENC vvtype = prop.getValidValueType();
		if(vvtype.equals(XDVVTypeENC.ENUM) || vvtype.equals(XDVVTypeENC.RANGE))
		{
			XDEnumeratedVVSet vvset = prop.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, true, true);
			vvset.setBatchSize(10);
            vvset.executeQuery();
			int rowCount = vvset.getNumberOfRows();
            // When the query reports more than ten rows, no ValidValues element is written, so
            // only short lists reach the page.
            if(rowCount > 10)
				return;
			xml.addStartTag("ValidValues");
        	for(int i = 0; i < rowCount; i++)
        	{
        		XDItem row = vvset.getXDItem(i);
        		// Each valid value is read from the first column of its row.
        		String value = row.getStringValue(0);
        		Hashtable htable = new Hashtable();
        		htable.put("value", value);
				
        		xml.addStartTag("ValidValue", htable);
				xml.addEndTag("ValidValue");
        	}
        	xml.addEndTag("ValidValues");
		}
	}
	private Hashtable getItemAttributes(XDForm xdform, XDItem item)throws Exception
	{
		Hashtable hashtable = new Hashtable();
		hashtable.put("clsname", xdform.getBaseXDClass().getDBName());
		hashtable.put("clslabel", xdform.getBaseXDClass().getLabel());
		// Every item written here is marked as a root item.
		hashtable.put("isRoot", "true");
		hashtable.put("formLabel", xdform.getLabel());
		if(xdform.getLastAppliedPattern() != null)
			hashtable.put("lastappliedPattern", xdform.getLastAppliedPattern());
		if(_model.getShowSystemFields())
			hashtable.put("showSystemFields", "true");
		
		int pointerCount = 0;
		XDFormProperty[] formProperties = xdform.getLocalXDFormProperties();
		for(int i=0; i< formProperties.length; i++)
		{
			// if property is  hidden from user , do not consider
			XDFormProperty formProperty = formProperties[i];
			if(formProperty.isHidden() || formProperty.isHiddenFromDisplay())
			{
				continue;
			}
			
			if(formProperty.isPointer())
			{		
			}
		}
		
		// obj_id is added only when the item has an object ID.
		String objId = item.getObjectID();
		if (objId != null)
		{
			hashtable.put("obj_id", objId);
		}
		
		
		return hashtable;
	}
	
	void addUOM(XMLData xml, XDUOM xduom, XDUOM selectedUOM)throws Exception
	{
		Hashtable hashtable = new Hashtable();
		hashtable.put("label", xduom.getLabel());
		// Units are matched by label, so selected="Yes" goes to each unit whose label equals the
		// selected unit's; a null selection marks none.
		if(selectedUOM != null && xduom.getLabel().equals(selectedUOM.getLabel()))
			hashtable.put("selected", "Yes");
		
		xml.addStartTag("XDUom", hashtable);
		xml.addEndTag("XDUom");
		
	}
	
	@SuppressWarnings("deprecation")
	protected Hashtable getPropertyAttributes(XDFormProperty formProperty)throws Exception
	{
		// The locale's words for true and false are read here, but every flag below is written
		// with Java's own "true" or "false".
		XDLocaleInfo localeInfo = _model.getXDConnection().getXDLocaleInfo();
		String trueLabel = localeInfo.getBooleanWord(true);
		String falseLabel = localeInfo.getBooleanWord(false);
		String format = null;
		String label = formProperty.getLabel();
		XDDataTypeENC operatorFilters = formProperty.getDisplayType();
		XDUOM displayUom = formProperty.getDisplayXDUOM();
		String displayUomLabel = null;
		if(displayUom != null)
			displayUomLabel = displayUom.getLabel();
		
		boolean isDerivedExternally = formProperty.isDerivedExternally();
		// A "User Group Name" field under the "Item Owner Group" pointer is reported as not
		// derived externally, even when the property says it is.
		if(formProperty.isUnderPointer())
		{
			XDProperty topPointerProperty = formProperty.getPointerXDProperty();
			String topPointerLabel = topPointerProperty.getLabel();
			if(topPointerLabel != null)
			{	
				if(label.equals("User Group Name") && topPointerLabel.equals("Item Owner Group"))
					isDerivedExternally = false;
			}
		}
		// All attribute values are strings; booleans and numbers are turned into text by
		// concatenating them with an empty string.
		Hashtable hashtable = new Hashtable();
		hashtable.put("label", label);
		hashtable.put("alias", formProperty.getUniqueIdentificationString());
		hashtable.put("dbname", formProperty.getDBName());
		if(displayUomLabel != null)
			hashtable.put("displayUom", displayUomLabel);
		hashtable.put("isSystem", formProperty.isSystem()+"");		
		hashtable.put("isRequired", (formProperty.isRequired() || formProperty.isMandatory())+"");
		hashtable.put("isRecommended", formProperty.isRecommended()+"");
		hashtable.put("displayType", operatorFilters.toString()+"");
		if(formProperty.isDerivedExternally())
			hashtable.put("isEditable", "false");
		else
			hashtable.put("isEditable", "true");
		hashtable.put("isDerivedExternally", isDerivedExternally+"");
		hashtable.put("isPrefilled", formProperty.isPrefilled() + "");
		hashtable.put("isMandatory", (formProperty.isMandatory())+"");
		hashtable.put("isPrimaryKey", formProperty.isPrimaryKey()+"");
		hashtable.put("isUnderPointer", (formProperty.isUnderPointer())+"");
		hashtable.put("isPointer", formProperty.isPointer()+"");
		hashtable.put("description", UIHelper.getLiteralStringValue(formProperty.getDescription())+"");
		////////suggestedVisibleRows
		hashtable.put("suggestedVisibleRows", formProperty.getSuggestedVisibleRows()+"");
		// isPicture appears only for picture properties and is absent for the others.
		if(formProperty.isPicture())
		{
			hashtable.put("isPicture", formProperty.isPicture()+"");		
		}
				
		// Properties under a pointer carry the alias of their top pointer so the page can link
		// them to it.
		if(formProperty.isUnderPointer())
		{
			XDFormProperty topPointerProperty = (XDFormProperty)formProperty.getTopPointerXDProperty();
			hashtable.put("topPointerAlias", topPointerProperty.getUniqueIdentificationString());
		}
			
		// Pointer properties also describe the class they point at, by label, database name and
		// whether it is a bottom class.
		if(formProperty.isPointer())
		{
			XDClass pointedAtClass = formProperty.getPointedAtXDClass();
			hashtable.put("pointedClass", pointedAtClass.getLabel());
			hashtable.put("pointedClassDBName", pointedAtClass.getDBName());
			hashtable.put("isPointingToBottomClass", pointedAtClass.isBottomClass()+"");
		}
		
		
		return hashtable;
	}	
}
