package com.i2.srm.ui.csm.module.edit.bulkupdate.mitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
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
import com.i2.srm.ui.csm.module.edit.mitem.MIEditModel;
import com.i2.srm.ui.csm.module.edit.mitem.MIEditXMLData;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * Builds the bulk-update material item edit form as XML. It writes an EditHeader element with one
 * XDItem per header row, and each XDItem holds XDProperty elements for that item's visible
 * properties.
 */
public class BulkUpdateMIEditXMLData extends MIEditXMLData {
/**
 *
 * @param xmlData
 * @param model
 * @param tabLabel
 * @param component
 * @param request
 * @throws Exception
 */
public BulkUpdateMIEditXMLData(XMLData xmlData, MIEditModel model, String tabLabel, ItemEditComponent component, PageRequest request) throws Exception{
super(xmlData, model, tabLabel, component, request);
 } 
 
 public BulkUpdateMIEditXMLData(ExcaliburComponent component, PageRequest request) {
	super( component, request);}
 
 /**
  * Add header
  * @throws Exception	if an error occurs while adding the input set
  */
 public void addHeader( XMLData xmlData ) throws Exception
 {
	// Add edit fields from item set
	XDItemSet headerItemSet = ( ( MIEditModel ) _model ).getHeaderItemSet();
	// Without a header item set nothing is written, not even an empty EditHeader element.
	if (  headerItemSet != null )
	{	
	xmlData.addStartTag( "EditHeader");
	int numItems = headerItemSet.getNumberOfRows();
	for(int i=0; i < numItems; i++)
		addItem( xmlData, headerItemSet.getXDItem(i) );
	xmlData.addEndTag( "EditHeader");
	}
	}
		
		
  /**
  * Add single row in the edit form
  */
  void addItem( XMLData xmlData, XDItem editItem ) throws Exception{  	
  		
  	  	// The XDItem attributes come from the item's form. Its children are the form's local
  	  	// properties, in form order.
  	  	XDForm xdForm = editItem.getXDForm();
  		Hashtable attr = getItemAttributes( xdForm, editItem );
		xmlData.addStartTag( "XDItem", attr );

		XDFormProperty[] xdProps = xdForm.getLocalXDFormProperties();
		for( int i=0; i < xdProps.length; i++ )
		{
			XDFormProperty xdProperty = xdProps[i];
			// Hidden properties produce no element at all.
			if( xdProperty.isHidden() || xdProperty.isHiddenFromDisplay() )
				continue;
			// These two system properties are dropped by an exact, case-sensitive label match, so
			// a relabelled property would no longer be filtered.
			if( xdProperty.isSystem() && 
				( xdProperty.getLabel().equals("Template Key") || xdProperty.getLabel().equals("Related Template") ) )
				continue;
				
			boolean nested = false;
			// Pointers are always written. Plain properties are written only when the model does
			// not already hold them in item info. At this top level a pointer is never marked
			// nested.
			if( xdProperty.isPointer() )
				addPointer( xmlData, xdProperty, editItem, nested);
			else if ( !_model.isPropertyInItemInfo( xdProperty.getUniqueIdentificationString() ) )
			 	addProperty( xmlData, xdProperty, editItem );
			 }
		xmlData.addEndTag( "XDItem");
		}
  

  
/**
 * Add pointer details
 * @param xmlData
 * @param xdProperty	the property
 * @param xdItem	XDItem containing this property
 * @param isNested
 * @throws Exception
 */
void addPointer( XMLData xmlData, XDFormProperty xdProperty, XDItem xdItem, boolean isNested ) throws Exception
{
	// A pointer becomes an XDProperty element whose children are its primary keys. Keys that are
	// themselves pointers recurse, and those inner calls carry isnested="true".
	Hashtable attr = getPropertyAttributes( xdProperty );
	String objID = xdItem.getStringValue( xdProperty );		// get related ID
	// A missing related ID is sent as "0", so the value attribute is always present on a pointer.
	if (objID == null) objID =  "0" ;
	attr.put("value", objID );
	
	// Check if property is nested
	if ( isNested ){
	attr.put("isnested", isNested+"" );}
	
	// Add pointer to be processed by an edit dialog, usually a drill out popup window
	XDProperty[] pkProps = xdProperty.getPrimaryKeys();
	// pointertype tells the page whether key children follow: "regular" for one or more keys,
	// "nopkeys" for a null or empty key list.
	if (pkProps !=null && pkProps.length > 0)
		attr.put("pointertype", "regular" );
	else
		attr.put("pointertype", "nopkeys" );

	xmlData.addStartTag( "XDProperty", attr );

	// If property has keys then add
	if( pkProps!=null && pkProps.length > 0 )
	{
		for(int i = 0; i < pkProps.length; i++ )
		{
			// Assumes every primary key of a form property is itself an XDFormProperty; any other
			// kind fails with ClassCastException.
			XDFormProperty pkProp = ( XDFormProperty )pkProps[i];
			if( pkProp.isPointer() )
				addPointer( xmlData, pkProp, xdItem, true );
			else	
			  addProperty( xmlData, pkProp, xdItem );
		}
	}
	xmlData.addEndTag( "XDProperty");
}	


/*
 * Add property details
 * @param xmlData
 * @param xdProperty property in interest
 * @param xdItem
 * @throws Exception
 */
void addProperty( XMLData xmlData, XDFormProperty xdProperty, XDItem xdItem ) throws Exception
{
	// The value attribute is left out when the item has no value for this property.
	Hashtable attr = getPropertyAttributes( xdProperty );

	String value = xdItem.getStringValue( xdProperty );
	if( value != null )
	{	
		XDUOM ui_uom = xdProperty.getDisplayXDUOM();
		XDUOM disp_uom = this._model.getDisplayUOM( xdProperty );

        if( ui_uom != null && disp_uom != null )
        {
         // Conversion happens only when both UOMs are known and their labels differ. Equal labels
         // pass the stored string through unchanged.
         if( !ui_uom.getLabel().equals( disp_uom.getLabel() ) )
           value = ui_uom.convertValue( disp_uom, value );
        }	

	attr.put("value", value );
	}
	
		String helpURL = xdProperty.getHelpURL();
		// helpUrl is always present: an empty string when there is no URL, otherwise the
		// URL-encoded form.
		if (helpURL == null)
			helpURL = "";
		 else
			helpURL = UIHelper.encodeURL(helpURL);
		attr.put("helpUrl", helpURL );
	
	attr.put("hasValidValues", isValidValuesAvailable( xdProperty )+"" );

	xmlData.addStartTag( "XDProperty", attr );

	// Child order is the UOM list first, then the valid values, and the latter only for prefilled
	// properties.
	addUOMs(    xmlData, xdProperty );
	if(xdProperty.isPrefilled())
		addPrefilledValues( xmlData, xdProperty );

	xmlData.addEndTag( "XDProperty");
}

	
/*
 * Adds UOM data
 * @param xmlData
 * @param xdProperty	the property under action
 * @throws Exception
 */
void addUOMs(    XMLData xmlData, XDFormProperty xdProperty ) throws Exception
{
	// A property with no UOMs gets no XDUoms element.
	XDUOM[] xdUOMs = xdProperty.getXDUOMs();

	if( xdUOMs.length == 0 )
		return;

	xmlData.addStartTag("XDUoms");

	// The model's display UOM takes precedence over the property's own. If both are null, no entry
	// is marked selected.
	XDUOM display_uom = this._model.getDisplayUOM( xdProperty );
	if( display_uom == null )
	{
		display_uom = xdProperty.getDisplayXDUOM();
	}

	for(int i = 0; i < xdUOMs.length; i++)
	{
	addUOM( 	xmlData, xdUOMs[i], display_uom );
	}
	xmlData.addEndTag( "XDUoms");
}

/*
 * adds prefilled values of the property to Xml for display in dropdown menu
 * if number of prefilled values are more than some tolerable limit then nothing would be done
*/
void addPrefilledValues( XMLData xmlData, XDFormProperty prop ) throws Exception
{
	// Only ENUM and RANGE valid-value types are listed.
	XDVVTypeENC vvType = prop.getValidValueType();
	// only enumerated or ranged valid values are listed
	if( !vvType.equals(XDVVTypeENC.ENUM) && !vvType.equals(XDVVTypeENC.RANGE) )
	return;

	// if prefilled flag is set to true then "there" exists some prefilled values for this property
	XDEnumeratedVVSet xdvv = prop.getEnumeratedValidValues( XDVVQueryTypeENC.VALID , true /*DescriptionValuesNeeded*/, true /*InternalValuesNeeded*/);
	xdvv.setBatchSize(10);
	xdvv.executeQuery();
	int rec = xdvv.getNumberOfRows();
	int max_limit = 10;
	// More than max_limit (10) rows writes nothing, not even an empty ValidValues element.
	if( rec > max_limit )
	return;
	
	xmlData.addStartTag( "ValidValues" );
	for( int i = 0; i < rec ; i++ )
	{

	XDItem itm = xdvv.getXDItem(i);
	// Only the first column of each valid-value row becomes the option value.
	String itemValue = itm.getStringValue(0);
	Hashtable attr = new Hashtable();
	attr.put("value",  itemValue  );
	xmlData.addStartTag("ValidValue", attr);
	xmlData.addEndTag("ValidValue");
	}
	xmlData.addEndTag( "ValidValues" );
}

/**
 * Returns HashTable with the attribute values for the XD Item.
 * @param xdForm
 * @param xdItem
 * @throws Exception
 */
private Hashtable getItemAttributes(XDForm xdForm,XDItem xdItem) throws Exception
{
	Hashtable attr = new Hashtable();
	// isRoot is always "true". obj_id is added only when the item has an object ID.
	XDClass xdClass = xdForm.getBaseXDClass();
	attr.put("clsname",xdClass.getDBName());
	attr.put("clslabel",xdClass.getLabel());
	attr.put("isRoot", "true");
	attr.put("formLabel", xdForm.getLabel() );

	// set last used mask
	if( xdForm.getLastAppliedPattern() != null )
		 attr.put("lastappliedPattern", xdForm.getLastAppliedPattern() );

	if( this._model.getShowSystemFields() )
		attr.put("showSystemFields", "true");

	XDFormProperty[] xdProps = xdForm.getLocalXDFormProperties();
	
	int iUnderPtr = 0;
	for( int i=0; i < xdProps.length; i++ )
	{
		XDFormProperty xdFProp = xdProps[i];
		if( xdFProp.isHidden() || xdFProp.isHiddenFromDisplay() )
			continue;

		if( xdFProp.isPointer() )
			continue;
	}
	
	String value = xdItem.getObjectID();
	if(  value  != null )
	{
		attr.put("obj_id", value );
	}
	
	return attr;
}

	/**
	 * Add UOM details
	 * @param xmlData
	 * @param xdUOM
	 * @param compareUOM
	 */
	void addUOM( XMLData xmlData, XDUOM xdUOM, XDUOM compareUOM ) throws Exception
	{
		Hashtable attr = new Hashtable();
		attr.put("label" , xdUOM.getLabel()  );
		
		// UOMs are matched by label, not by identity. A null compareUOM selects nothing.
		if( compareUOM != null && xdUOM.getLabel().equals( compareUOM.getLabel() ) )
		{
		attr.put("selected", "Yes");
		}
		xmlData.addStartTag("XDUom", attr);
		xmlData.addEndTag("XDUom");
	}
	
  //Returns the Hashtable values for the property attributes  
	protected Hashtable getPropertyAttributes(XDFormProperty xdProp) throws Exception
	{
		XDConnection xdConn = this._model.getXDConnection();
		XDLocaleInfo xdLI = xdConn.getXDLocaleInfo();
		String true_word = xdLI.getBooleanWord( true );
		String false_word = xdLI.getBooleanWord( false );

		Object objRef = null;

		Hashtable attr = new Hashtable();
		String label = xdProp.getLabel();
	
		XDDataTypeENC dataType = xdProp.getDisplayType();
		XDUOM displayUOM = xdProp.getDisplayXDUOM();
		String displayUOMLabel = null;
		if( displayUOM != null )
			displayUOMLabel = displayUOM.getLabel();
		
		boolean isDerived = xdProp.isDerivedExternally();
		// The user group name under the item owner group is not reported as derived

		if(xdProp.isUnderPointer())	
		{
		// "User Group Name" reached through "Item Owner Group" is reported with
		// isDerivedExternally="false" even when the property is derived.
		String pointedByName = xdProp.getPointerXDProperty().getLabel();
		if(pointedByName!=null)
			{
				if(label.equals("User Group Name")&& pointedByName.equals("Item Owner Group"))
					{
					isDerived = false;
					}			
			}
		}		
		

		attr.put("label",label);
		attr.put("alias",xdProp.getUniqueIdentificationString());
		attr.put("dbname",xdProp.getDBName());
		if( displayUOMLabel != null )
			attr.put("displayUom", displayUOMLabel);
		attr.put("isSystem", xdProp.isSystem()+"");
		// isRequired is true when the property is either required or mandatory; isMandatory is
		// also reported on its own.
		attr.put("isRequired", ( xdProp.isRequired() || xdProp.isMandatory() ) +"");
		attr.put("isRecommended", xdProp.isRecommended()+"");

		attr.put("displayType", dataType.toString()+"");
		// isEditable follows the property's own derived flag, not the adjusted isDerived. For the
		// user-group case the two attributes can therefore disagree.
		if(  xdProp.isDerivedExternally() ) {
			attr.put("isEditable", "false");
		} else
			attr.put("isEditable", "true");

		attr.put("isDerivedExternally",isDerived+"");
		attr.put("isPrefilled",xdProp.isPrefilled()+"");
		attr.put("isMandatory",xdProp.isMandatory()+"");
		
		attr.put("isPrimaryKey",xdProp.isPrimaryKey()+"");
		attr.put("isUnderPointer",xdProp.isUnderPointer()+"");
		attr.put("isPointer",xdProp.isPointer()+"");

		String strObjRef1 = UIHelper.getLiteralStringValue( xdProp.getDescription() );
		
		attr.put("description", strObjRef1+"");

		int visRows = xdProp.getSuggestedVisibleRows();
		attr.put("suggestedVisibleRows", visRows+"");
		// isPicture appears only when true. The page must treat a missing attribute as false.
		if(xdProp.isPicture())
			attr.put("isPicture", xdProp.isPicture() + "");
		
		if(xdProp.isUnderPointer())
		{
			XDProperty xdTopPtrProp = xdProp.getTopPointerXDProperty();
			// Assumes the top pointer is an XDFormProperty, since the alias is read from the
			// form-property API.
			attr.put("topPointerAlias", ( (XDFormProperty) xdTopPtrProp).getUniqueIdentificationString());
		}
			
		if(xdProp.isPointer())
		{
			XDClass pointedAtXDClass = xdProp.getPointedAtXDClass();
			attr.put("pointedClass",pointedAtXDClass.getLabel());
			attr.put("pointedClassDBName",pointedAtXDClass.getDBName());
			attr.put("isPointingToBottomClass",pointedAtXDClass.isBottomClass()+"");
		}
		
		return attr;

	}
}
