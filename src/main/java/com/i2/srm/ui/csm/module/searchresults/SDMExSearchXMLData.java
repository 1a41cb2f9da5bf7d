/*
 * Produces the XML behind the keyword search and parametric (advanced) search screens, writing
 * nested start and end tags through XMLData. buildParametricSearchXMLData and
 * buildKeywordSearchXMLData each open an outer element and then call drawSearchForList,
 * drawInitialSearchForList, drawDefaultContentTypes, a view-type builder and
 * addCategorySelectionInfo. Those helpers write into request.getXMLData() rather than into the
 * passed object. On the parametric screen each shown form property becomes a property element
 * carrying its value, unit-of-measure list and popup links; in the find-similar event the values
 * come from an item fetched by request parameters. Instance fields carry state between calls: the
 * property loop sets columngrp and each property write reads it, and the list builders record a
 * selected content type that drawDefaultContentTypes reads later, so it must run after them.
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
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**************************************************
* Class for SDM Search screens
* (both Keyword & Advanced Search)
**************************************************/
public class SDMExSearchXMLData extends CSMExSearchXMLData {
  /**
   * Name of the element that wraps the Option entries written by drawDefaultContentTypes.
   */
  private static final String T_DEF_TYPES = "DefaultTypes";
  public static final String UOMS = "Uoms";
  public static final String UOM = "Uom";
  public static final String T_RESULT_FORM_PROPERTIES =  "ResultFormProperties";
  public static final String VALUE = "Value";
  /**
   * Set once in the constructor from the component; compared with "WINTOP_FIND_SIMILAR" to decide
   * whether property values are prefilled from a looked-up item.
   */
  String eventName = null;
  /**
   * Column group ("1" or "2") of the property being written; buildParametricSearchXMLData sets it
   * before each addProperty call, and both addPropertyAttributes variants copy it into the
   * "columngrp" attribute.
   */
  private String columngrp;
  /**
   * Keyed by the session attribute CSM_SEARCH_TYPE_FILTER_KEY, holding the object id of the
   * currently selected form; drawSearchForList and drawList fill it, and drawDefaultContentTypes
   * reads it to mark the selected option.
   */
  HashMap defaultContentTypesObjId = new HashMap();
  /**
   * Filled together with defaultContentTypesObjId under the same key, but holding the display name
   * of the selected content type.
   */
  HashMap defaultContentTypesName = new HashMap();
  CSMExSearchComponent comp = null;

  /**********************************************
  * Constructor for SDMExSearchXMLData
  * @param comp
  * @param request
  * @param searchModel
  **********************************************/
  public SDMExSearchXMLData(CSMExSearchComponent comp, PageRequest request, CSMExSearchModel searchModel) {
    // The superclass receives the same component, request and model; the assignments below store
    // them again on this instance.
    super(comp, request, searchModel);
    this.comp = comp;
    this.searchModel = searchModel;
    this.request = request;
    // The event is read here only, so one instance builds the XML for one request event.
    eventName = comp.getEvent(request);
  }

  /*****************************************************
   * Adds property attributes to the passed XMLData object.
   * @param xmlData
   * @param xdFormProperty
   * @param xdItem
   * @throws Exception
   *********************************************************/
   public void addProperty(XMLData xmlData, XDFormProperty xdFormProperty,
           XDItem xdItem) throws Exception {

     // Delegates to the three-argument variant, which takes its value from xdItem when that item
     // is non-null and otherwise from the form property or the previous search.
     addPropertyAttributes(xmlData, xdFormProperty, xdItem);
   }

  /**
   * Adds property attributes to the passed XMLData object.
   * @param xmlData
   * @param xdFormProperty
   * @throws Exception
   */
    public void addProperty(XMLData xmlData, XDFormProperty xdFormProperty)
            throws Exception {

      // Without an item the value comes from the form property itself or, when that is null, from
      // the last advanced search criteria.
      addPropertyAttributes(xmlData, xdFormProperty);
    }

  /**
   * Adds pointer info.
   * @param xmlData
   * @param xdFormProperty
   * @param xdItem
   * @throws Exception
   */
    public void addPointer(XMLData xmlData, XDFormProperty xdFormProperty,
            XDItem xdItem) throws Exception {
  }

    /**
     * Escapes the XML special characters first and only then turns each carriage return into a
     * <BR/> tag; in the reverse order the inserted tag would itself be escaped to &lt;BR/&gt;. For
     * "a<b\r\nc" the result is "a&lt;b<BR/>\nc": the line feed is kept, and a text with only '\n'
     * line breaks gets no tags.
     */
    public String escapeNewLineCharacter(String origString ){
	    origString = escapeString(origString);
	    StringBuffer strbffr = new StringBuffer();
	    //BR/> tag is added to request the jasper to display info in new line
	    for( int i=0;i<origString.length();i++){
	    	if(origString.charAt(i) == '\r'){
	    		strbffr.append("<BR/>");
	    	}else{
	    		strbffr.append(origString.charAt(i));
	    	}
	    }
	    return strbffr.toString();
	 }

	 /**
	  * Replaces each '>', '<' and '&' with its entity and copies every other character, quotes
	  * included, so "A&B<1" becomes "A&amp;B&lt;1". The argument must be non-null, because
	  * length() is called on it.
	  */
	 public String escapeString(String origString){
	    StringBuffer strbffr = new StringBuffer();

	    for( int i=0;i<origString.length();i++){

	    	// we are replacing < , > and & to &lt; etc.... escape characters
    		if(origString.charAt(i) == '>'){
    			strbffr.append("&gt;");
  			}
  			else if(origString.charAt(i) == '<'){
  				strbffr.append("&lt;");
  			}
  			else if(origString.charAt(i) == '&'){
  				strbffr.append("&amp;");
  			}
    		else{
    			strbffr.append(origString.charAt(i));
    		}
    	}
    	return strbffr.toString();
	 }

  /*************************************************
   * Adds property attributes to the passed XMLData object.
   * @param xmlData
   * @param xdFormProperty
   * @throws Exception
   *************************************************/
   protected void addPropertyAttributes(XMLData xmlData, XDFormProperty xdFormProperty) throws
           Exception {
       // Stays null until the UOM list below, where it is set to the display UOM's name, so that
       // UOM is the one marked selected.
       String curUOMName = null;
       // get the locale
       XDLocaleInfo localeInfo = searchModel.getLocaleInfo();
       // The locale's words for true and false become the labels of a boolean property's choices.
       String localeValueForYes = localeInfo.getBooleanWord(true);
       String localeValueForNo = localeInfo.getBooleanWord(false);

      // Every entry put into propHash becomes an attribute of the property start tag written
      // below.
      Hashtable propHash = new Hashtable();
      propHash.put("columngrp", columngrp);

      String displayName = xdFormProperty.getLabel();

      if(xdFormProperty.isPointedPrimaryKey()) {
       xdFormProperty.getPointerXDProperty();
      }
      // A property reached through a pointer is labelled with the pointer's label first, for
      // example "Maker" and "Name" give "Maker->Name".
      if(xdFormProperty.isUnderPointer()) {
       XDProperty xdPointFormProp1 = xdFormProperty.getPointerXDProperty();
   			displayName = xdPointFormProp1.getLabel() + "->" + displayName;
      }

      propHash.put("label", displayName);
      propHash.put("dbname", xdFormProperty.getDBName());
      // The owning class's database name is written only by this variant, not by the one that
      // takes an item.
      propHash.put("owningclsdbname", xdFormProperty.getOwningXDClass().getDBName());

      // get valid value type
      XDVVTypeENC validValueTypeOfProperty = null;
      // A property without a valid-value type is reported with the text "NONE".
      validValueTypeOfProperty = xdFormProperty.getValidValueType();
      if (validValueTypeOfProperty != null)
          propHash.put("vvtype", validValueTypeOfProperty.toString());
      else
          propHash.put("vvtype", "NONE");

      // Concatenating with "" gives the text "true" or "false".
      propHash.put("isRequired", xdFormProperty.isRequired() + "");

      // find a name for search element
    String searchFieldName = null;
    String isEnum = "";

	  // This identifier is reused as the suffix of the search field name, as COLUMN_ALIAS in both
	  // popup URLs and as the key for the previous search value.
	  String formPropertyIdOrObjId = xdFormProperty.getUniqueIdentificationString();
    // the display type is used rather than the string type

    XDDataTypeENC xdType = xdFormProperty.getDisplayType();
    propHash.put("displayType", xdType.toString());
    // boolean properties get the prefix b_, all others s_
    if (xdType == XDDataTypeENC.BOOLEAN) {
    	// Boolean properties also carry the trimmed locale words for yes and no and a fixed "None"
    	// choice.
    	propHash.put("LocaleValForYes", localeValueForYes.trim());
    	propHash.put("LocaleValForNo", localeValueForNo.trim());
    	propHash.put("ValForNone", "None");
    	searchFieldName = "b_" + formPropertyIdOrObjId;
    } else {
    	searchFieldName = "s_" + formPropertyIdOrObjId;
    }

    propHash.put("searchField", searchFieldName);

    // menu options related to each property
    String qryBldr = "no";
    String vv = "no";
    String dateFormat = "";
    
    // isEnum becomes "1" only for ENUM valid values and "0" otherwise, including a null
    // valid-value type; it is passed to both popup URLs.
    XDVVTypeENC xdVVType = xdFormProperty.getValidValueType();
    if (xdVVType == XDVVTypeENC.ENUM)
        isEnum = "1";
    else
        isEnum = "0";

    // The query builder is offered for STRING, FLOAT, DATE, TIMESTAMP and INTEGER, and valid
    // values for INTERNAL or REFERENCE sources or enumerated properties; BOOLEAN gets neither, so
    // its popup menu is off. _sourceType must be non-null here, because equals is called on it.
    xdType = xdFormProperty.getDisplayType();
    // no query builder and valid values for boolean data type
    if (xdType != XDDataTypeENC.BOOLEAN) {
        //query builder for string, numeric and date types
	if (xdType == XDDataTypeENC.STRING || xdType == XDDataTypeENC.FLOAT || 
		xdType == XDDataTypeENC.DATE || xdType == XDDataTypeENC.TIMESTAMP || 
		xdType == XDDataTypeENC.INTEGER)
            qryBldr = "yes";
        if (_sourceType.equals("INTERNAL") || _sourceType.equals(DiscoveryConstants.REFERENCE) || xdVVType == XDVVTypeENC.ENUM)
            vv = "yes";

        // TIMESTAMP uses the date format and the time format joined by one space, DATE uses the
        // date format only, and every other type leaves dateFormat empty.
        if (xdType == XDDataTypeENC.TIMESTAMP)
            dateFormat = localeInfo.getDateFormat().toString() + " " +
                    localeInfo.getTimeFormat().toString();
        else if (xdType == XDDataTypeENC.DATE)
            dateFormat = localeInfo.getDateFormat().toString();
    }

    Hashtable popUpAttr = null;

    // Both URLs are built whenever either flag is "yes"; the showQryBldr and showValidValues
    // attributes tell the page which of them to offer.
    if (qryBldr.equals("yes") || vv.equals("yes")) {
        propHash.put("showPopupMenu", "yes");

        popUpAttr = new Hashtable();

        HttpServletRequest httpRequest = request.getServletRequest();
        // The query-builder link is the Jasper link for the query template, with the column's
        // alias, source type, data type, enum flag and label appended as parameters.
        String qryBldrURL = SessionUtils.createJasperLink(httpRequest,
	        request.getServletResponse(),
                DiscoveryConstants.QUERYDUMMY_TEMPLATE);

            qryBldrURL = qryBldrURL + "&EVENT_TYPE=2";
            qryBldrURL = qryBldrURL + "&COLUMN_ALIAS=" + formPropertyIdOrObjId;
            qryBldrURL = qryBldrURL + "&SOURCE_TYPE=" + _sourceType;
            qryBldrURL = qryBldrURL + "&DATATYPE=" + xdType.toString();
            qryBldrURL = qryBldrURL + "&IS_ENUM=" + isEnum;
            qryBldrURL = qryBldrURL + "&COLUMN_LABEL=" + xdFormProperty.getLabel();

            // The valid-values link carries the same parameters as the query-builder link plus
            // CURRENT_SCREEN=0.
            String vvURL = SessionUtils.createJasperLink(httpRequest,
		request.getServletResponse(),
                DiscoveryConstants.PROPERTY_SEARCH_TEMPLATE);

            vvURL = vvURL + "&EVENT_TYPE=2";
            vvURL = vvURL + "&COLUMN_ALIAS=" + formPropertyIdOrObjId;
            vvURL = vvURL + "&SOURCE_TYPE=" + _sourceType;
            vvURL = vvURL + "&DATATYPE=" + xdType.toString();
            vvURL = vvURL + "&IS_ENUM=" + isEnum;
            vvURL = vvURL + "&CURRENT_SCREEN=" + "0";
            vvURL = vvURL + "&COLUMN_LABEL=" + xdFormProperty.getLabel();

            popUpAttr.put("showQryBldr", qryBldr);
            popUpAttr.put("showValidValues", vv);
            popUpAttr.put("qryBldrURL", qryBldrURL);
            popUpAttr.put("vvURL", vvURL);
            popUpAttr.put("sourceType",_sourceType);
            popUpAttr.put("isEnum",isEnum);
            popUpAttr.put("colAlias",formPropertyIdOrObjId);
            popUpAttr.put("DateFormat",dateFormat);
            // The popup window size constants are passed as text attributes.
            popUpAttr.put("popupWidth", new Integer(DiscoveryConstants.POPUP_REFINE_WIN_WIDTH).toString());
            popUpAttr.put("popupHeight", new Integer(DiscoveryConstants.POPUP_REFINE_WIN_HEIGHT).toString());
    } else
        propHash.put("showPopupMenu", "no");


      String propValue = xdFormProperty.getStringValue();
      // For the PLM item id property, a non-empty SDM_PLM_ITEM_ID request parameter is added to
      // the value. An empty value "" with parameter "B2" gives "B2", and "A1" with "B2" gives
      // "A1|B2". A missing or empty parameter leaves the value unchanged.
      String sdmPlmItemIdDBName = PropertyLoader.getString("SDM_PLM_ITEM_ID_PROP_DB_NAME");
      if (xdFormProperty.getDBName().equals(sdmPlmItemIdDBName))
      {
	      String sdmId = request.getParameter("SDM_PLM_ITEM_ID");
	      if (sdmId == null || sdmId.equals(""))
	      {
	      }
	      else
	      {
		      if (propValue == null || propValue.equals(""))
			      propValue = sdmId;
		      else
			      propValue = propValue + "|" + sdmId;
	      }
      }
      // getExistingParametricValue returns "" when there is no earlier value, so propValue is
      // never null when it is stored below.
      if( propValue == null){
        propValue = getExistingParametricValue(formPropertyIdOrObjId);
      }
      propHash.put("propValue", propValue);
      // The unit shown is the current value's UOM when it has one, otherwise the display UOM; it
      // is recorded by name and by label.
      if (xdFormProperty.getDisplayXDUOM() != null ) {
          propHash.put("hasUOM", "true");
          XDUOM propUOM = xdFormProperty.getXDValue().getXDUOM();
          if(propUOM == null)
          {
            propUOM = xdFormProperty.getDisplayXDUOM();
          }
          propHash.put("UOMName", propUOM.getName());
          propHash.put("UOM", propUOM.getLabel());
      }
      // The start tag is written only after every attribute is in propHash; the UOM list and popup
      // menu follow as children, and the end tag is written last.
      xmlData.addStartTag(T_PROPERTY, propHash);

      //Add all UOMs
      XDUOM xduom = xdFormProperty.getDisplayXDUOM();

      // Each unit in the property's UOM array becomes a Uom element whose text is its label. It is
      // marked "Yes" when its name matches curUOMName, which here is always the display UOM's
      // name. Its name attribute falls back to the label when the name is null.
      if (xduom != null) {
          if(curUOMName == null)
            curUOMName = xduom.getName();

          xmlData.addStartTag(UOMS);
          XDUOM[] uoms = xdFormProperty.getXDUOMs();
          int num = uoms.length;
          for (int j = 0; j < num; j++)
          {
            Hashtable uomHash = new Hashtable();
            if( (curUOMName != null) && curUOMName.equals(uoms[j].getName()) )
            {
                uomHash.put( "selected" , "Yes" );
            }
            else
                uomHash.put( "selected" , "No" );

            if(uoms[j].getName() != null)
              uomHash.put("name", uoms[j].getName());
            else
              uomHash.put("name", uoms[j].getLabel());

            xmlData.addStartTag(UOM,uomHash);
            xmlData.addString(uoms[j].getLabel());
            xmlData.addEndTag(UOM);
          }
          xmlData.addEndTag(UOMS);
      }

      // The popup menu is an empty element that carries all its settings as attributes; it is
      // written only when one of the two menu options was enabled.
      if(popUpAttr!=null) {
        xmlData.addStartTag("popUpMenu", popUpAttr);
        xmlData.addEndTag("popUpMenu");
      }

      xmlData.addEndTag(T_PROPERTY);
  }

  /**
   * Turns a value and a tolerance percentage into a range text. The tolerance is truncated to an
   * integer by intValue, so "10.7" acts as 10. For value "50" and tolerance "10" the factors are
   * 1.1 and 0.9, the products 55 and 45, and the result is ">= 45.0 & <= 55.0". Math.min and
   * Math.max put the bounds in order, so "-50" gives ">= -55.0 & <= -45.0". A non-numeric string
   * throws NumberFormatException.
   */
  protected String getRangeValues(String value, String tolerance) {
      Float rangeFloat = new Float(tolerance );
      float maxValPercent = 100  + rangeFloat.intValue();
      float minValPercent = 100  - rangeFloat.intValue();
      // Here minValMultFactor holds the factor above one and maxValMultFactor the one below; the
      // min and max calls below choose the bounds either way.
      float minValMultFactor = maxValPercent/100;
      float maxValMultFactor = minValPercent/100;
      
      Float val = new Float(value );
      float maxRes = Math.max(minValMultFactor * val, maxValMultFactor * val);
      float minRes = Math.min(minValMultFactor * val, maxValMultFactor * val);
      
      return (">= " + minRes + " & <= " + maxRes);
  }

  /**
   * Adds property attributes to the passed XMLData object.
   * @param xmlData
   * @param xdFormProperty
   * @param xdItem
   * @throws Exception
  */
  protected void addPropertyAttributes(XMLData xmlData, XDFormProperty xdFormProperty,
                                       XDItem xdItem) throws Exception {

    // Follows the two-argument variant step for step, except that it writes no owning-class
    // attribute, and its value comes from xdItem when one is given.
    String curUOMName = null;
    // get the locale
    XDLocaleInfo localeInfo = searchModel.getLocaleInfo();


    String localeValueForYes = localeInfo.getBooleanWord(true);
    String localeValueForNo = localeInfo.getBooleanWord(false);

    Hashtable propHash = new Hashtable();
    propHash.put("columngrp", columngrp);

    // Properties under a pointer get the pointer's label and "->" in front of their own label, as
    // in the variant without an item.
    String displayName = xdFormProperty.getLabel();

    if(xdFormProperty.isPointedPrimaryKey()) {
     xdFormProperty.getPointerXDProperty();
    }
    if(xdFormProperty.isUnderPointer()) {
     XDProperty xdPointFormProp = xdFormProperty.getPointerXDProperty();
   displayName =  xdPointFormProp.getLabel() + "->" + displayName;
      }

    propHash.put("label", displayName);
    propHash.put("dbname", xdFormProperty.getDBName());

    // get valid value type
    XDVVTypeENC validValueTypeOfProperty = null;
    validValueTypeOfProperty = xdFormProperty.getValidValueType();
    if (validValueTypeOfProperty != null)
      propHash.put("vvtype", validValueTypeOfProperty.toString());
    else
      propHash.put("vvtype", "NONE");

    propHash.put("isRequired", xdFormProperty.isRequired() + "");

    // find a name for search element
    String searchFieldName = null;
    String isEnum = "";

    // Used for the b_ or s_ search field name, the COLUMN_ALIAS URL parameter and the lookup of
    // the previous search value.
    String formPropertyIdOrObjId = xdFormProperty.getUniqueIdentificationString();
    // the display type is used rather than the string type

    XDDataTypeENC xdType = xdFormProperty.getDisplayType();
    propHash.put("displayType", xdType.toString());


    // boolean properties get the prefix b_, all others s_

    if (xdType == XDDataTypeENC.BOOLEAN) {
        // Boolean properties also carry the trimmed locale words for yes and no and a fixed "None"
        // choice.
        propHash.put("LocaleValForYes", localeValueForYes.trim());
        propHash.put("LocaleValForNo", localeValueForNo.trim());
        propHash.put("ValForNone", "None");
        searchFieldName = "b_" + formPropertyIdOrObjId;
    } else
    {
        searchFieldName = "s_"+formPropertyIdOrObjId;
    }
    propHash.put("searchField", searchFieldName);

    // menu options related to each property
    String qryBldr = "no";
    String vv = "no";
    String dateFormat = "";

    // isEnum is "1" for ENUM valid values and "0" otherwise, including a null valid-value type.
    XDVVTypeENC xdVVType = xdFormProperty.getValidValueType();
    if (xdVVType == XDVVTypeENC.ENUM)
        isEnum = "1";
    else
        isEnum = "0";

    xdType = xdFormProperty.getDisplayType();
    // no query builder and valid values for boolean data type
    if (xdType != XDDataTypeENC.BOOLEAN) {
        //query builder for string, numeric and date types
	if (xdType == XDDataTypeENC.STRING || xdType == XDDataTypeENC.FLOAT || 
		xdType == XDDataTypeENC.DATE || xdType == XDDataTypeENC.TIMESTAMP || 
		xdType == XDDataTypeENC.INTEGER)
            qryBldr = "yes";
        // Valid values are offered for INTERNAL or REFERENCE sources or enumerated properties;
        // _sourceType must be non-null for these equals calls.
        if (_sourceType.equals("INTERNAL") || _sourceType.equals(DiscoveryConstants.REFERENCE) || xdVVType == XDVVTypeENC.ENUM)
            vv = "yes";

        // TIMESTAMP joins the date and time formats with a space, DATE uses only the date format,
        // and other types keep an empty format.
        if (xdType == XDDataTypeENC.TIMESTAMP)
            dateFormat = localeInfo.getDateFormat().toString() + " " +
                localeInfo.getTimeFormat().toString();
        else if (xdType == XDDataTypeENC.DATE)
            dateFormat = localeInfo.getDateFormat().toString();
    }

    Hashtable popUpAttr = null;

    // As in the other variant, both popup URLs are built whenever either menu option is on.
    if (qryBldr.equals("yes") || vv.equals("yes")) {
        propHash.put("showPopupMenu", "yes");

        popUpAttr = new Hashtable();

        HttpServletRequest httpRequest = request.getServletRequest();
        String qryBldrURL = SessionUtils.createJasperLink(httpRequest,
	        request.getServletResponse(),
                DiscoveryConstants.QUERYDUMMY_TEMPLATE);

            qryBldrURL = qryBldrURL + "&EVENT_TYPE=2";
            qryBldrURL = qryBldrURL + "&COLUMN_ALIAS=" + formPropertyIdOrObjId;
            qryBldrURL = qryBldrURL + "&SOURCE_TYPE=" + _sourceType;
            qryBldrURL = qryBldrURL + "&DATATYPE=" + xdType.toString();
            qryBldrURL = qryBldrURL + "&IS_ENUM=" + isEnum;
            qryBldrURL = qryBldrURL + "&COLUMN_LABEL=" + xdFormProperty.getLabel();

            String vvURL = SessionUtils.createJasperLink(httpRequest,
		request.getServletResponse(),
                DiscoveryConstants.PROPERTY_SEARCH_TEMPLATE);

            vvURL = vvURL + "&EVENT_TYPE=2";
            vvURL = vvURL + "&COLUMN_ALIAS=" + formPropertyIdOrObjId;
            vvURL = vvURL + "&SOURCE_TYPE=" + _sourceType;
            vvURL = vvURL + "&DATATYPE=" + xdType.toString();
            vvURL = vvURL + "&IS_ENUM=" + isEnum;
            vvURL = vvURL + "&CURRENT_SCREEN=" + "0";
            vvURL = vvURL + "&COLUMN_LABEL=" + xdFormProperty.getLabel();

            popUpAttr.put("showQryBldr", qryBldr);
            popUpAttr.put("showValidValues", vv);
            popUpAttr.put("qryBldrURL", qryBldrURL);
            popUpAttr.put("vvURL", vvURL);
            popUpAttr.put("sourceType",_sourceType);
            popUpAttr.put("isEnum",isEnum);
            popUpAttr.put("colAlias",formPropertyIdOrObjId);
            popUpAttr.put("DateFormat",dateFormat);
            popUpAttr.put("popupWidth", new Integer(DiscoveryConstants.POPUP_REFINE_WIN_WIDTH).toString());
            popUpAttr.put("popupHeight", new Integer(DiscoveryConstants.POPUP_REFINE_WIN_HEIGHT).toString());
    } else
        propHash.put("showPopupMenu", "no");


    //the PLM item id property is prefilled from the request parameter

      String propValue = xdFormProperty.getStringValue();
      // Here the PLM item id property takes the request parameter as its whole value; when the
      // parameter is absent the value becomes null and the fallback below replaces it.
      String sdmPlmItemIdDBName = PropertyLoader.getString("SDM_PLM_ITEM_ID_PROP_DB_NAME");
      if (xdFormProperty.getDBName().equals(sdmPlmItemIdDBName))
      {
	      propValue = request.getParameter("SDM_PLM_ITEM_ID");
      }
      // After this fallback propValue is non-null, but it is used only when no item is given.
      if( propValue == null){
        propValue = getExistingParametricValue(formPropertyIdOrObjId);
      }

      // With an item, the value comes from that item instead of propValue. Numeric types use the
      // item's formatted value, turned into a tolerance range. Other types wrap the item's string
      // in "*" on both sides, so "ABC" becomes "*ABC*". A missing value becomes "".
      if(xdItem != null) {
        // prefill the value from the found item
          String propVal = null;
          if(xdType == XDDataTypeENC.FLOAT || xdType == XDDataTypeENC.INTEGER)
          {
            propVal = xdItem.getFormattedValue(xdFormProperty);
            // numeric values become a range around the item value,
            // the tolerance percentage comes from the properties (default 10)
            String tolerance = PropertyLoader.getString("FIND_SIMILAR_TOLERANCE_PERCENTAGE");
            if(tolerance == null)
              tolerance = "10";
            // Only a non-empty formatted value becomes a range; with the default tolerance "10", a
            // value of "20" gives ">= 18.0 & <= 22.0".
            if( (propVal != null) && !propVal.equals(""))
                propVal = getRangeValues(propVal, tolerance);
          }
          else
          {
            if (xdItem.getStringValue(xdFormProperty) == null)
              propVal = "";
            else
              propVal = "*" + xdItem.getStringValue(xdFormProperty) + "*";
          }

            if (propVal == null)
                propVal = "";

            // Multi-row properties with a non-empty value go through escapeNewLineCharacter, so
            // carriage returns become <BR/>; single-row values are stored unescaped.
            if(xdFormProperty.getSuggestedVisibleRows() > 1 && !propVal.equals(""))
                propHash.put("propValue", escapeNewLineCharacter(propVal));
            else
                propHash.put("propValue", propVal);
      }
      else
        propHash.put("propValue", propValue);

      // The unit shown is the value's UOM, or the display UOM when the value has none.
      if (xdFormProperty.getDisplayXDUOM() != null )
      {
          propHash.put("hasUOM", "true");
          XDUOM propUOM = xdFormProperty.getXDValue().getXDUOM();
          if(propUOM == null)
          {
            propUOM = xdFormProperty.getDisplayXDUOM();
          }
          propHash.put("UOMName", propUOM.getName());
          propHash.put("UOM", propUOM.getLabel());
      }
      xmlData.addStartTag(T_PROPERTY, propHash);

      //Add all UOMs
      XDUOM xduom = xdFormProperty.getDisplayXDUOM();

      // curUOMName is still null here, so the display UOM's name decides which Uom element is
      // marked selected; a unit without a name is named by its label.
      if (xduom != null) {
          if(curUOMName == null)
            curUOMName = xduom.getName();

          xmlData.addStartTag(UOMS);
          XDUOM[] uoms = xdFormProperty.getXDUOMs();
          int num = uoms.length;
          for (int j = 0; j < num; j++)
          {
            Hashtable uomHash = new Hashtable();
            if( (curUOMName != null) && curUOMName.equals(uoms[j].getName()) )
            {
                uomHash.put( "selected" , "Yes" );
            }
            else
                uomHash.put( "selected" , "No" );

            if(uoms[j].getName() != null)
              uomHash.put("name", uoms[j].getName());
            else
              uomHash.put("name", uoms[j].getLabel());

            xmlData.addStartTag(UOM,uomHash);
            xmlData.addString(uoms[j].getLabel());
            xmlData.addEndTag(UOM);
          }
          xmlData.addEndTag(UOMS);
      }


      // The popup menu element is written only when one of the menu options was enabled above.
      if(popUpAttr!=null) {
        xmlData.addStartTag("popUpMenu", popUpAttr);
        xmlData.addEndTag("popUpMenu");
      }

      xmlData.addEndTag(T_PROPERTY);
  }

  /**
   * This method finds a form with the name as the one at the parametric screen.
   * @return
   * @throws Exception
   */
  protected XDForm getParametricXDForm() throws Exception {
    XDForm advancedForm = null;

    // The model's current parametric form wins; otherwise the form is resolved from the current
    // search preference. The result can still be null, and buildParametricSearchXMLData turns that
    // into an exception.
    advancedForm = searchModel.getCurrentParametricForm();
    if(advancedForm == null)
	advancedForm = CSMExSearchHelper.getXDForm(modelManager, request, searchModel.getCurrentSearchPreference());

    return advancedForm;
  }


  /*************************************************
   * This method is used to get the form of the passed name at the given XDClass.
   * The passed form is returned if no such form is found.
   * @param xdClass
   * @param currForm
   * @param xdConn
   * @return
   * @throws Exception
   * @throws XDException
   ***********************************************/
    private XDForm getConfigurationAtCurrentClass(XDClass xdClass, XDForm currForm, XDConnection xdConn) throws Exception,
        XDException {
        // Switches on automatic generation of related pointers in the connection's form options
        // before the form is loaded with them.
        XDFormOptions xdFormOptions = xdConn.getXDFormOptions();

        xdFormOptions.setAutoGenerateRelatedPointer(true);

        XDClass currXDClass = xdClass;
        XDFormDescriptor[] xdFormDescriptors;
        String currFormName;
        XDForm xdForm = currForm;
        XDFormDescriptor xdFormDesc = null;

        // Searches the class's RESULT form descriptors for one whose name equals the current
        // form's name, compared exactly. The first match is loaded with the options set above;
        // when none matches, the passed form is returned unchanged.
        xdFormDescriptors = currXDClass.getXDFormDescriptors(XDFormTypeENC.RESULT);

        currFormName = currForm.getName();

        for (int i = 0; i < xdFormDescriptors.length; i++) {
            xdFormDesc = xdFormDescriptors[i];

            if (currFormName.equals(xdFormDesc.getName())) {
                xdForm = currXDClass.getXDForm(xdFormDesc, true, xdFormOptions);
                break;
            }
        }
        return xdForm;
      }


  /**
   * buildParametricSearchXMLData.
   * This method is used to build displayable XML. The XML is built using the given XMLData object
   * @param xmlData
   * @throws Exception
   */
  public void buildParametricSearchXMLData(XMLData xmlData) throws Exception {
    // Entry point for the parametric screen; the "event" attribute is "5" here and "4" on the
    // keyword screen.
    XDForm advancedForm = getParametricXDForm();

    Hashtable advancedFormTagProp = new Hashtable();
    advancedFormTagProp.put("event", "5");

	//get the locale info
	i2Locale = SessionUtils.getI2Locale(request.getServletRequest());
    // The search-tips and clear-fields attributes are added only when a locale could be read from
    // the session.
    if (i2Locale != null)
    {
	    advancedFormTagProp.put("searchTipsText", i2Locale.Text().getString("TXT_SEARCHTIPS"));
	    String url = SessionUtils.createJasperLink(request.getServletRequest(),
	            request.getServletResponse(), i2Locale.Text().getString("SEARCH_TIPS_TEMPLATE"));
	    // The query string is cut off at the first '?', so the tips link must contain a '?';
	    // otherwise indexOf returns -1 and substring throws.
	    advancedFormTagProp.put("searchTipsUrl", url.substring(0, url.indexOf('?')));
	    advancedFormTagProp.put("clearFieldsText", i2Locale.Text().getString("TXT_CLEARFIELDS"));

    }
    // The search type is the session's filter key, the same key that indexes the default content
    // type maps.
    advancedFormTagProp.put("searchType",
			    _request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY"));
    advancedFormTagProp.put("isSmartSearchEnabled", ""+searchModel.isSmartSearchEnabled());
    advancedFormTagProp.put("searchTipsWidth", Integer.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_WIDTH));
    advancedFormTagProp.put("searchTipsHeight", Integer.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_HEIGHT));
    //save patterns related
    advancedFormTagProp.put("savePatternUrl", SessionUtils.createJasperLink(request.getServletRequest(),
                                                       request.getServletResponse(), DiscoveryConstants.SAVE_PATTERN_MANAGER_TEMPLATE));
    advancedFormTagProp.put("savePatternWidth", Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_WIDTH));
    advancedFormTagProp.put("savePatternHeight", Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_HEIGHT));
    advancedFormTagProp.put("isDisplayOtherProps", searchModel.getIsdisplayOtherProps() ? "YES" : "NO" );
    // Nothing is written when there is no form: the AdvancedSearch element is never opened, and
    // the exception at the end is thrown.
    if (advancedForm != null) {
        advancedFormTagProp.put("owningXDClass", advancedForm.getOwningXDClass().getDBName());
        advancedFormTagProp.put("queryXDClass", advancedForm.getQueryXDClass().getDBName());
        advancedFormTagProp.put("baseXDClass", advancedForm.getBaseXDClass().getDBName());
        XDForm advancedHelperForm = null;

        // The outer element opens before the helper sections. drawSearchForList fills the selected
        // content type that drawDefaultContentTypes needs, so those calls must keep this order.
        // drawSearchForList may also send a redirect and return early, while building continues
        // here.
        xmlData.addStartTag("AdvancedSearch", advancedFormTagProp);

		//add the searchFor list
		drawSearchForList();
    //drawInitialSearchForList is specific to SDM
		drawInitialSearchForList();
		//add the current default content types like SimpleList and AdvancedList
		drawDefaultContentTypes();
		// Build the view type list
		buildViewTypeListForAdvancedSearch();

        // By default the listed properties are the helper form's expanded properties.
        advancedHelperForm = advancedForm.getHelperXDForm();
        XDFormProperty[] multiFormProps = advancedHelperForm.
                                          getExpandedXDFormProperties(true);

       	XDItem xdItem = null;

        // Find-similar looks up an item of class CDM_SUPPLEMENTAL_INFO through form
        // CSM_INT_CONTENT_II. The request's SDM_PLM_ITEM_ID and SDM_PLM_REV values, when present,
        // are set on the helper form's matching properties before the query runs.
        if(eventName!= null && eventName.equals("WINTOP_FIND_SIMILAR")) {
         XDConnection xdConnection = searchModel.getXDConnection();
  	     XDClass xdClass =  xdConnection.getXDClassByDBName("CDM_SUPPLEMENTAL_INFO");
    	 XDForm currForm = xdClass.getXDForm("CSM_INT_CONTENT_II");

         XDForm helperForm = currForm.getHelperXDForm();

         XDFormProperty xdItemIdProp = helperForm.getXDFormPropertyByDBName("SDM_PLM_ITEM_ID");
         XDFormProperty xdRevProp = helperForm.getXDFormPropertyByDBName("SDM_PLM_REV");

         String sdmItemId = request.getParameter("SDM_PLM_ITEM_ID");
         String sdmRev = request.getParameter("SDM_PLM_REV");

         if(sdmItemId != null)
            xdItemIdProp.setStringValue(sdmItemId);
         if(sdmRev != null)
            xdRevProp.setStringValue(sdmRev);

         XDItemSet xdItemSet = currForm.getXDItemSet();

         int result = xdItemSet.executeQuery();

         // When the first query finds nothing, xdItem stays null, and the helper form's properties
         // are written with their own or previous values.
         if(result > 0)
         {
            xdItem = xdItemSet.getXDItem(0);
    	        XDForm form = xdItem.getXDForm();
    	        XDForm xdHeaderForm = null;

        	    // The found item's bottom class becomes the model's current class and the browse
        	    // object's current class; addCategorySelectionInfo later reads that browse class.
        	    XDClass bottomXDClass = xdItem.getBottomXDClass();
            	modelManager.setCurrentXDClass(bottomXDClass);
            	modelManager.getCategoryBrowseObj().setBrowseCurrentXDClass(bottomXDClass);

          	    // The result form of the same name at the bottom class is queried with the first
          	    // item's primary key values copied in. Only properties found by unique identifier
          	    // and keyed in their owning class get a value, and null values are skipped.
          	    xdHeaderForm = getConfigurationAtCurrentClass(bottomXDClass, form, xdConnection);
         	    XDFormProperty[] fromProps = form.getXDFormProperties();
          	    for (int propCount = 0; propCount < fromProps.length; propCount++) {
           		    XDFormProperty destProp = xdHeaderForm.
	      	                getXDFormPropertyByUniqueIdentificationString(fromProps[propCount].
          	                getUniqueIdentificationString());

	                 if (destProp != null) {
        	            if (destProp.isPrimaryKeyInOwningXDClass()) {
                    	    String val = xdItem.getStringValue(fromProps[propCount]);
	                        if(val != null)
                    	       destProp.setStringValue(val);
        	            }
                    }
                 }

           	    XDItemSet newSet = xdHeaderForm.getXDItemSet();

           	    int num = newSet.executeQuery();

          	    // A hit replaces the first item, so values are read from the header form's item;
          	    // either way the listed properties become the header form's unexpanded properties.
          	    if(num > 0)
           		    xdItem = newSet.getXDItem(0);

            	multiFormProps = xdHeaderForm.getXDFormProperties();
            }
        }

        int i = 0;
        // the properties are split into two column groups
        columngrp = "1"; int displayedProps = 1;
        // Visible properties are split into two column groups of about half each: with 7
        // displayable properties, halfPropsToDisp is (7+1)/2 = 4, so properties 1 to 4 go to group
        // "1" and 5 to 7 to group "2".
        int halfPropsToDisp = (getDisplayPropertiesSize(multiFormProps) + 1)/2;
        for (int it = 0; it < multiFormProps.length; it++) {
            // displayedProps starts at 1 and grows only after a property is written, so skipped or
            // hidden properties do not move the split.
            if(displayedProps > halfPropsToDisp){
                columngrp = "2";
            } 
            XDFormProperty xdFormProp = multiFormProps[it];
            // depending on the content type do not display
            // CDM_IS_MANUFACTURER
            // CDM_IS_INTERNAL
            // CDM_IS_SUPPLIER

            //Get the current content type and decide
            String initialContentType = modelManager.getContentType();
            String fieldName = null;


            // Exactly one company flag property is left out when the content type is manufacturer,
            // supplier or internal; for any other content type fieldName stays null and nothing is
            // left out by name. The content type must be non-null for these equals calls.
            if( initialContentType.equals(DiscoveryConstants.MANUFACTURER_COMPANY))
            {
              fieldName = "CDM_IS_MANUFACTURER";

            }
            else if( initialContentType.equals(DiscoveryConstants.SUPPLIER_COMPANY))
            {
              fieldName = "CDM_IS_SUPPLIER";
            }
            else if( initialContentType.equals(DiscoveryConstants.INTERNAL_COMPANY))
            {
              fieldName= "CDM_IS_INTERNAL";
            }
            // Now fieldName has the value for the property that is to be excluded from the view.
            if( ( fieldName==null  ||
						!(xdFormProp.getDBName().equals( fieldName) ) )
						     && !xdFormProp.isHidden()
                       && !xdFormProp.isHiddenFromDisplay() ) {

                // The find-similar event passes the item, which may be null, so values come from
                // it; other events use the variants without an item.
                if (xdFormProp.isPointer()) {
                	    if(eventName!= null && eventName.equals("WINTOP_FIND_SIMILAR"))
                        addPointer(xmlData, xdFormProp, xdItem);
                    else
                        addPointer(xmlData, xdFormProp);
                } else {
                    if(eventName!= null && eventName.equals("WINTOP_FIND_SIMILAR"))
                        addProperty(xmlData, xdFormProp, xdItem);
                    else
                        addProperty(xmlData, xdFormProp);
                }
                displayedProps++;
            }
        }
        // here in case we have to display other props
        if (searchModel.getIsdisplayOtherProps()) {
            // The other properties restart at column group "1", and T_PROPERTY is switched so that
            // they are written as OtherDBProperty elements instead of DBProperty.
            columngrp = "1";
            //change the name of the element
            T_PROPERTY = "OtherDBProperty";
            ArrayList otherProps = getOtherProperties(advancedForm);
            // These are split the same way: with 5 other properties the half is 3, so indexes 0 to
            // 2 go to group "1" and 3 to 4 to group "2".
            int halfOtherPropsToDisp = (otherProps.size()+ 1) / 2;

            for (i = 0; otherProps !=null && i < otherProps.size(); i++) {
                if(i+1 > halfOtherPropsToDisp){
                    columngrp = "2";
                }
                if(eventName!= null && eventName.equals("WINTOP_FIND_SIMILAR"))
                    addProperty(xmlData, (XDFormProperty) otherProps.get(i), xdItem);
                else
                    addProperty(xmlData, (XDFormProperty) otherProps.get(i));
            }

          // T_PROPERTY is set to "DBProperty", not to a saved value, once the other properties are
          // written.
          T_PROPERTY = "DBProperty"; //changing it back to DBProperty
        }

        //we are adding here the category info.
        //which will be helpful to select 'All Categories' or 'Subcategory' option
        //on the UI
        addCategorySelectionInfo();

        xmlData.addEndTag("AdvancedSearch");
    }
    else {
        throw new Exception("Advanced Form is Null");
    }
  }

  /*******************************************************
   * This method is used to add result form properties.
   * They are used to for sorting.
   * @param xdForm
   * @param xmlData
   *******************************************************/
  protected void addResultFormProperties(XDForm xdForm, XMLData xmlData) {
    // Wraps the result form's visible properties, used for sorting. The start and end tags are
    // written outside the try, so the element is closed even when an exception stops the loop
    // part-way.
    xmlData.addStartTag(T_RESULT_FORM_PROPERTIES);
    try {
      XDFormProperty[] expandedResultFormProps = xdForm.
          getExpandedXDFormProperties(true);
      for (int it = 0; it < expandedResultFormProps.length; it++) {
        XDFormProperty xdFormProp = expandedResultFormProps[it];
        //In case of pointer(Pointer to item), if we have expanded it,
        //we should not include this property itself as it will create problems during sorting.
        //So just exclude such properties.
        if ( (!xdFormProp.isPointer()) || (xdFormProp.getPrimaryKeys() == null)) {
          if (!xdFormProp.isHidden() && !xdFormProp.isHiddenFromDisplay())
          {
               boolean hidden = false;

               // A pointed primary key is left out when its top pointer property is hidden or
               // hidden from display.
               if(xdFormProp.isPointedPrimaryKey() )
               {
                    XDFormProperty pointerProp = (XDFormProperty) xdFormProp.getTopPointerXDProperty();

                    if(pointerProp != null )
                    {
                         if( pointerProp.isHidden() || pointerProp.isHiddenFromDisplay())
                              hidden = true;
                    }

               }
               // The variants without an item are used here, so each element's columngrp is
               // whatever value the field last held.
               if(!hidden)
               {
	            if (xdFormProp.isPointer()) {
        	        addPointer(xmlData, xdFormProp);
	            } else {
	                addProperty(xmlData, xdFormProp);
	            }
               }
          }
        }
      }
    }
    catch (XDException ex) {
      ex.printStackTrace();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    xmlData.addEndTag(T_RESULT_FORM_PROPERTIES);
  }


   /**
   * to get search type lsit.
   * @return
   * @throws Exception
   */
  public ArrayList getSearchTypeList() throws Exception {

    //get the current form type
    String currFormObjID = searchModel.getCurrentFormId();
    Output.write("In getSearchTypeList currentFormId is searchModel is "+currFormObjID);
    // The list is simple when the model is not in advanced mode; the environment comes from the
    // session filter key.
    boolean isAdvanced = searchModel.isAdvancedMode();
    Output.write("In getSearchTypeList : isAdvanced in searchModel is "+isAdvanced);
    String currEnv = (String)request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY");

    return CSMExSearchHelper.getSearchTypeList(modelManager, i2Locale, currEnv, !isAdvanced, currFormObjID);
  }

  /**
   * Writes Option entries for every ITEM content type, then for the first COMPANY content type
   * only, then two fixed entries for category and category attribute. Only an ITEM entry whose
   * object id matches the selected one stored for the current environment is marked "selected".
   */
  public void drawDefaultContentTypes() throws Exception{
    // Tracks whether the DefaultTypes start tag is open, so that the catch block closes it and the
    // XML stays balanced after a failure.
    boolean defTypesStarted = false;
	try {
    Output.write("In drawDefaultContentTypes");
    Hashtable contNameHash = new Hashtable();
    XMLData xmlData = request.getXMLData();
    contNameHash.put("contName" , "contName");
    xmlData.addStartTag(T_DEF_TYPES,contNameHash);
    defTypesStarted = true;


    String currEnv = (String)_request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY");
    Object selectedItemObj = defaultContentTypesObjId.get(currEnv);
    boolean isAdvanced = searchModel.isAdvancedMode();
    // The list is simple when the model is not in advanced mode, the same rule getSearchTypeList
    // uses.
    ArrayList itemContentTypes =  CSMExSearchHelper.getSearchTypeList(modelManager, i2Locale, "ITEM", !isAdvanced, null);
    DiscoverySystemConfig discoverySystemConfig = modelManager.getDiscoverySystemConfigurations();
    ArrayList smartConfigList = discoverySystemConfig.getSmartConfigs();
    Configuration configObj = null;      
    String contentTypeActual = null;
    if(itemContentTypes != null)
    {
         for(int i = 0; i < itemContentTypes.size(); ++i)
         {
              Hashtable tempHashTable= new Hashtable();
              DropDownItem item = (DropDownItem) itemContentTypes.get(i);
              String contentTypeName = item.getName();
              String contentTypeObjId = item.getValue();
              tempHashTable.put("Environment", "ITEM");
              tempHashTable.put("configObjID", contentTypeObjId);
              tempHashTable.put("contentTypeName",contentTypeName);
              configObj = null;
              
              // ContentTypeActual is added only when smart configurations exist. A non-empty
              // object id selects its own configuration, and an empty one falls back to the first
              // smart configuration.
              if(smartConfigList != null && smartConfigList.size() > 0)
              {
                if(contentTypeObjId !=null && !contentTypeObjId.equals("")){
                  configObj = (Configuration) discoverySystemConfig.getConfigurationForOBJ_ID(contentTypeObjId);
                }
                else {
                  configObj = (Configuration) smartConfigList.get(0);
                }
                contentTypeActual = configObj.getContentType();
                tempHashTable.put("ContentTypeActual", contentTypeActual);
              }
             
              if((selectedItemObj != null) && selectedItemObj.equals(contentTypeObjId) )
              {
                    tempHashTable.put("selected","yes");
              }
             
              xmlData.addStartTag("Option", tempHashTable );
              xmlData.addEndTag("Option");

          }//end of for
    }//end of if

  //for company type with its objectId
  ArrayList companyContentTypes =  CSMExSearchHelper.getSearchTypeList(modelManager, i2Locale, "COMPANY", !isAdvanced, null);
  if(companyContentTypes != null)
  {
       Hashtable tempHashTable= new Hashtable();
       // Only the first COMPANY entry is written; an empty list throws here, which the catch below
       // logs before closing the element.
       DropDownItem item = (DropDownItem) companyContentTypes.get(0);
       String contentTypeName = item.getName();
       String contentTypeObjId = item.getValue();
       tempHashTable.put("Environment", "COMPANY");
       tempHashTable.put("configObjID", contentTypeObjId);
       tempHashTable.put("contentTypeName",contentTypeName);
       configObj = null;
       if(smartConfigList != null && smartConfigList.size() > 0)
       {
         if(contentTypeObjId !=null && !contentTypeObjId.equals("")){
          configObj = (Configuration) discoverySystemConfig.getConfigurationForOBJ_ID(""+contentTypeObjId);
         }
         else {
          configObj = (Configuration) smartConfigList.get(0);
         }
         contentTypeActual = configObj.getContentType();
         tempHashTable.put("ContentTypeActual", contentTypeActual);
       }
       xmlData.addStartTag("Option", tempHashTable );
       xmlData.addEndTag("Option");
  }
 //added the category and category attributes to the search for drodwon
 Hashtable categoryHashTable =  new Hashtable();
 // The category and category attribute entries use fixed ids and labels and carry no
 // ContentTypeActual.
 categoryHashTable.put("configObjID", "CATEGORY");
 categoryHashTable.put("Environment", "CATEGORY");
 categoryHashTable.put("contentTypeName","Category");
 xmlData.addStartTag("Option", categoryHashTable );
 xmlData.addEndTag("Option");

 Hashtable categoryAttribHashTable =  new Hashtable();
 categoryAttribHashTable.put("configObjID", "CATEGORYATTRIBNAME");
 categoryAttribHashTable.put("Environment", "CATEGORYATTRIBNAME");
 categoryAttribHashTable.put("contentTypeName","Category Attribute");
 xmlData.addStartTag("Option", categoryAttribHashTable );
 xmlData.addEndTag("Option");


	  xmlData.addEndTag(T_DEF_TYPES);
	  // Cleared once the end tag is written, so the catch block does not close the element a
	  // second time.
	  defTypesStarted = false;
	  Output.write("xmlData is "+xmlData);
	 }
	catch (Exception e) {
		// Exceptions are logged and not rethrown, so the caller goes on building the rest of the
		// page.
		Output.write("In drawDefaultContentTypes error ");
		e.printStackTrace();
		if (defTypesStarted)
			request.getXMLData().addEndTag(T_DEF_TYPES);
	}
  }

/**
 * This method creates XML Data for the simple or advanced list of the given environment.
 * @param env
 * @param isSimpleList
 * @param xmlData
 * @throws Exception
 */
 public void drawList(String env, boolean isSimpleList, XMLData xmlData) throws Exception {
      // Writes one SIMPLE or ADVANCED element for an environment, with an isYes attribute naming
      // it, and one Option per entry that has a name. An empty or null list writes nothing and
      // sets xmlSuccess to false.
      ArrayList searchTypeList = CSMExSearchHelper.getSearchTypeList(modelManager, i2Locale, env, isSimpleList, null);
      Hashtable ht = new Hashtable();
      DiscoverySystemConfig discoverySystemConfig = modelManager.getDiscoverySystemConfigurations();
      ArrayList smartConfigList = discoverySystemConfig.getSmartConfigs();
      Configuration configObj = null;
      String contentTypeActual = null;

      if (searchTypeList == null || searchTypeList.size() == 0) {
        xmlSuccess = false;
      }
      String searchType = "SIMPLE";

      if ( searchTypeList != null && searchTypeList.size() > 0) {

        if (isSimpleList)
          searchType = "SIMPLE";
        else
          searchType = "ADVANCED";

        contentTypeActual = null;

        XMLData xmlData1 = xmlData;
        ht.put("isYes", env);
        xmlData1.addStartTag(searchType, ht);

        //get the current form type
        String currFormObjID = searchModel.getCurrentFormId();
        for (int i = 0; i < searchTypeList.size(); i += 1) {
          DropDownItem item = (DropDownItem) searchTypeList.get(i);
          String contentTypeName = item.getName();
          // Entries without a name are left out entirely.
          if (contentTypeName == null)
            continue;
          ht.put("contentTypeName", contentTypeName);

          String contentTypeObjId = item.getValue();
          Output.write("In SDMExSearchXMLData.drawSearchForList() - ContentTypeId in the list is " +
                                   contentTypeObjId);
          if (contentTypeObjId != null) {
            ht.put("configObjID", contentTypeObjId);
            ht.put("ENVIRONMENT", env);
            ht.put("SEARCH_TYPE", searchType);

            configObj = null;
            // ContentTypeActual comes from the configuration for the object id, or from the first
            // smart configuration when the id is empty; it is added only when smart configurations
            // exist.
            if(smartConfigList != null && smartConfigList.size() > 0)
             {
               if(contentTypeObjId !=null && !contentTypeObjId.equals("")){
                 configObj = (Configuration) discoverySystemConfig.getConfigurationForOBJ_ID(""+contentTypeObjId);
               }
               else {
                 configObj = (Configuration) smartConfigList.get(0);
               }
               contentTypeActual = configObj.getContentType();
               ht.put("ContentTypeActual", contentTypeActual);
            }
            // The entry for the current form is marked selected and recorded in both default
            // content type maps under the session filter key.
            if( contentTypeObjId.equals(currFormObjID)) {
              ht.put("selected", "yes");
              defaultContentTypesObjId.put(_request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY"), currFormObjID);
              defaultContentTypesName.put(_request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY"), contentTypeName);
            } else
              ht.put("selected", "no");
          }

          xmlData1.addStartTag("Option", ht);
          xmlData1.addEndTag("Option");
        }

        xmlData1.addEndTag(searchType);
      }
      else {
        xmlSuccess = false;
      }
  }

  /**
   * Writes InitialSearchForList with one ITEM_TYPE element for ITEM and one for COMPANY, each
   * holding the simple list followed by the advanced list from drawList.
   */
  public void drawInitialSearchForList() throws Exception{
	Hashtable ht = new Hashtable();
	ht.put("InitialSearchForList","InitialSearchForList");
	XMLData xmlData1 = request.getXMLData();
	xmlData1.addStartTag("InitialSearchForList", ht);
	//do the logic to ITEM and COMPANY sections
	ht.put("value", "ITEM");
	xmlData1.addStartTag("ITEM_TYPE",ht);
		//first simple
		drawList("ITEM", true/*get Simple List*/, xmlData1);
		//and then Advanced
		drawList("ITEM", false/*get Adv List*/, xmlData1);
	xmlData1.addEndTag("ITEM_TYPE");
	ht.put("value", "COMPANY");
	xmlData1.addStartTag("ITEM_TYPE",ht);
		//first simple
		drawList("COMPANY", true/*get Simple List*/, xmlData1);
		//and then Advanced
		drawList("COMPANY", false/*get Adv List*/, xmlData1);
	xmlData1.addEndTag("ITEM_TYPE");
	xmlData1.addEndTag("InitialSearchForList");
  }

 /**
  * This method creates XML Data for search for list.
  * @throws Exception
  */
  public void drawSearchForList() throws Exception {
       // Makes two passes over the search types. The first looks for the current form; if the form
       // is missing, the page is redirected to the first entry's form and nothing is written. The
       // second writes the SearchFor element with one Option per named entry. An empty or null
       // list writes nothing and sets xmlSuccess to false.
       ArrayList searchTypeList = getSearchTypeList();

       //get the current form type
       String currentFormObjId = searchModel.getCurrentFormId();
       String contentTypeActual = null;

       boolean isFound = false;
       if (searchTypeList != null && searchTypeList.size() > 0){

           //look for the current form in the list
           for (int i = 0; i < searchTypeList.size(); i++) {
                    DropDownItem item = (DropDownItem) searchTypeList.get(i);
                    String objName = item.getName();
                    if ( objName == null )
                        continue;

                    String objId = item.getValue();
                    Output.write("In SDMExSearchXMLData.drawSearchForList() - ContentTypeId in the list is " + objId);

                    if((objId != null)&&(objId.equals(currentFormObjId))) {
                        isFound = true;
                        break;
                    }
               }

           //not found: redirect to the first search type of the list
           if(!isFound) {
                    // The redirect sends event SEARCH_TYPE_CHANGE with the first entry's object
                    // id, keeping the current page parameter.
                    String selectedFormObjId = ((DropDownItem) searchTypeList.get(0)).getValue();

                    String redirectURL = UIHelper.createPageURL(request,
                                                    request.getParameter("page"),
                                                    "SEARCH_TYPE_CHANGE",
                                                    "&SEARCH_FORM_OBJID="+selectedFormObjId);

                   UIHelper.redirect(request,redirectURL);
                   // Returns without writing any XML; the callers keep adding their own sections
                   // afterwards.
                   return;

               }
          
          DiscoverySystemConfig discoverySystemConfig = modelManager.getDiscoverySystemConfigurations();
          ArrayList smartConfigList = discoverySystemConfig.getSmartConfigs();
          Configuration configObj = null;

          XMLData xmlData = request.getXMLData();
          Hashtable ht = new Hashtable();
          ht.put("dropDownName", DiscoveryConstants.SEARCH_TYPE_SELECTOR_ELEM_NAME);
          // add start tag for searchTypeList"
          xmlData.addStartTag("SearchFor", ht);
          for (int i = 0; i < searchTypeList.size(); i++) {
               DropDownItem item = (DropDownItem) searchTypeList.get(i);
               String objName = item.getName();
               configObj = null;
               
               if ( objName == null )
                   continue;
               ht.put("contentTypeName",objName);

               String objId = item.getValue();
               Output.write("In SDMExSearchXMLData.drawSearchForList() - ContentTypeId in the list is " + objId);

               if( objId != null) {
                 ht.put("configObjID", objId);
                 // ContentTypeActual comes from the configuration for the object id, or from the
                 // first smart configuration when the id is empty; it is added only when smart
                 // configurations exist.
                 if(smartConfigList != null && smartConfigList.size() > 0)
                 {
                   if(objId !=null && !objId.equals("")){
                      configObj = (Configuration) discoverySystemConfig.getConfigurationForOBJ_ID(""+objId);
                   }
                   else {
                      configObj = (Configuration) smartConfigList.get(0);
                   }
                   contentTypeActual = configObj.getContentType();
                   ht.put("ContentTypeActual", contentTypeActual);
                 }
                 // The current form's entry is marked selected and stored in both default content
                 // type maps, which drawDefaultContentTypes reads later.
                 if( objId.equals(currentFormObjId))
                 {
                    ht.put("selected", "yes");
                    //Add the default selected content type to both the lists
                    defaultContentTypesObjId.put(_request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY"), currentFormObjId);
                    defaultContentTypesName.put(_request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY"), objName);
                   }
                    else
                       ht.put("selected", "no");
                }

               xmlData.addStartTag("Option",ht);
               
               if (contentTypeActual != null)
               {
                    // Only the selected option whose actual content type is INT_ITEM_WITH_SPEC
                    // gets a ProjRevOptions child, with one ProjRevOption per configured name.
                    if (objId != null && objId.equals(currentFormObjId) &&
                        contentTypeActual.equals("INT_ITEM_WITH_SPEC")) {
                        String[] projRevList = PropertyLoader.getProjRevOptions();
                        Hashtable attribDropdown = new Hashtable();
                        xmlData.addStartTag("ProjRevOptions", attribDropdown);

                        for (int k = 0; k < projRevList.length; k += 1)
                        {
                         attribDropdown.put("Name", projRevList[k]);
                         xmlData.addStartTag("ProjRevOption", attribDropdown);
                         xmlData.addEndTag("ProjRevOption");
                        }

                        xmlData.addEndTag("ProjRevOptions");
                    }
               }
               xmlData.addEndTag("Option");
              }
				
                xmlData.addEndTag("SearchFor");
            } else {
                xmlSuccess = false;
            }
        }

    /**
     * This method returns the label of the currently selected search
     * using the search preference stored in the model.
     * @param searchPref
     * @return
     * @throws Exception
     */
    protected String getCurrentClass(SearchPreference searchPref) throws Exception {

      // Looks up the simple-list configuration when the preference is not advanced and the
      // advanced one otherwise.
      boolean simpleListType = !searchPref.getIsAdvanced();
      Configuration config = null;
      config = SearchUtil.getConfiguration(modelManager, simpleListType, searchPref);
      String currentClass = null;
      // A configuration that is not REFERENCE-sourced and not an item content type supplies its
      // localized content type label; every other case uses the label of the model's current
      // class.
      if (config != null
        && !config.getSourceType().equals(DiscoveryConstants.REFERENCE) && !CommonUtils.isItemContentType(config.getContentType())){
        currentClass = config.getContentType(i2Locale);
      } else if (DiscoveryConstants.SHOW_DISPLAY_LABEL)
	currentClass = modelManager.getCurrentXDClass().getLabel();
      else
	currentClass = modelManager.getCurrentXDClass().getLabel();

	return currentClass;
    }


    /**
     * Builds the view type list for the advanced search.
     * @throws Exception
     */
    protected void buildViewTypeListForAdvancedSearch() throws Exception {
	// Gets the advanced configuration and makes the view list selectable when it is missing,
	// REFERENCE-sourced or an item content type. The parametric form's name is passed as the
	// selected view, so the form must exist, as the caller has already checked.
	SearchPreference searchPref = searchModel.getCurrentSearchPreference();
    	Configuration config = SearchUtil.getConfiguration(modelManager, false, searchPref);
		boolean makeItListselect = false;

		String currentClassName = getCurrentClass(searchPref);

    	if(config == null
    		|| ( config.getSourceType().equals(DiscoveryConstants.REFERENCE))
    			|| (CommonUtils.isItemContentType(config.getContentType()))   )
	      	makeItListselect = true;

 		buildViewTypesXMLData(getParametricXDForm().getName(), currentClassName, makeItListselect, config, true);
	}

  /*************************************************
   * This method adds categroy selection info
   * It gose as module property of model
   * And searchForm for the view type.
   *************************************************/
  protected void addCategorySelectionInfo() throws Exception {

    // The model's current class defaults to the starting class when it is null; the browse
    // object's classes, when set, replace both.
    XDClass startingClass   = modelManager.getStartingXDClass();
    XDClass currentXDClass  = modelManager.getCurrentXDClass();
    if(currentXDClass == null)
      currentXDClass = startingClass;

    //initializing the value here
    String allCatsSelected  = "yes";
    String selectedSubCat   = "no";

    //the starting class of the browse object is preferred
    //to the startingXDClass associated with xdConnection in model
    if(modelManager.getCategoryBrowseObj().getBrowseStartingXDClass() != null)
	    startingClass = modelManager.getCategoryBrowseObj().getBrowseStartingXDClass();

    // A current class from category browsing, such as the one set by find-similar, switches the
    // choice from all categories to the subcategory.
    if(modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass() != null){

      //get the XDClass from module object for browse category screen
      currentXDClass = modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass();

      allCatsSelected = "no";
      selectedSubCat = "yes";
    }
    XMLData xmlData = request.getXMLData();
    Hashtable SubCatInfo = new Hashtable();


    // The radio choice is shown only when the starting and current class names differ. When either
    // class is null the CategoryInfo element is still written, but with no attributes.
    if(startingClass != null && currentXDClass != null) {
      if(startingClass.getName().equals(currentXDClass.getName()))
        SubCatInfo.put("showCategoryRadioSelection","no");
      else
        SubCatInfo.put("showCategoryRadioSelection","yes");

      SubCatInfo.put("allCategorySelected",allCatsSelected);
      SubCatInfo.put("StartingClassName",startingClass.getName());

      SubCatInfo.put("subCategorySelected",selectedSubCat);
      SubCatInfo.put("subClassName",currentXDClass.getName());
    }

    xmlData.addStartTag("CategoryInfo", SubCatInfo);
    xmlData.addEndTag("CategoryInfo");

  }

  /**
   * Returns the value entered for this column alias in the last advanced search; it gives "" when
   * there are no search params, when they are not advanced, or when there is no criterion or
   * value, and so never returns null.
   */
  protected String getExistingParametricValue(String systemColName) throws Exception {
    SearchParams searchParams = SessionUtils.
        getModelManager(request.getServletRequest()).getSearchResultsData().getSearchParams();
    if(searchParams != null && searchParams.isAdvancedSearch()) {
      SearchCriteria searchCriteria = searchParams.getParametricPropertyValues(
          systemColName);
      if(searchCriteria != null) {
        String value = searchCriteria._value;
        if(value != null)
          return value;
      }
    }

    return "";
  }

  /**
   * Builds the list of view types that can be selected.
   * @param pageName
   * @param currentCatName
   * @param okToChange
   * @param currentConfig
   * @param isAdvancedSearch
   * @throws XDException
   * @throws DiscoveryException
   */
  protected void buildViewTypesXMLData(String pageName, String currentCatName, boolean okToChange, 
      Configuration currentConfig, boolean isAdvancedSearch) throws com.i2.explore.xdapi.XDException, com.i2.srm.ui.csm.common.DiscoveryException{
  
    Output.write("In buildViewTypesXMLData() currentCategoryName ::" + currentCatName + "");
    Output.write("In buildViewTypesXMLData() currentViewName ::" + pageName + "");

    XMLData xmlData = request.getXMLData();

    String currentContentType = null;
    String currentSrcType = null;

    // A missing configuration or content type falls back to MANUFACTURER_ITEM, and a missing
    // source type to DEFAULT_SOURCE_TYPE.
    if(currentConfig != null)
       currentContentType = currentConfig.getContentType();

    if(currentContentType == null)
      currentContentType = DiscoveryConstants.MANUFACTURER_ITEM;

    if(currentConfig != null)
       currentSrcType = currentConfig.getSourceType();

    if(currentSrcType == null)
       currentSrcType = DiscoveryConstants.DEFAULT_SOURCE_TYPE;

    Output.write("modelManager.getCurrentXDClass() in buildViewTypesXMLData is "+
                              modelManager.getCurrentXDClass());

    ArrayList viewNamesList = null;

    // The advanced search lists the unique form descriptors for the current class and content
    // type; the keyword search lists the smart configurations for the content type.
    if(isAdvancedSearch)
      viewNamesList = SearchUtil.getUniqueXDFormDescriptorsForContentType(modelManager, modelManager.getCurrentXDClass(), currentSrcType, currentContentType);
    else
      viewNamesList = CSMExSearchHelper.getSmartConfigs(modelManager, currentContentType);

    // The ConfigList element is written only when the list may be changed; otherwise this method
    // writes nothing.
    if(okToChange){
        i2Locale.Text().getString("SEARCHABLE_FIELDS");
        Hashtable ht = new Hashtable();
        ht.put("dropDownName", DiscoveryConstants.CONFIG_SELECTOR_ELEM_NAME);
        xmlData.addStartTag("ConfigList", ht);
          for(int k = 0; k < viewNamesList.size(); k++) {
            // The hashtable is cleared per entry so that a "selected" flag from one option is not
            // carried into the next.
            ht.clear();
            String currentContentLabel[] = (String[]) viewNamesList.get(k);
              Output.write("CurrentViewtype : " + currentContentLabel);

              //skip the configurations named "DEFAULT" or "DETAIL"
              if("DEFAULT".equals(currentContentLabel[0]) || "DETAIL".equals(currentContentLabel[0])) {
                continue;
              }

	            Output.write("configLabel[0]:"+ currentContentLabel[0] +"," + "configLabel[1]: "+ currentContentLabel[1]+ " viewName:"+ pageName);
            String viewTypeName = currentContentLabel[1];

              // A null key is replaced by the label and written back into the array, so later
              // comparisons use the label; the key {"SPEC_VIEW", "Spec View"} keeps "SPEC_VIEW".
              if(currentContentLabel[0]  != null)
                viewTypeName = currentContentLabel[0];
              else
                currentContentLabel[0] = viewTypeName;

	            // The key is looked up as a localized text, and the raw label is shown when no
	            // text is found.
	            String screenName = i2Locale.Text().getString(viewTypeName);

              //fall back to the default label when there is no localized value
              if(screenName==null){
                screenName=currentContentLabel[1];
              }

              ht.put("viewTypeName", screenName);
              ht.put("viewTypeKey", currentContentLabel[0]);

              // Only the entry whose key equals the passed view name gets the "selected"
              // attribute.
              if(currentContentLabel[0].equals(pageName))
                ht.put("selected","true");

              xmlData.addStartTag("Option", ht);
              xmlData.addEndTag("Option");
          }
        xmlData.addEndTag("ConfigList");
    }
  }



    /************************************************
     * This method returns the properties of given XDForm which are not present in the Form which
     * is used in the search. Basically we get all the "Other" properties of the result class
     * which are not available in the search form.
     * @param form
     * @return
     * @throws Exception
     ************************************************/
    protected ArrayList getOtherProperties(XDForm form) throws Exception {
	// The search form is the result form's helper form; both are compared as unexpanded property
	// lists.
	XDForm xdSearchForm = form.getHelperXDForm();
        XDFormProperty[] xdFormProps1 = xdSearchForm.getExpandedXDFormProperties(false);
        XDFormProperty[] xdFormProps2 = form.getExpandedXDFormProperties(false);

        return getOtherProps(xdFormProps1, xdFormProps2);
    }

    /***********************************************
     * Returns the visible result properties that are not in the search properties.
     * @param searchProps
     * @param resultProps
     * @return
     * @throws Exception
     ***********************************************/
    protected ArrayList getOtherProps(XDFormProperty[] searchProps, XDFormProperty[] resultProps) throws Exception {
        // Keeps the result properties that are absent from the search properties and visible, in
        // their original order. A pointed primary key is dropped when its pointer is hidden or, if
        // that pointer is itself a pointed primary key, when the pointer above it is hidden.
        ArrayList otherProperties = new ArrayList();

        int searchFormProps_length = searchProps.length;

        int resultFormProps_length = resultProps.length;

        XDFormProperty resultProp;

	      Output.write("In SDMExSearchXMLData.getOtherProps() - Number of searchProps = "+searchFormProps_length + " number of results props = "+resultFormProps_length);

        boolean found = false;
	      for (int i = 0; i < resultFormProps_length; i += 1) {
            resultProp = resultProps[i];
            // Each result property is checked against the whole search list, so the work grows
            // with the product of the two list lengths.
            found = hasProperty(resultProp, searchProps);
            if(!found) {
               if( !resultProp.isHidden() && !resultProp.isHiddenFromDisplay())
               {
                    boolean hidden = false;

                    if(resultProp.isPointedPrimaryKey() )
                    {
                        XDProperty pointerProp = resultProp.getPointerXDProperty();

                        if(pointerProp.isPointedPrimaryKey())
                        {
                             XDProperty top = pointerProp.getPointerXDProperty();

                             if( top.isHidden() || top.isHiddenFromDisplay() )
                             {
                                  hidden = true;
                                  Output.write("Pointer prop: "+top.getLabel() + " is hidden");
                                  // continue skips to the next result property, so a property
                                  // under a hidden pointer is never added.
                                  continue;
                             }
                        }
                        if (pointerProp != null)
                        {
                             if(pointerProp.isHidden() || pointerProp.isHiddenFromDisplay() )
                             {
                                  hidden = true;
                                  Output.write("Pointer prop: "+pointerProp.getLabel() + " is hidden");
                                  continue;
                             }
                        }
                    }

                    if(!hidden)
                    {
			           Output.write("In SDMExSearchXMLData.getOtherProps() - other prop = "+resultProp.getLabel());
        	            otherProperties.add(resultProp);
                    }
               }
            }
        }

        return otherProperties;
    }

    /**
     * checks whether the given prop is already added in given array of properties.
     * @param prop
     * @param props
     * @return
     * @throws XDException
     */
    protected boolean hasProperty(XDFormProperty prop, XDFormProperty[] props) throws
        XDException {
        // Matches by unique identification string, not by object identity; an empty array always
        // gives false.
        int length = props.length;
        for (int i = 0; i < length; i += 1) {
            if (props[i].getUniqueIdentificationString().equals(prop.getUniqueIdentificationString()) ){
                return true;
            }
        }

        return false;
    }

//*******************************************************
//		Keyword Search related methods
//*******************************************************

  /*****************************************************************
  * This is the method called to build Display XML data
  * @param xmlData
  * @throws Exception
  ****************************************************************/

    public void buildKeywordSearchXMLData(XMLData xmlData) throws Exception {
	// Entry point for the keyword screen. It opens a SmartSearch element with event "4" and the
	// current smart search text, then adds the same helper sections as the parametric screen, with
	// the keyword view list.
	String smInpName = DiscoveryConstants.SMART_SEARCH_TEXTFIELD_NAME;
	String smInpVal = searchModel.getCurrentSearchValueForSmartSearch();
	Hashtable htTbl = new Hashtable();

	//first add the smart search's element
	htTbl.put("searchType", _request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY"));
	htTbl.put("ssInputName", smInpName);

	htTbl.put("ssInputValue", smInpVal);
	htTbl.put("event", "4");

	// The search-tips and clear-fields attributes are added only when a locale is present; the
	// tips link must contain a '?', which the substring cuts off.
	if (i2Locale != null){
		htTbl.put("searchTipsText", i2Locale.Text().getString("TXT_SEARCHTIPS"));
		String url = SessionUtils.createJasperLink(request.getServletRequest(),
                                                       request.getServletResponse(), i2Locale.Text().getString("SEARCH_TIPS_TEMPLATE"));
		htTbl.put("searchTipsUrl", url.substring(0, url.indexOf('?')));
		htTbl.put("clearFieldsText", i2Locale.Text().getString("TXT_CLEARFIELDS"));
	}

	htTbl.put("isSmartSearchEnabled", ""+searchModel.isSmartSearchEnabled());
	htTbl.put("searchTipsWidth", Integer.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_WIDTH));
	htTbl.put("searchTipsHeight", Integer.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_HEIGHT));
	//save patterns related
	htTbl.put("savePatternUrl", SessionUtils.createJasperLink(request.getServletRequest(),
								  request.getServletResponse(), DiscoveryConstants.SAVE_PATTERN_MANAGER_TEMPLATE));
	htTbl.put("savePatternWidth", Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_WIDTH));
	htTbl.put("savePatternHeight", Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_HEIGHT));
	//add the smart search element
	xmlData.addStartTag("SmartSearch", htTbl);

	//add the searchFor list
	drawSearchForList();
  //drawInitialSearchForList is specific to SDM
  drawInitialSearchForList();
	//add the current default content types like SimpleList and AdvancedList
	drawDefaultContentTypes();


    buildViewTypesListForSmartSearch();

    //we are adding here the category info.
    //which will be helpful to select 'All Categories' or 'Subcategory' option
    //on the UI
    addCategorySelectionInfo();

    xmlData.addEndTag("SmartSearch");

  }


  /*************************************************
   * Builds the view type(s) list for the keyword search.
   * @throws Exception
   ************************************************/
  protected void buildViewTypesListForSmartSearch() throws Exception {

    SearchPreference searchPref = searchModel.getCurrentSearchPreference();
    XDClass startingClass   = modelManager.getStartingXDClass();
    modelManager.getCurrentXDClass();
    modelManager.getSearchResultsData().getSearchParams();

    // The preference's simple form id selects the configuration; an empty id falls back to the
    // first smart configuration, and with no smart configurations config stays null.
    String currentContentType = searchPref.getSimpleFormId();

 	DiscoverySystemConfig metaData = modelManager.getDiscoverySystemConfigurations();
	ArrayList smartConfigs = metaData.getSmartConfigs();
    Configuration config = null;
    if(smartConfigs != null && smartConfigs.size() > 0)
    {
       if(currentContentType !=null && !currentContentType.equals("")){
   	     config = (Configuration) metaData.getConfigurationForOBJ_ID(currentContentType);
       }
       else {
         config = (Configuration) smartConfigs.get(0);
       }
    }

    XDClass xdClassAtCurrentLevel = null;
    String viewName = "";

    // The selected view is the current search form's name, or "" when no search has produced a
    // form.
    if(modelManager.getSearchResultsData().getSearchForm() != null)
    {
      XDForm currentForm = modelManager.getSearchResultsData().getSearchForm().getXDForm();
      XDClass owningClass = currentForm.getOwningXDClass();
      if(!owningClass.getDBName().equals(startingClass.getDBName())
          && startingClass.isSubclassOf(owningClass))
        xdClassAtCurrentLevel = startingClass;
      viewName = currentForm.getName();
    }

    boolean makeItListselect = false;
    String currentClassName = getCurrentClass(searchPref);

    // The list becomes selectable when there is no configuration, when its source is REFERENCE, or
    // when it has an item content type; the null checks let a configuration without a source or
    // content type pass.
    if(config == null
        || (config.getSourceType() != null && config.getSourceType().equals(DiscoveryConstants.REFERENCE))
        || (config.getContentType() != null && CommonUtils.isItemContentType(config.getContentType())))
      makeItListselect = true;

      // false selects the smart configuration list as the view types for this keyword screen.
      buildViewTypesXMLData(viewName, currentClassName, makeItListselect, config, false);
  }


//*******************************************************
// End of Keyword Search related methods
//*******************************************************
}
