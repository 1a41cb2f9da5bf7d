/*
 * Builds the XML for a check-prices page: an empty SelectedTab element, an ITEM_INFOS block with
 * one HeaderItemInfo per selected item, and a PriceTypes list of selectable price options. toXML
 * drives the work and first obtains the ModelManager from the session, which the later steps use
 * for the connection, configuration and class lookups. Header entries come from each item's own
 * form properties, filtered through a header form chosen by item type and through display rules.
 * Price types come from a Pricing service request, plus ALL_PRICES and LOWEST_PRICE options for
 * each kind of organization link found, and those link OBJ_IDs are instance fields rewritten for
 * every item inspected.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMCheckPrices;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDProperty;
import com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds the page request, the model with the selected items and the ModelManager for one
 * rendering; the ModelManager is fetched inside toXML, so the helper methods that dereference _mm
 * assume toXML has started.
 */
public class CheckPricesXMLData extends ExcaliburXMLData {

    //
    // Local String declarations for Reading Dynamic properties used in XML
    public static final String T_HEADER_ITEM_INFO = "HeaderItemInfo";
    /**
     * Element name used for every header property, including the synthetic quantity row and the
     * picture row.
     */
    public static final String T_PROPERTY = "Property";
    //
    public static final String T_PRICE_TYPES = "PriceTypes";
    /**
     * One option element inside PriceTypes, carrying a display name and a stored value.
     */
    public static final String T_PRICE_TYPE = "PriceType";
    public static final String T_SELECTED_TAB = "SelectedTab";
    public static final String T_ITEM_TYPE = "ItemType";

    /**
     * OBJ_IDs of the links from the item last passed to getItemToOrgOBJ_IDsFromHTMLResult; null
     * means the item has no link of that kind, and each call overwrites all three.
     */
    private String _mfrItemToMfrOrgOBJ_ID = null;
    private String _splItemToSplOrgOBJ_ID = null;
    private String _internalItemToOrgOBJ_ID = null;

    //
    // Model / Manager instances
    //
    protected CheckPricesModel _model;
    protected ModelManager _mm = null;
    protected String tabCode = "";
    protected String invokedComponent = "";
    /**
     * Kept so the price type code can reach the servlet request when it looks up localized labels.
     */
    PageRequest temp = null;

    public CheckPricesXMLData(PageRequest request, CheckPricesModel model,
            CheckPricesComponent component) {
        super(component, request);
        temp = request;
        _model = model;
        // Either parameter may be null when absent from the request; toXML writes "" in place of a
        // null invokedComponent.
        tabCode = request.getParameter("tabCode");
        invokedComponent = request.getParameter("invokedComponent");
    }

    public void toXML(XMLData xml) throws Exception {
        Output.write(" in CheckPricesXMLData generateXML", 5);
        // Must run before anything else, because the header and pricing steps below read the
        // connection and configuration from _mm.
        this.initModelManager();

        Hashtable _nameValue = new Hashtable();
        _nameValue.put("invokedComponent", (invokedComponent == null) ? "" : invokedComponent);

        xml.addStartTag(T_SELECTED_TAB, _nameValue);
        xml.addEndTag(T_SELECTED_TAB);

        // First add out the HeaderItemInfo
        this.addHeaderItemInfo(xml);

        // Now is the time for add out the PriceTypes (childs)
        xml.addStartTag(T_PRICE_TYPES);

        // Entries are normally String[2] pairs of display label and stored code, but the list is
        // typed raw, so plain String entries are also handled below.
        ArrayList pricingOptions = getPricingOptions();
        int itemsReturned = pricingOptions.size();
        String[] priceTypePair;
        for (int i = 0; i < itemsReturned; i++) {
            try {
                // A plain String entry fails this cast with a ClassCastException and is handled in
                // the catch block instead.
                priceTypePair = (String[]) pricingOptions.get(i);
                Hashtable h = new Hashtable();
                // A missing label falls back to the code, so a pair {null, "ALL_PRICES_MI"} yields
                // name "ALL_PRICES_MI".
                h.put("name", priceTypePair[0] != null ? priceTypePair[0]
                        : priceTypePair[1]);
                h.put("value", priceTypePair[1]);
                xml.addStartTag(T_PRICE_TYPE, h);
                xml.addEndTag(T_PRICE_TYPE);
            } catch (Exception e) {
                // Plain String entries are price type codes that need a
                // localized display name
                String t = (String) pricingOptions.get(i);

                // The code is looked up under the CSM.PRICING prefix, so a code "LIST" uses the
                // key "CSM.PRICING.LIST" and falls back to "LIST" itself when no label is found.
                String i18n = LocalizationHelper.getLocalizedlabel(
                        temp.getServletRequest(), "CSM.PRICING." + t);
                if (i18n == null)
                    i18n = t;
                Hashtable h = new Hashtable();
                h.put("name", i18n);
                h.put("value", t);
                xml.addStartTag(T_PRICE_TYPE, h);
                xml.addEndTag(T_PRICE_TYPE);
            }
        } // i < itemsReturned
        xml.addEndTag(T_PRICE_TYPES);
        Output.write("XML = " + xml.toString());
    } // toXML()

    /**
     * For the given SDMItems get the list of price types which a user can
     * retrieve. This is based upon the datatypes present in the conforming
     * objects for each item.
     * 
     * @return ArrayList - Instances of String[2] which [0] is a display value &
     *         [1] is a stored value
     */
    private ArrayList getPricingOptions() throws Exception {
        // Every pricing command is built from this protocol info, so without it no options can be
        // produced and the page fails with SPI_OBJECT_NULL.
        ServiceProtocolInfo serviceProtocolInfo = _mm.getServiceProtocolInfo();

        if (serviceProtocolInfo == null) {
            throw new DiscoveryException("SPI_OBJECT_NULL");
        }

        XDConnection connection = _mm.getConnection();
        Command command = null;
        String nickName = null;

        nickName = connection.getXDUser().getLabel();
        serviceProtocolInfo.getCommand("Pricing", "GetSupportedPriceTypes",
                "PriceTypes");

        // Create the command based upon the number of items selected in HTML
        // page
        SDMItem[] sdmItemList = _model.getsdmitem();
        // The number of selected items decides the request: exactly one item gets a per-item
        // GetPriceTypes command, while zero or several items get the generic
        // GetSupportedPriceTypes command.
        int numberOfItems = sdmItemList.length;

        if (numberOfItems == 1) {
            command = serviceProtocolInfo.getCommand("Pricing",
                    "GetPriceTypes", "PriceTypes");

            // Figure out what conforming objects are associated with the item
            getItemToOrgOBJ_IDsFromHTMLResult(sdmItemList[0].getxditem());

            // Only links that exist are sent; a failed attribute set is reported only in debug
            // mode and the request still goes ahead without that input.
            if (this._mfrItemToMfrOrgOBJ_ID != null) {
                if (!command.setRequestInputAttribute("miToMfrID",
                        _mfrItemToMfrOrgOBJ_ID)) {
                    if (DiscoveryConstants.DEBUG) {
                        CommonFunc.debug("Problem setting miToMfrID in the command");
                    }
                }
            }

            if (this._splItemToSplOrgOBJ_ID != null) {
                if (!command.setRequestInputAttribute("siToSuppID",
                        _splItemToSplOrgOBJ_ID)) {
                    if (DiscoveryConstants.DEBUG) {
                        CommonFunc.debug("Problem setting siToSuppID in the command");
                    }
                }
            }

            if (this._internalItemToOrgOBJ_ID != null) {
                if (!command.setRequestInputAttribute("eiToConsID",
                        _internalItemToOrgOBJ_ID)) {
                    if (DiscoveryConstants.DEBUG) {
                        CommonFunc.debug("Problem setting eiToConsID in the command");
                    }
                }
            }

            // The user's label from the connection is passed as the request's userName input.
            if (!command.setRequestInputAttribute("userName", nickName)) {
                if (DiscoveryConstants.DEBUG) {
                    CommonFunc.debug("Problem setting userName in the command");
                }
            }
        } else {
            command = serviceProtocolInfo.getCommand("Pricing",
                    "GetSupportedPriceTypes", "PriceTypes");
        }

        ArrayList result = null;
        try {
            // Any failure in the service call is replaced by a DiscoveryException with code
            // PCS_EXCEPTION, so the original cause is not passed on to the caller.
            RequestProcessor processor = new RequestProcessor(connection);
            result = processor.processRequest(command);
        } catch (Exception e) {
            throw new DiscoveryException("PCS_EXCEPTION");
        }

        // The command result contains the price types applicable for the
        // above command object
        if (result == null)
            result = new ArrayList();

        // For one item, all ALL_PRICES options come first and then all LOWEST_PRICE options, one
        // of each per existing link; an item with MI and II links adds ALL_PRICES_MI,
        // ALL_PRICES_II, LOWEST_PRICE_MI, LOWEST_PRICE_II.
        if (numberOfItems == 1) {
            if (_mfrItemToMfrOrgOBJ_ID != null) {
                String t = LocalizationHelper.getLocalizedlabel(temp
                        .getServletRequest(), "CSM.PRICING.ALL_PRICES_MI");
                String[] mystring2 = new String[] { t, "ALL_PRICES_MI" };
                result.add(mystring2);
            }

            if (_splItemToSplOrgOBJ_ID != null) {
                String t = LocalizationHelper.getLocalizedlabel(temp
                        .getServletRequest(), "CSM.PRICING.ALL_PRICES_SI");
                String[] mystring2 = new String[] { t, "ALL_PRICES_SI" };
                result.add(mystring2);
            }

            if (_internalItemToOrgOBJ_ID != null) {
                String t = LocalizationHelper.getLocalizedlabel(temp
                        .getServletRequest(), "CSM.PRICING.ALL_PRICES_II");
                String[] mystring2 = new String[] { t, "ALL_PRICES_II" };
                result.add(mystring2);
            }

            if (_mfrItemToMfrOrgOBJ_ID != null) {
                String t = LocalizationHelper.getLocalizedlabel(temp
                        .getServletRequest(), "CSM.PRICING.LOWEST_PRICE_MI");
                String[] mystring2 = new String[] { t, "LOWEST_PRICE_MI" };
                result.add(mystring2);
            }

            if (_splItemToSplOrgOBJ_ID != null) {
                String t = LocalizationHelper.getLocalizedlabel(temp
                        .getServletRequest(), "CSM.PRICING.LOWEST_PRICE_SI");
                String[] mystring2 = new String[] { t, "LOWEST_PRICE_SI" };
                result.add(mystring2);
            }

            if (_internalItemToOrgOBJ_ID != null) {
                String t = LocalizationHelper.getLocalizedlabel(temp
                        .getServletRequest(), "CSM.PRICING.LOWEST_PRICE_II");
                String[] mystring2 = new String[] { t, "LOWEST_PRICE_II" };
                result.add(mystring2);
            }
        } else {
            // Each flag records that the options for one link kind have been added, so every kind
            // appears at most once however many items share it.
            boolean miFlag = false;
            boolean siFlag = false;
            boolean iiFlag = false;

            // With zero items the loop is skipped and only the service result is returned.
            if (numberOfItems > 1) {
                for (int m = 0; m < numberOfItems; m++) {
                    // Figure out what conforming objects are associated with
                    // the item
                    getItemToOrgOBJ_IDsFromHTMLResult(sdmItemList[m]
                            .getxditem());

                    // The ALL_PRICES checks leave the flags untouched, so the LOWEST_PRICE check
                    // for the same kind in the same pass still sees false and adds its pair;
                    // options are grouped by the first item that shows each kind, e.g. MI-only
                    // then SI-only items give ALL_PRICES_MI, LOWEST_PRICE_MI, ALL_PRICES_SI,
                    // LOWEST_PRICE_SI.
                    if (miFlag == false && _mfrItemToMfrOrgOBJ_ID != null) {
                        String t = LocalizationHelper.getLocalizedlabel(temp
                                .getServletRequest(),
                                "CSM.PRICING.ALL_PRICES_MI");
                        String[] mystring2 = new String[] { t, "ALL_PRICES_MI" };
                        result.add(mystring2);
                    }

                    if (siFlag == false && _splItemToSplOrgOBJ_ID != null) {
                        String t = LocalizationHelper.getLocalizedlabel(temp
                                .getServletRequest(),
                                "CSM.PRICING.ALL_PRICES_SI");
                        String[] mystring2 = new String[] { t, "ALL_PRICES_SI" };
                        result.add(mystring2);
                    }

                    if (iiFlag == false && _internalItemToOrgOBJ_ID != null) {
                        String t = LocalizationHelper.getLocalizedlabel(temp
                                .getServletRequest(),
                                "CSM.PRICING.ALL_PRICES_II");
                        String[] mystring2 = new String[] { t, "ALL_PRICES_II" };
                        result.add(mystring2);
                    }

                    if (miFlag == false && _mfrItemToMfrOrgOBJ_ID != null) {
                        String t = LocalizationHelper.getLocalizedlabel(temp
                                .getServletRequest(),
                                "CSM.PRICING.LOWEST_PRICE_MI");
                        String[] mystring2 = new String[] { t,
                                "LOWEST_PRICE_MI" };
                        result.add(mystring2);
                        miFlag = true;
                    }

                    if (siFlag == false && _splItemToSplOrgOBJ_ID != null) {
                        String t = LocalizationHelper.getLocalizedlabel(temp
                                .getServletRequest(),
                                "CSM.PRICING.LOWEST_PRICE_SI");
                        String[] mystring2 = new String[] { t,
                                "LOWEST_PRICE_SI" };
                        result.add(mystring2);
                        siFlag = true;
                    }

                    if (iiFlag == false && _internalItemToOrgOBJ_ID != null) {
                        String t = LocalizationHelper.getLocalizedlabel(temp
                                .getServletRequest(),
                                "CSM.PRICING.LOWEST_PRICE_II");
                        String[] mystring2 = new String[] { t,
                                "LOWEST_PRICE_II" };
                        result.add(mystring2);
                        iiFlag = true;
                    }

                    // Once all three kinds have been added, later items cannot contribute anything
                    // new, so the scan stops early.
                    if (miFlag == true && siFlag == true && iiFlag == true) {
                        return result;
                    }
                } // for
            } // end of numberOfItems > 1 condition
        }

        return result;
    } // end of getPricingOptions()

    //
    // Method to add information about the item [OBJ_ID + Item Number]
    // to the XML that we are building.
    //
    protected void addHeaderItemInfo(XMLData xml) throws Exception {

        // Items whose XDItem is null get no HeaderItemInfo at all; their row numbers are simply
        // absent from the output.
        SDMItem[] items = _model.getsdmitem();
        XDConnection connection = _mm.getConnection();

        DiscoverySystemConfig config = _mm.getDiscoverySystemConfigurations();
        // The header forms below are looked up by alias against this class.
        XDClass xdc = connection.getXDClassByDBName("CDM_SUPPLEMENTAL_INFO");

        xml.addStartTag("ITEM_INFOS");
        for (int i = 0; i < items.length; i++) {
            int rowId = items[i].getRowNumber();
            XDItem item = items[i].getxditem();
            if (item != null) {
                Hashtable nameValue = new Hashtable();
                String itemType = items[i].getitemType();
                String objectId = item.getObjectID();
                // An item with no type is treated as a manufacturer item, both for the title
                // attribute and for choosing the header form.
                if (itemType == null || itemType.length() <= 0) {
                    itemType = "MI"; // default type
                }
                nameValue.put("title", itemType);
                nameValue.put("obj_Id", objectId);
                nameValue.put("row_id", "" + rowId);
                xml.addStartTag(T_HEADER_ITEM_INFO, nameValue);

                // Display dynamic info at the header-section of the page
                XDFormProperty[] internalItemProperties = item.getXDForm()
                        .getExpandedXDFormProperties(false);
                HrefCollection hrefs = _mm.getHrefCollection();
                List validPoperties = new ArrayList();
                // Add picture property if there is any.
                this.addPictureProperty(xml, internalItemProperties, item);

                XDForm internalItemForm = null;
                XDFormProperty[] internalItemFormProperties = null;

                // The item type picks which configured header form decides the visible properties;
                // the comparisons ignore case, so "mi" also selects the manufacturer form.
                if (itemType.equalsIgnoreCase("MI")) {
                    internalItemForm = config.getXDFormByAlias(
                            "CSM_MANU_ITEM_DETAILS", xdc, true, true, false);
                    if (internalItemForm == null) {
                        System.out.println("FORM NULL");
                    } else {
                        System.out.println("FORM NOT NULL");
                    }
                }
                if (itemType.equalsIgnoreCase("SI")) {
                    internalItemForm = config.getXDFormByAlias(
                            "CSM_SUPPLIER_ITEM_DETAILS", xdc, true, true, false);
                }

                if (itemType.equalsIgnoreCase("II")) {
                    internalItemForm = config.getXDFormByAlias(
                            "CSM_INTERNAL_ITEM_DETAILS", xdc, true, true, false);
                }

                internalItemFormProperties = internalItemForm
                        .getXDFormProperties();

                if (internalItemFormProperties == null) {
                    System.out.println("Header Config NULL");

                } else

                {
                    System.out.println("Header Config not NULL");
                }

                // DB names of the displayable, non-picture properties of the
                // header form
                Hashtable formPropertiesList = new Hashtable();
                // Only DB names are kept, and the value "1" is just a marker, so membership in
                // this table is the filter for the item's properties.
                for (int index = 0; index < internalItemFormProperties.length; index++) {
                    if (internalItemFormProperties[index].isPicture() == false) {
                        if (this
                                .isDisplayed(internalItemFormProperties[index]) == true) {
                            formPropertiesList
                                    .put(internalItemFormProperties[index]
                                            .getDBName(), "1");
                        }
                    }
                }

                // Href validation data is gathered only when the collection exists and reports
                // itself available; otherwise an empty list is passed on.
                if (hrefs != null && hrefs.isAvailable() == true) {
                    validPoperties = hrefs
                            .getValidHrefProperty(internalItemForm);
                }

                // Every header starts with a fixed, editable quantity row: dbname QUANTITY, label
                // Qty, datatype FLOAT and default value 1.0.
                Hashtable hash_qty = new Hashtable();
                hash_qty.put("dbname", "QUANTITY");
                hash_qty.put("label", "Qty");
                hash_qty.put("datatype", "FLOAT");
                hash_qty.put("value", "1.0");
                hash_qty.put("alias", "QUANTITY");
                xml.addStartTag(T_PROPERTY, hash_qty);
                xml.addEndTag(T_PROPERTY);

                // Add all the properties (attrs) of the internal item that are
                // not pictures
                XDFormProperty org_prop = null;
                Hashtable h = null;
                internalItemProperties = item.getXDForm()
                        .getXDFormProperties();

                // Properties are emitted in the item form's order, not the header form's, and only
                // when the header form lists their DB name; picture and display checks are applied
                // again to the item's own property.
                for (int j = 0; j < internalItemProperties.length; j++) {

                    if (formPropertiesList
                            .containsKey(internalItemProperties[j].getDBName()) == true) {
                        org_prop = internalItemProperties[j];

                        if (org_prop.isPicture() == false && isDisplayed(org_prop) == true) {

                            h = getXDPropertyAttributes(org_prop, item, j,
                                    validPoperties);
                            if (h != null) {
                                xml.addStartTag(T_PROPERTY, h);
                                xml.addEndTag(T_PROPERTY);
                            }
                        }

                    }

                }

                // Add the </HeaderItemInfo>
                xml.addEndTag("HeaderItemInfo");
            }
        }
        xml.addEndTag("ITEM_INFOS");
    } // addHeaderItemInfo(XMLData xml)

    /**
     * Utility method which adds the first displayed picture property of a
     * specified object to the XML
     * 
     * @param xml
     *            The xml
     * @param properties
     *            The xdattrs
     * @param object
     *            The object to find the picture property value for
     */
    protected void addPictureProperty(XMLData xml,
            XDFormProperty[] properties, XDItem object)
            throws XDException {

        // Take a shortcut - check that the arguments look ok.
        if (xml == null || properties == null || properties.length <= 0
                || object == null) {
            // Missing input means no picture element is written, and no error is raised.
            return;
        }

        // Scan through all the properties until a suitable one is found
        for (int i = 0; i < properties.length; i++) {
            // Only the first displayed picture property counts: non-picture properties are skipped
            // over, and the search ends at the first picture.
            if (isDisplayed(properties[i]) == true) {
                // If the property is not a picture then continue looking
                if (properties[i].isPicture() == false) {
                    continue;
                }

                // Get the current property value (could be null)
                String fileName = object.getStringValue(properties[i]);

                // Stop if the first picture property has no value
                if (fileName == null || fileName.length() <= 0) {
                    // An empty first picture ends the search, so later picture properties are
                    // never tried even if they hold a value.
                    return;
                }

                // Add this property to the XML, then stop searching
                Hashtable h = getXDPropertyAttributes(properties[i], object, i,
                        null);

                // With a non-null property and object the attribute table is never null, so this
                // return only guards the contract of getXDPropertyAttributes.
                if (h == null) {
                    return;
                }
                xml.addStartTag(T_PROPERTY, h);
                xml.addEndTag(T_PROPERTY);
                break;

            }
        }
    }

    /**
     * Returns the name-value pairs to be added to the XML
     * 
     * @param prop
     *            the XDAttr
     * @param object
     *            The object we are after the attribute value for
     * @param index
     *            The offset into array
     * @param validPoperties
     *            to check that the Href for the pointer is allowed
     */
    protected Hashtable getXDPropertyAttributes(XDFormProperty prop,
            XDItem object, int index, List validPoperties) throws XDException {
        // Returns null for a null property or object; callers then skip the property instead of
        // writing an element.
        if (prop == null || object == null)
            return null;

        // Set the attributes
        Hashtable h = new Hashtable();
        // The datatype attribute is the display type's string form, as compared elsewhere against
        // XDDataTypeENC values.
        String type = prop.getDisplayType().toString();
        h.put("dbname", prop.getDBName());
        h.put("label", prop.getLabel());
        h.put("datatype", type);

        if (prop.isPicture()) 
            h.put("isPicture", "true");
        

        // Get and store the property value if present.
        String value = object.getStringValue(prop);

        // With no value, neither value nor displayValue is written, but the other attributes still
        // are.
        if (value != null) {
            h.put("value", value);
            int size = prop.getDisplayLength();
            // Long values get a truncated display copy alongside the full value, e.g. "ABCDEFGH"
            // with display length 5 gives displayValue "ABCDE".
            if (value.length() > size) {
                h.put("displayValue", value.substring(0, size));
            }
        }
        // The unique identification string serves as the alias that identifies this property in
        // the XML.
        h.put("alias", prop.getUniqueIdentificationString());
        return h;
    }

    protected boolean isDisplayed(XDProperty property) throws XDException {
    	// A pointed primary key is shown only when the property it points to is visible and is not
    	// itself a pointed primary key.
    	if(property.isPointedPrimaryKey()){
    		XDProperty property1 = property.getPointerXDProperty();
    		// Primary key which is hidden should not be displayed
    		if (property1.isHidden() || property1.isHiddenFromDisplay())
    		{
    			return false;
    		}
    		// Nested pointed primary keys are not displayed either
    		else if(property1.isPointedPrimaryKey())
    		{
    			return false;
    		}
    	}
    	// A pointer property that carries pointed primary keys is hidden, since those keys are
    	// checked and shown separately.
    	if (property.getDisplayType() == XDDataTypeENC.POINTER && property.getPointedPrimaryKeys().length > 0 )
   		{
   			return false;
   		}
    	// Any property that passes the checks above is displayed unless either of its hidden flags
    	// is set.
    	if(!(property.isHidden()) && !(property.isHiddenFromDisplay()) )
    	{
    		return true;
    	}
    	else 
    		return false;
    }

    protected void initModelManager() {
        // The lookup runs once per instance; after a successful lookup later calls return at once.
        if (_mm != null) {
            return;
        }
        HttpServletRequest request = _request.getServletRequest();
        
        ModelManager t = null;
		try {
			// If the session lookup throws, the stack trace is printed and _mm stays null, so the
			// next use of _mm fails and the next call here tries the lookup again.
			t = SessionUtils.getModelManager(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
        _mm = t;
    } // initModelManager()

    private void getItemToOrgOBJ_IDsFromHTMLResult(XDItem item)
            throws XDException, DiscoveryException {
        // All three link class labels must be configured; a missing one aborts with
        // CLASS_ALIAS_UNDEFINED followed by the key that was not found.
        DiscoveryClasses discoveryClasses = _mm.getDiscoveryClasses();
        if (discoveryClasses == null) {
            throw new DiscoveryException("DISCOVERY_CLASSES_UNDEFINED");
        }
        String miToMfrClassAlias = discoveryClasses
                .getClassLabel("CSM_CLASS_MI_TO_MO");
        if (miToMfrClassAlias == null) {
            throw new DiscoveryException("CLASS_ALIAS_UNDEFINED"
                    + "CSM_CLASS_MI_TO_MO");
        }
        String splItemToSplOrgClassAlias = discoveryClasses
                .getClassLabel("CSM_CLASS_SI_TO_SO");
        if (splItemToSplOrgClassAlias == null) {
            throw new DiscoveryException("CLASS_ALIAS_UNDEFINED"
                    + "CSM_CLASS_SI_TO_SO");
        }
        String itemToOrgClassAlias = discoveryClasses
                .getClassLabel("CSM_CLASS_ITEM_TO_CO");
        if (itemToOrgClassAlias == null) {
            throw new DiscoveryException("CLASS_ALIAS_UNDEFINED"
                    + "CSM_CLASS_ITEM_TO_CO");
        }

        // Each field gets the OBJ_ID of the item's pointer to that class; callers treat null as no
        // link of that kind, which decides which price options are offered.
        this._mfrItemToMfrOrgOBJ_ID = CommonFunc.getClassPointerObjId(
                miToMfrClassAlias, item, _mm);
        this._splItemToSplOrgOBJ_ID = CommonFunc.getClassPointerObjId(
                splItemToSplOrgClassAlias, item, _mm);
        this._internalItemToOrgOBJ_ID = CommonFunc.getClassPointerObjId(
                itemToOrgClassAlias, item, _mm);
    }
} // class CheckPricesXMLData
