/*
 * Builds the XML for an item-details header: a SelectedTab element from the request, a
 * MappedItemsTypes block, a HeaderItemInfo block with a picture and property values, and an
 * ItemDetails block of tab definitions. toXML drives the sequence, and it calls initModelManager
 * first because addHeaderItemInfo reads the connection and configuration from _mm. The item type
 * (MI, SI or II, taken as MI when empty) decides which object IDs, mapped-item flags and header
 * form are used. Header form properties are matched onto the item's own form, filtered with
 * isDisplayed, and turned into attribute tables by getXDPropertyAttributes.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class SDMItemDetailsHeaderXMLData extends ExcaliburXMLData
{
	public static final String T_HEADER_ITEM_INFO = "HeaderItemInfo";
	public static final String T_PROPERTY = "Property";
	public static final String T_SELECTED_TAB = "SelectedTab";

	
	public static final String T_ITEM_TYPE="ItemType";

	public static final String T_MAPPED_ITEM_TYPES="MappedItemsTypes";

	/**
	 * Attribute names for the three ItemType children of MappedItemsTypes, one flag per item type.
	 */
	public static final String A_MI_MAP="MIMap";
	public static final String A_SI_MAP="SIMap";
	public static final String A_II_MAP="IIMap";
	
	public static final String ITEM_TYPE_MI="MI";
	public static final String ITEM_TYPE_II="II";
	public static final String ITEM_TYPE_SI="SI";

	
	public static final String ITEM_DETAILS="ItemDetails";
	public static final String ITEM_ITEM_ID="ID";
	public static final String ITEM_ITEM_TYPE="ItemType";
	public static final String ITEM_MAP_ATTRIBUTE="MapAttribute";

	
	public static final String TAB_INFO="Tab";
	public static final String TAB_INFO_NAME="Name";
	public static final String TAB_INFO_COMPONENT="Component";
	public static final String TAB_INFO_TAB_CODE="TabCode";
	public static final String TAB_INFO_ID="ID";
	public static final String TAB_INFO_RESULT_TYPE="ResultType";
	public static final String TAB_INFO_PERMISSION_SETTING="PermissionSetting";
	public static final String TAB_INFO_HAS_REPORTS="hasReports";

	public static final String OPTION="Option";
	public static final String OPTION_ID="ID";
	public static final String OPTION_CODE="Code";

	/**
	 * Source of the SDMItem and of the per-type tab definitions written by addTabItemInfo.
	 */
	protected SDMItemDetailsHeaderModel _model;
	/**
	 * Set lazily by initModelManager and stays null if the session lookup throws.
	 */
	protected ModelManager _mm = null;
	protected String tabCode = "";
	protected String invokedComponent = "";

	public SDMItemDetailsHeaderXMLData(PageRequest request, SDMItemDetailsHeaderModel model, SDMItemDetailsHeaderComponent component)
	{
		super(component, request);
		_model = model;
		// Either request parameter may be null when absent; toXML writes null as an empty string.
		tabCode = request.getParameter("tabCode");
		invokedComponent = request.getParameter("invokedComponent");

	}

	public void toXML(XMLData data) throws Exception
	{
		Output.write(" in SDMItemDetailsHeaderXMLData generateXML",5);

		// Must run before addHeaderItemInfo, which calls _mm for the connection, system
		// configuration and discovery classes.
		initModelManager();
		Hashtable selectedTabAttr = new Hashtable();
		selectedTabAttr.put("tabCode",(tabCode == null) ? "" : tabCode);
		// to know which component has invoked the sdm header component
		selectedTabAttr.put("invokedComponent", (invokedComponent == null) ? "" : invokedComponent);
		
		// SelectedTab is an empty element that carries only attributes.
		data.addStartTag(T_SELECTED_TAB,selectedTabAttr);
		data.addEndTag(T_SELECTED_TAB);
		
		// The call order fixes the element order in the output: SelectedTab, MappedItemsTypes,
		// HeaderItemInfo, then ItemDetails.
		addMappedItems(data);
		addHeaderItemInfo(data);
		addTabItemInfo(data);
		
		Output.write("XML = " + data.toString());
	}	
	
	protected void addHeaderItemInfo(XMLData data) throws Exception
	{
		XDItem 			xdItem = _model.getsdmitem().getxditem();
		XDForm			xdForm = null;

		// With no XD item, no HeaderItemInfo element is written at all.
		if (xdItem == null)
		{
			return;
		}

		Hashtable itemAttr = new Hashtable();

		String itemType = _model.getsdmitem().getitemType();

		// default is MI
		if ((itemType == null) || (itemType.length() <=0))
		{
			itemType = ITEM_TYPE_MI;
		}
		itemAttr.put(ITEM_ITEM_TYPE,itemType);
		
		// These three checks compare case-sensitively, while the form choice below ignores case,
		// so a lowercase "mi" gets no ID attributes here but still selects the manufacturer form.
		if (itemType.equals(ITEM_TYPE_MI) == true)
		{
			if (_model.getsdmitem().getmfrPartObjID() != null)
			 itemAttr.put("mi_Id", _model.getsdmitem().getmfrPartObjID());
			if (_model.getsdmitem().getmfrObjID() != null)
			 itemAttr.put("org_Id", _model.getsdmitem().getmfrObjID());
			
		}

		if (itemType.equals(ITEM_TYPE_SI) == true)
		{
			if (_model.getsdmitem().getsuppPartObjID() != null)
			 itemAttr.put("si_Id", _model.getsdmitem().getsuppPartObjID());
			if (_model.getsdmitem().getsuppObjID() != null)
			 itemAttr.put("org_Id", _model.getsdmitem().getsuppObjID());

		}

		if (itemType.equals(ITEM_TYPE_II) == true)
		{
			if (_model.getsdmitem().getintPartObjID() != null)
			 itemAttr.put("ii_Id", _model.getsdmitem().getintPartObjID());
			if (_model.getsdmitem().getconsObjID() != null)
			 itemAttr.put("org_Id", _model.getsdmitem().getconsObjID());
			
			// look up the PLM item mapped to this internal item
			String ii_id = _model.getsdmitem().getintPartObjID();
			XDItemSet xdItemSet = null;
		
			if (ii_id != null)
			{
				XDConnection xdConnection = _mm.getConnection();
				XDClass xdClass = xdConnection.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM");
				XDForm xdFormEdit = xdClass.getEditXDFormByName("DETAIL");
				XDFormProperty xdProperty = xdFormEdit.getXDFormPropertyByDBName("SDM_ITEM_PTR");
				if (xdProperty != null)
				{
					// The criterion goes onto the edit form before getXDItemSet is called, so the
					// item set it returns carries this filter.
					xdProperty.setStringValue(ii_id);
				}
				xdItemSet = xdFormEdit.getXDItemSet();
				// executeQuery returns the row count; only row 0 is read, so when several mappings
				// exist only the first one in query order is reported.
				if (xdItemSet.executeQuery() > 0)
				{
					XDItem xdItemResult = null;
					xdItemResult = xdItemSet.getXDItem(0);
					if( xdItemResult != null ) 
					{
						String plm_id = xdItemResult.getObjectID();
						if (plm_id != null)
						{							
							itemAttr.put("plm_obj_Id", plm_id);
						}
						
					}
				}
									
			}			
		}

		// HeaderItemInfo holds the type and IDs as attributes; the picture and Property children
		// go inside it and it is closed at the end of this method.
		data.addStartTag(T_HEADER_ITEM_INFO,itemAttr);

		
		// add the picture property
		XDFormProperty [] formProps = xdItem.getXDForm().getExpandedXDFormProperties(false);
		addPictureProperty(data,formProps, xdItem);
				
		XDConnection xdConnection = _mm.getConnection();
		DiscoverySystemConfig configInstance = _mm.getDiscoverySystemConfigurations();
		DiscoveryClasses discClasses = _mm.getDiscoveryClasses();
		XDClass xdClass=null;
		XDException xde=null;
		
		// All three header form aliases are resolved against the supplemental-info class.
		xdClass=discClasses.getXDClass(xdConnection,"CSM_CLASS_SUPPLEMENTAL_INFO");
		if(itemType.equalsIgnoreCase(ITEM_TYPE_MI))
		{
			xdForm = configInstance.getXDFormByAlias("CSM_MANU_ITEM_DETAILS",xdClass,true,true,false);
			if (xdForm == null)
			  throw new Exception("Header Form " + "CSM_MANU_ITEM_DETAILS" + " not found");
		}
		if(itemType.equalsIgnoreCase(ITEM_TYPE_SI))
		{
			xdForm = configInstance.getXDFormByAlias("CSM_SUPPLIER_ITEM_DETAILS",xdClass,true,true,false);			
			if (xdForm == null)
			  throw new Exception("Header Form " + "CSM_SUPPLIER_ITEM_DETAILS" + " not found");
		}
		if(itemType.equalsIgnoreCase(ITEM_TYPE_II))
		{
			xdForm = configInstance.getXDFormByAlias("CSM_INTERNAL_ITEM_DETAILS",xdClass,true,true,false);
			if (xdForm == null)
			  throw new Exception("Header Form " + "CSM_INTERNAL_ITEM_DETAILS" + " not found");
		}

		XDFormProperty [] headerformProps = xdForm.getXDFormProperties();

		XDFormProperty tempProp1 = null;
		XDFormProperty tempProp2 = null;
		XDForm xdFormforSysAlias = xdItem.getXDForm();
		XDFormProperty headerformProp = null;
		XDFormProperty [] xdprops = xdFormforSysAlias.getXDFormProperties();
		XDFormProperty [] xdprops1 = xdFormforSysAlias.getXDFormProperties();
		// Each header form property is resolved onto the item's form, first by unique
		// identification string and then by label; one that matches neither is skipped.
		for(int i=0;i<headerformProps.length;i++)
		{
			tempProp1 = xdFormforSysAlias.getXDFormPropertyByUniqueIdentificationString(headerformProps[i].getUniqueIdentificationString());				
			if (tempProp1 == null)
			{
				tempProp1 = xdFormforSysAlias.getXDFormPropertyByLabel(headerformProps[i].getLabel());
				if (tempProp1 == null) continue;
			}
			
			// this is a picture, must not be considered here
			if (tempProp1.isPicture()) continue;
				
			// Visibility is judged on the header form property, while the value and database name
			// come from the matched property on the item's form.
			if (isDisplayed(headerformProps[i]) == false)
			  continue;
		
			// Passing the header form's label makes it replace the matched property's own label in
			// the output.
			Hashtable dbAttrs = getXDPropertyAttributes(tempProp1,xdItem,headerformProps[i].getLabel());
	
			if (dbAttrs != null)
			{
				data.addStartTag(T_PROPERTY,dbAttrs);
				data.addEndTag(T_PROPERTY);
			}
		}
		data.addEndTag(T_HEADER_ITEM_INFO);
	}
	
	
	/**
	 * Writes a Property for the first displayed picture property only, and only when its value is
	 * non-empty. Any null argument or empty array writes nothing.
	 */
	protected void addPictureProperty(XMLData xmlData, XDFormProperty [] formProps, com.i2.explore.xdapi.XDItem xdItem) throws XDException
	{
		if (xmlData == null) return;
		if (formProps == null) return;
		if (formProps.length <=0) return;
		if (xdItem==null) return;

		
		Hashtable dbAttrs = null;
		
		for(int i=0;i<formProps.length;i++)
		{
			if (isDisplayed(formProps[i]) == false)
			  continue;

			if (formProps[i].isPicture() == false)
			  continue;

			// A null or empty value ends the search, so later picture properties are never tried.
			String value = xdItem.getStringValue(formProps[i]);
			if (value == null)
			  return;

			if (value.length() <=0)
			  return;

			dbAttrs = getXDPropertyAttributes(formProps[i],xdItem,null);

			if (dbAttrs == null)
			  return;
			xmlData.addStartTag(T_PROPERTY,dbAttrs);
			xmlData.addEndTag(T_PROPERTY);
			
			// only one picture is allowed
			return;
		}
		return;
	}


	/**
	 * Returns a table with dbname, label, an optional isPicture flag, value, an optional
	 * displayValue and alias, or null when the property or item is null. A null label means the
	 * property's own label is used.
	 */
	protected Hashtable getXDPropertyAttributes(XDFormProperty formProp, com.i2.explore.xdapi.XDItem xdItem, String label) throws XDException
	{
		if (formProp== null) return null;
		if (xdItem== null) return null;

		
		Hashtable dbAttrs = new Hashtable();
		
		dbAttrs.put("dbname", formProp.getDBName());
		if (label == null)
		  dbAttrs.put("label",formProp.getLabel());
		else
		  dbAttrs.put("label",label);
		

		if (formProp.isPicture() == true)
		  dbAttrs.put("isPicture","true");
  
		String value = xdItem.getStringValue(formProp);
		
		if (value != null)
		{
			dbAttrs.put("value",value);

			// displayValue is added only when the value is longer than the display length; for
			// example, "ABCDEFGHIJ" with display length 4 gives displayValue "ABCD", while value
			// keeps all ten characters.
			int display_length = formProp.getDisplayLength();

			if (value.length() > display_length)
			{
				dbAttrs.put("displayValue",value.substring(0,display_length));
			}
		}

		dbAttrs.put("alias",formProp.getUniqueIdentificationString());

		return dbAttrs;
	}

	/**
	 * Returns false when the property is hidden, hidden from display, or tied to pointer
	 * properties as checked below; otherwise it returns true.
	 */
	protected boolean isDisplayed(XDProperty xdProp)  throws XDException
	{
		// A pointed primary key is hidden when its pointer property is hidden, hidden from
		// display, or itself a pointed primary key.
		if (xdProp.isPointedPrimaryKey() == true)
		{
			XDProperty pointer = xdProp.getPointerXDProperty();
			if (pointer.isHidden() == true)
			  return false;

			if (pointer.isHiddenFromDisplay() == true)
			  return false;

			if (pointer.isPointedPrimaryKey() == true)
			  return false;
		}
		
		// A pointer-typed property that has pointed primary keys is not shown itself.
		if ((xdProp.getDisplayType() == XDDataTypeENC.POINTER ) && (xdProp.getPointedPrimaryKeys().length > 0))
		   return false;
		
		
		if (xdProp.isHidden() == true)
		  return false;
				
		if (xdProp.isHiddenFromDisplay() == true)
		  return false;
		
		
		return true;
	}
	
	/**
	 * Fetches the model manager from the session once per instance. An exception is printed and
	 * swallowed, which leaves _mm null.
	 */
	protected void initModelManager()
	{
		if (_mm != null) return;

		HttpServletRequest servletRequest = _request.getServletRequest();

		ModelManager modelManager  = null;

		try
		{
			modelManager = SessionUtils.getModelManager(servletRequest);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		_mm = modelManager;
	}

	/**
	 * Each flag is "true" only for a type other than the item's own type whose object ID is set.
	 * For example, an SI item with a manufacturer part ID and no internal part ID gives MIMap
	 * true, SIMap false and IIMap false.
	 */
	protected void addMappedItems(XMLData xmlData) throws Exception	
	{		
		SDMItem sdmItem = _model.getsdmitem();
		String miItems = "false";
		String siItems = "false";
		String iiItems = "false";
		String itemType = sdmItem.getitemType();
		// default is MI
		if ((itemType == null) || (itemType.length() <=0))
		{
			itemType = ITEM_TYPE_MI;
		}
		
		if (itemType.equalsIgnoreCase(ITEM_TYPE_MI))
		{
			miItems = "false";	
		}
		else if(sdmItem.getmfrPartObjID()!=null)
		{
			miItems = "true";
		}
		
		if (itemType.equalsIgnoreCase(ITEM_TYPE_SI))
		{
			siItems = "false";	
		}
		else if(sdmItem.getsuppPartObjID()!=null)
		{
			siItems = "true";
		}
		
		if (itemType.equalsIgnoreCase(ITEM_TYPE_II))
		{
			iiItems = "false";	
		}
		else if(sdmItem.getintPartObjID()!=null)
		{
			iiItems = "true";
		}
		
		// Three ItemType children follow in MI, SI, II order, each carrying one flag attribute.
		xmlData.addStartTag(T_MAPPED_ITEM_TYPES,new Hashtable());
		Hashtable miAttr = new Hashtable();
		miAttr.put(A_MI_MAP,miItems);		
		xmlData.addStartTag(T_ITEM_TYPE,miAttr);
		xmlData.addEndTag(T_ITEM_TYPE);				
		
		Hashtable siAttr = new Hashtable();
		siAttr.put(A_SI_MAP,siItems);		
		xmlData.addStartTag(T_ITEM_TYPE,siAttr);
		xmlData.addEndTag(T_ITEM_TYPE);				
	
		Hashtable iiAttr = new Hashtable();
		iiAttr.put(A_II_MAP,iiItems);		
		xmlData.addStartTag(T_ITEM_TYPE,iiAttr);
		xmlData.addEndTag(T_ITEM_TYPE);				
		xmlData.addEndTag(T_MAPPED_ITEM_TYPES);
	}
	
	protected void addTabItemInfo(XMLData xmlData) throws Exception
	{
		Hashtable itemDetailsHashTabsData = new Hashtable();
		itemDetailsHashTabsData = _model.getItemDetailsHashTabsData();
		SDMItem sdmItem = _model.getsdmitem();
		CESItemDetailsTabsData tabsData = null;
		if(itemDetailsHashTabsData!=null)		
		{
			// The lookup uses the item type exactly as stored, without the MI default applied in
			// the other methods.
			tabsData = (CESItemDetailsTabsData)itemDetailsHashTabsData.get(sdmItem.getitemType());
			if(tabsData!=null)
			{
				Hashtable itemDetailsAttr = new Hashtable();
				itemDetailsAttr.put(ITEM_ITEM_ID,tabsData.getID());		
				itemDetailsAttr.put(ITEM_ITEM_TYPE,tabsData.getItemType());		
				itemDetailsAttr.put(ITEM_MAP_ATTRIBUTE,tabsData.getMapAttribute());		
				xmlData.addStartTag(ITEM_DETAILS,itemDetailsAttr);
				// Each tab becomes a Tab element with its settings as attributes and its ID/code
				// pairs as Option children.
				ArrayList cesItemDetailTab = tabsData.getItemDetailsTabs();
				if(cesItemDetailTab!=null)
				{
					for(int i=0;i<cesItemDetailTab.size() ; i++)
					{
						Hashtable tabItemAttr = new Hashtable();
						tabItemAttr.put(TAB_INFO_NAME,((CESItemDetailsTab)cesItemDetailTab.get(i)).getName());
						tabItemAttr.put(TAB_INFO_COMPONENT,((CESItemDetailsTab)cesItemDetailTab.get(i)).getComponent());
						tabItemAttr.put(TAB_INFO_TAB_CODE,((CESItemDetailsTab)cesItemDetailTab.get(i)).getTabCode());
						tabItemAttr.put(TAB_INFO_ID,((CESItemDetailsTab)cesItemDetailTab.get(i)).getID());
						tabItemAttr.put(TAB_INFO_RESULT_TYPE,((CESItemDetailsTab)cesItemDetailTab.get(i)).getResultType());
						tabItemAttr.put(TAB_INFO_PERMISSION_SETTING,((CESItemDetailsTab)cesItemDetailTab.get(i)).getPerSetting());
						tabItemAttr.put(TAB_INFO_HAS_REPORTS,((CESItemDetailsTab)cesItemDetailTab.get(i)).getReportsSetting());
						
						xmlData.addStartTag(TAB_INFO,tabItemAttr);
						ArrayList ids = new ArrayList();
						ArrayList codes = new ArrayList();
						ids = ((CESItemDetailsTab)cesItemDetailTab.get(i)).getIDs();
						codes = ((CESItemDetailsTab)cesItemDetailTab.get(i)).getCodes();
						// The loop is bounded by the ID list, and codes is indexed in parallel, so
						// codes must have at least as many entries as ids or get throws
						// IndexOutOfBoundsException.
						for(int j=0;j< ((CESItemDetailsTab)cesItemDetailTab.get(i)).getIDs().size();j++)
						{
							Hashtable optionAttr = new Hashtable();
							optionAttr.put(OPTION_ID,(String)ids.get(j));							
							optionAttr.put(OPTION_CODE,(String)codes.get(j));														
							xmlData.addStartTag(OPTION,optionAttr);
							xmlData.addEndTag(OPTION);
							
						}
						xmlData.addEndTag(TAB_INFO);
					}
				}
				// ItemDetails is closed even when there are no tabs; the whole block is left out
				// only when there is no tab data for the item type.
				xmlData.addEndTag(ITEM_DETAILS);
			}
		}
	}

}
