/*
 * Builds the XML for a pricing tab from a pricing model. toXML writes the price type dropdown
 * entries, then a PriceInformation element, then session info. PriceInformation is either a marker
 * saying no pricing data is present, or a PriceTable holding a header and one Row per pricing info
 * entry. Header columns come from the first entry's loaded column list, while each row writes its
 * own entry's columns. Row attributes include selection, price type and ship-from/ship-to
 * organization pointers looked up through a detail form from the session's model manager. A static
 * helper writes a currency list in the same dropdown shape.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMPricing;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.pricing.CSMPricingTabComponent;
import com.i2.srm.ui.csm.module.pricing.CSMPricingTabModel;
import com.i2.srm.ui.csm.module.pricing.CSMPricingTabXMLData;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class SDMPricingTabXMLData extends CSMPricingTabXMLData {

	/**
	 * Tag names shared by the writer methods below; the consumer of this XML depends on these
	 * exact strings.
	 */
	public final static String T_PRICE_TYPES = "PriceTypes";
	public final static String T_PRICE_TYPE = "PriceType";
	public final static String T_PRICE_INFO = "PriceInformation";
	public final static String T_PRICE_TABLE = "PriceTable";
	public final static String T_TABLE_HEADER = "TableHeader";
	public final static String T_TABLE_DATA = "TableData";
	public final static String T_ROW = "Row";
	public final static String T_COL = "Col";
	public final static String T_CURRENCY_LIST = "CurrencyList";
	public final static String T_CURRENCY = "Currency";

	public SDMPricingTabXMLData(PageRequest request, CSMPricingTabComponent master) {
		super(request, master);
	}
	
	/**
	 * Add all of the pricing types
	 * @param the model holding the information for this component.
	 */
	protected void addPriceTypes(XMLData pXmlData, CSMPricingTabModel pFormModel){
		// With a null or empty list no PriceTypes element is written at all, not even an empty
		// one.
		ArrayList pricingTypes = pFormModel.getPricingTypes();
		
		if (pricingTypes == null || pricingTypes.isEmpty())
			return;
		
		pXmlData.addStartTag(T_PRICE_TYPES);
				
		DropDownItem ddItem = null;
		for (int x = 0; x < pricingTypes.size(); x++ ) 
		{
			ddItem = (DropDownItem)pricingTypes.get(x);
			Hashtable htable = new Hashtable();
			htable.put("name", ddItem.getName());
			htable.put("value", ddItem.getValue());
			// Only selected entries carry a "selected" attribute; unselected entries leave it out
			// rather than writing "false".
			if (ddItem.isSelected()) 
			{
				htable.put("selected", "true");
			}
			pXmlData.addStartTag(T_PRICE_TYPE, htable);
			pXmlData.addEndTag(T_PRICE_TYPE);
		}
				
		pXmlData.addEndTag(T_PRICE_TYPES);
	}
	
	protected void addPriceInfo(XMLData pXmlData, CSMPricingTabModel pFormModel ) throws Exception 
	{
		if(pFormModel == null) 
		{
			return;
		}
		
		Hashtable htable = null;

		// Alerts, error flag and exceptions are read before resetAlert clears them, so each alert
		// is emitted in one response only.
		Vector alertMsgs = pFormModel.getAlerts();
		boolean hasError = pFormModel.getHasError();
		Vector exceptions = pFormModel.getExceptions();
		pFormModel.resetAlert();
		
		// No-data branch: the element carries isnull="true", plus noresults="true" when the model
		// recorded an empty search, and it holds only the alerts, no table.
		if( !pFormModel.isPricingInfoAvailable() ) 
		{
						
			htable = new Hashtable();
			
			htable.put("isnull", "true");
			
			if(pFormModel.getNoResultsFound()) 
				htable.put("noresults", "true");
			
			pXmlData.addStartTag(T_PRICE_INFO, htable);
			if (alertMsgs != null && alertMsgs.size() > 0)
				UIHelper.addAlert(_request, alertMsgs, exceptions, hasError);
			pXmlData.addEndTag(T_PRICE_INFO);
			
			
			return;
		}
		
		String itemNo = null;
		htable = new Hashtable();
		String itemTypes[] = { "MI", "SI", "II" };
		ArrayList pricingInfoList = null;
		
		String currPriceType = pFormModel.getCurrentPriceType();
		
		for(int i=0;i<itemTypes.length;i++) {
		
			itemNo = (String)pFormModel.getItemNumber(itemTypes[i]);
			
			//Show N/A for item types the current price type does not cover
			if(currPriceType != null) {
				// Item types the current price type does not cover show N/A. For example, with
				// "ListPrice" all three numbers are kept, while a type ending in "SI" keeps only
				// the SI number and sets MI and II to N/A.
				if( !currPriceType.endsWith("Price") && !currPriceType.endsWith(itemTypes[i]) )
					itemNo = "N/A";
			}
			
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Getting itemNo for " + itemTypes[i] + " =" + itemNo);
			
			// A null item number leaves that attribute off the table element.
			if (itemNo != null)
				htable.put(itemTypes[i], itemNo);
		}

		pXmlData.addStartTag(T_PRICE_INFO);
		if (alertMsgs != null && alertMsgs.size() > 0)
			UIHelper.addAlert(_request, alertMsgs, null, hasError);

		pricingInfoList = pFormModel.getPricingInfoList();

		String sortorder = pFormModel.getSortOrder();
		String sortcolumn = pFormModel.getSortColumn();
		String sortcolumntype = pFormModel.getSortColumnType();
		// Null or empty sort settings fall back to "none", the same value the model starts with.
		if (sortorder == null || sortorder.length() == 0) sortorder = "none";
		htable.put("sortOrder", sortorder);
		if (sortcolumn == null || sortcolumn.length() == 0) sortcolumn = "none";
		htable.put("sortColumn", sortcolumn);
		if (sortcolumntype == null || sortcolumntype.length() == 0) sortcolumntype = "none";
		htable.put("sortColumnType", sortcolumntype);
		// The item numbers and sort settings collected in htable become attributes of PriceTable,
		// not of PriceInformation.
		pXmlData.addStartTag(T_PRICE_TABLE, htable);
		
		addTableHeader(pXmlData, pricingInfoList);
		
		addTableData(pXmlData, pricingInfoList, pFormModel);
		
		pXmlData.addEndTag(T_PRICE_TABLE);
		pXmlData.addEndTag(T_PRICE_INFO);
		
	}
	
	protected void addTableData(XMLData pXmlData, ArrayList pPricingInfoList, CSMPricingTabModel pModel) throws Exception 
	{
		if(pXmlData == null)
			return;
		
		if(pPricingInfoList == null || pPricingInfoList.isEmpty()) 
			return;
		
		Hashtable rowData = null;
		CDMSvcPricingInfo pInfo = null;
		
		pXmlData.addStartTag(T_TABLE_DATA);
		
		// The model manager is taken from the servlet request and supplies the connection used for
		// the organization lookups below.
		ModelManager modelmgr = SessionUtils.getModelManager(_request.getServletRequest());
		
		for(int i=0;i<pPricingInfoList.size();i++) {
			pInfo = (CDMSvcPricingInfo) pPricingInfoList.get(i);
			ArrayList colList = pInfo.getLoadedPricingInfoList();
			rowData = new Hashtable();
			// row_id is the zero-based list index, the same number isRowSelected compares against
			// the selected row numbers.
			rowData.put("row_id", i + "");
			rowData.put("selected", isRowSelected(pModel, i));
			
			if(pInfo.getWrappedBasePrice() != null) {
				rowData.put("basePriceObjId",pInfo.getWrappedBasePrice()); 
			}
			
			rowData.put("priceType",getPriceType(colList, pModel));
			
			rowData.put("priceMethod", getColumnValue(colList, "priceMethod"));
			
			// The address detail form is fetched for each row and reused for both ship-from and
			// ship-to by resetting its object id before each query.
			XDForm form = modelmgr.getConnection().getXDClassByDBName("CDM_ADDRESS_TO_ORG").getDetailXDForm();
			XDFormProperty orgProp = form.getXDFormPropertyByDBName("CDM_ORGANIZATION_PTR");
			
			if (pInfo.getShipFromObjID() != null)
			{
				form.setObjectIDProperty(pInfo.getShipFromObjID());
				XDItemSet itemset = form.getXDItemSet();
				// Only the first result is read; a query with no results leaves the shipFromObjID
				// attribute out.
				if (itemset.executeQuery() > 0)
				{
					XDItem item = itemset.getXDItem(0);
					String orgPtr = null;
					orgPtr = item.getStringValue(orgProp);
					if(orgPtr != null)
						rowData.put("shipFromObjID", orgPtr);	
				}
			}
				
			if (pInfo.getShipToObjID() != null)
			{
				// Same lookup as ship-from: the address object id is resolved to its organization
				// pointer.
				form.setObjectIDProperty(pInfo.getShipToObjID());
				XDItemSet itemset = form.getXDItemSet();
				if (itemset.executeQuery() > 0)
				{
					XDItem item = itemset.getXDItem(0);
					String orgPtr = null;
					orgPtr = item.getStringValue(orgProp);
					if(orgPtr != null)
						rowData.put("shipToObjID", orgPtr);
				}
			}
			
			if(pInfo.getSupplierObjID() != null)
				rowData.put("supplierOrgObjID",pInfo.getSupplierObjID());
			if(pInfo.getManufacturerObjID() != null)
				rowData.put("mfrOrgObjID",pInfo.getManufacturerObjID());
			
			
			pXmlData.addStartTag(T_ROW, rowData);
			//Get column info
			addColumnInformation(pXmlData, pInfo);
			pXmlData.addEndTag(T_ROW);
		}
		
		pXmlData.addEndTag(T_TABLE_DATA);
	}
	/**
	 * Whether or not this row was selected based on selected row numbers
	 */
	protected String isRowSelected(CSMPricingTabModel pModel, int pRowNum) 
	{
		// Entries are cast to Integer; a null list means no row is selected.
		ArrayList rowNums = pModel.getSelectedRowNums();
		if(rowNums == null)
			return "false";
		
		Integer row_num_int = null;
		
		for(int i=0;i<rowNums.size();i++) 
		{
			row_num_int = (Integer) rowNums.get(i);
			if(row_num_int.intValue() == pRowNum)
				return "true";
		}
			
		return "false";
	}
	
	/**
	 * A current type ending in "Price" is used for every row as is; otherwise each row's own
	 * priceType column is used. No current type gives "".
	 */
	protected String getPriceType(ArrayList colList, CSMPricingTabModel model) {
		String priceType = model.getCurrentPriceType();
		
		if(priceType == null || priceType.length() <= 0)
			return "";
		
		if(priceType.endsWith("Price"))
			return priceType;
		else
			return getColumnValue(colList, "priceType");
		
	}
	
	/**
	 * Get the column value given an array of columns and 
	 * column name
	 */
	protected String getColumnValue(ArrayList colList, String colName) {
		// Linear scan over the column maps; the first map whose propName matches wins, and a
		// missing column gives "".
		if(colList == null || colList.isEmpty())
			return "";
		
		if(colName == null || colName.length() <= 0)
			return "";
		
		HashMap colVals = null;
		for(int i=0;i<colList.size();i++) {
			colVals = (HashMap) colList.get(i);
			
			if( colName.equals( (String) colVals.get("propName"))) {
				return (String) colVals.get("propValue");
			}
		}
		
		return "";
	}
	
	
	protected void addDataColTag(XMLData pXmlData, String name, String type, String value) 
	{
		// Any null argument skips the column entirely, so a Col element is left out rather than
		// written empty.
		if(pXmlData == null || name == null || type == null || value == null)
			return;
		
		Hashtable htable = new Hashtable();
		htable.put("name", name);
		htable.put("type",type);
		
		pXmlData.addStartTag(T_COL, htable);
		pXmlData.addString(value);
		pXmlData.addEndTag(T_COL);
	}
	
	
	/**
	 * Add the details of a particular column
	 */
	protected void addColumnInformation(XMLData pXmlData, CDMSvcPricingInfo pInfo) throws Exception 
	{
		if(pXmlData == null || pInfo == null )
			return;
		
		// The column list is the entry's own, so a row's columns follow its data, not the header
		// built from the first entry.
		ArrayList colList = pInfo.getLoadedPricingInfoList();
		if(colList == null)
			return;
		
		HashMap colVals = null;
		String colName = null;
		String colVal = null;
		String colType = null;
		LocaleBuiltin locale = null;
		String currencydisplaysymbol = null;
		//Localize currency
		locale = SessionUtils.getI2Locale(_request.getServletRequest());
		
		for(int i=0;i<colList.size();i++) {
			
			colVals = (HashMap) colList.get(i);

			colName = (String) colVals.get("propName");
			colType = (String) colVals.get("propType");
			
			// orderQty is taken from the pricing info itself rather than the column map, and -1 is
			// shown as an empty value.
			if(colName.equals("orderQty")) {
				if(pInfo.getOrderQuantity() == -1)
					colVal = "";
				else
					colVal = pInfo.getOrderQuantity() + "";
			}
			else if (colName.equals("currencyDisplaySymbol")) {
				currencydisplaysymbol = (String) colVals.get("propStringValue");
				// The lookup key is "CURC_" plus the raw symbol; when the lookup returns null the
				// raw symbol is shown.
				String localizedCurrencyDisplaySymbol = locale.Text().getString("CURC_" + currencydisplaysymbol);
				if (localizedCurrencyDisplaySymbol != null)
					colVal = localizedCurrencyDisplaySymbol;
				else
					colVal = currencydisplaysymbol;
			}
			else if(colName.equals("subTotal")) {
				// subTotal defaults to type FLOAT, while other columns without a type default to
				// STRING below.
				colVal = (String) colVals.get("propStringValue");
				if(colType == null)
					colType = "FLOAT";
			}
			else
				colVal = (String) colVals.get("propStringValue");
			
			if(colType == null)
				colType = "STRING";
			
			// A null value becomes "" so addDataColTag does not drop the column.
			if(colVal == null)
				colVal = "";
		
			addDataColTag(pXmlData, (String)colVals.get("propName"), colType, colVal);						
		}
	}
		
	/**
	 * Writes the sections in a fixed order: price types, price info, then session info. A null
	 * model writes nothing.
	 */
	public void toXML(XMLData pXmlData, CSMPricingTabModel pModel) throws Exception {
		
		if(pModel == null)
		{
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("in CSMPricingTabXMLData generateXML: model is null returning");
			return;
		}
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug(" in CSMPricingTabXMLData generateXML");
		
		//Add Price Types
		addPriceTypes(pXmlData, pModel);
		
		addPriceInfo(pXmlData, pModel);
		
		
		// Session info carries the model's state and return handler so the next request can resume
		// this tab.
		addSessionInfo(pXmlData, new SessionInfo(pModel.getState(), pModel.getReturnHandler()) );
	}
	
	/**
	 * Static, so other components can emit a currency dropdown in the same name/value/selected
	 * form as addPriceTypes; a null or empty list writes nothing.
	 */
	public static void createCurrencyList(
			XMLData pXmlData, ArrayList pCurrencyList) {
		if (pCurrencyList == null || pCurrencyList.isEmpty())
			return;

		pXmlData.addStartTag(T_CURRENCY_LIST);

		DropDownItem ddItem = null;
		for (int x = 0; x < pCurrencyList.size(); x++) {
			ddItem = (DropDownItem) pCurrencyList.get(x);
			Hashtable htable = new Hashtable();
			htable.put("name", ddItem.getName());
			htable.put("value", ddItem.getValue());
			if (ddItem.isSelected()) {
				htable.put("selected", "true");
			}
			pXmlData.addStartTag(T_CURRENCY, htable);
			pXmlData.addEndTag(T_CURRENCY);
		}

		pXmlData.addEndTag(T_CURRENCY_LIST);
	}
	
	
	/**
	 * Add the columns that contain the data
	 */
	protected void addTableHeader(XMLData pXmlData, ArrayList pricingInfoList) {
		if(pXmlData == null || pricingInfoList == null || pricingInfoList.isEmpty())
			return;
		
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Inside my CSMPricingTabXMLData.addTableHeader");
		// Header columns are taken only from the first entry's column list.
		CDMSvcPricingInfo pInfo = (CDMSvcPricingInfo) pricingInfoList.get(0);
		ArrayList colList = pInfo.getLoadedPricingInfoList();
		HashMap colValues = null;
		String colName = null;
		String colLabelNLSKey = null;
		String colLabel = null;
		String colDataType = null;
		HttpServletRequest servletRequest = _request.getServletRequest();
		
		pXmlData.addStartTag(T_TABLE_HEADER);
		for(int i=0;i<colList.size();i++) {
			colValues = (HashMap) colList.get(i);
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Inside my CSMPricingTabXMLData.addTableHeader :" + colValues);
			colName = (String) colValues.get("propName");
			colDataType = (String) colValues.get("propType");
			
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Inside my CSMPricingTabXMLData.addTableHeader datatype :" + colDataType);
			
			// The label key is the column name under a fixed prefix, for example
			// "CSM.PRICING.orderQty".
			colLabelNLSKey = "CSM.PRICING." + colName;
			
			colLabel = LocalizationHelper.getLocalizedlabel(servletRequest, colLabelNLSKey);
			
			// A column with a null label or data type is skipped by addHeaderColTag, so the header
			// can have fewer columns than the list.
			addHeaderColTag(pXmlData, colName, colLabel, colDataType);
		}
		
		pXmlData.addEndTag(T_TABLE_HEADER);
		
	}
	
	/**
	 * Add the column tag
	 */
	protected void addHeaderColTag(XMLData pXmlData, String name, String lableNlsValue, String datatype) 
	{
		// Header columns use a "datatype" attribute, while data columns from addDataColTag use
		// "type".
		if(pXmlData == null || name == null || lableNlsValue == null || datatype == null )
			return;
		
		Hashtable htable = new Hashtable();
		htable.put("name", name);
		htable.put("datatype",datatype);
	
		pXmlData.addStartTag(T_COL, htable);
		pXmlData.addString(lableNlsValue);
		pXmlData.addEndTag(T_COL);
	}
	
	
}
