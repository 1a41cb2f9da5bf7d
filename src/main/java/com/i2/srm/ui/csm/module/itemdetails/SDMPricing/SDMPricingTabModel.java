package com.i2.srm.ui.csm.module.itemdetails.SDMPricing;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.module.pricing.CSMPricingTabModel;

import java.util.ArrayList;

/**
 * Holds the pricing tab's state between requests: price types, fetched pricing rows, item numbers
 * and object ids by type, selected rows and sort settings.
 */
public class SDMPricingTabModel extends CSMPricingTabModel 
{

	ArrayList _pricingTypes = null;
	ArrayList _pricingInfoList = null;
	String _currPriceType = null;
	
	boolean _pricingInfoAvailable = false;  //To signal whether Pricing Info from Service was fetched
	boolean _noResultsFound = false;
	String _objId_MI_TO_MFR_ORG = null;
	String _objId_SI_TO_SUPP_ORG = null;
	String _objId_EI_TO_CONS_ORG = null;
	String _mfrItemNumber = null;
	String _supplierItemNumber = null;
	String _internalItemNumber = null;
	/**
	 * Stays -1 until setModelID is called.
	 */
	int _modelID = -1;
	ArrayList _selectedRowNums = null;
	/**
	 * Defaults to "none". The XML writer also turns a null or empty value into "none".
	 */
	String _sortColumn = "none";	//Name of column on which sorting is done
	String _sortColumnType = "none";
	String _sortOrder = "none";

	public SDMPricingTabModel(XDConnection pConnection, String pComponentName) throws XDException 
	{
		super(pConnection, pComponentName);
		
	}
	
	/*
	* Set the pricing types
	* @param pricingTypes ArrayList of DropDownItem elements
	*/
	public void setPricingTypes(ArrayList pricingTypes){
		_pricingTypes = pricingTypes;
	}
	
	public ArrayList getPricingTypes() {
		return _pricingTypes;
	}
	
	/**
	 * Return list of pricing information fetched from service
	 */
	public ArrayList getPricingInfoList() {
		return _pricingInfoList;
	}

	/**
	 * Set list of pricing information fetched from service
	 */
	public void setPricingInfoList( ArrayList pArrList) {
		_pricingInfoList = pArrList;
	}
	
	/**
	 * Set FLAG to signal availability of Pricing Info 
	 */
	public void setPricingInfoAvailable(boolean pFlag)
	{
		_pricingInfoAvailable = pFlag;	
	}
	
	/**
	 * Check to see whether Pricing Info from Service was returned
	 */
	public boolean isPricingInfoAvailable()
	{
		return _pricingInfoAvailable;
	}	
	
	/**
	 * Return the OBJECT ID wrapped in this model
	 **/
	public String getObjId(String objectType)
	{
		if(objectType == null)
			return null;
		
		if(objectType.equals("MI_TO_MFR_ORG"))
			return _objId_MI_TO_MFR_ORG;
		else if (objectType.equals("SI_TO_SUPP_ORG"))
			return _objId_SI_TO_SUPP_ORG;
		else if (objectType.equals("EI_TO_CONS_ORG"))
			return _objId_EI_TO_CONS_ORG;
		
		return null;
	}

	/**
	 * Sets the OBJECT ID wrapped in this model
	 **/
	
	public void setObjId(String objectType, String pObjId) {
		if(objectType == null)
			return ;
		
		if(objectType.equals("MI_TO_MFR_ORG"))
			_objId_MI_TO_MFR_ORG = pObjId;
		else if (objectType.equals("SI_TO_SUPP_ORG"))
			_objId_SI_TO_SUPP_ORG = pObjId;
		else if (objectType.equals("EI_TO_CONS_ORG"))
			_objId_EI_TO_CONS_ORG = pObjId;
		
	}
	
	/**
	 * Returns Currently selected PRICE TYPE
	 **/
	public String getCurrentPriceType() {
		return _currPriceType;
	}
	
	/**
	 * Set Currently selected PRICE TYPE wrapped in this model
	 **/
	public void setCurrentPriceType(String priceType) {
		_currPriceType = priceType;
	}
	
	/**
	 * Returns item number for specified item type
	 **/
	public String getItemNumber(String itemType)
	{
		if(itemType == null)
			return null;
		
		if(itemType.equals("MI"))
			return _mfrItemNumber;
		else if (itemType.equals("SI"))
			return _supplierItemNumber;
		else if (itemType.equals("II"))
			return _internalItemNumber;
		
		return null;
	}
	
	
	/**
	 * Set the Item Number for the specified item type
	 * 
	 */
	public void setItemNumber(String itemType, String itemNumber)
	{
		if(itemType == null)
			return ;

		if(itemType.equals("MI"))
			_mfrItemNumber = itemNumber;
		else if (itemType.equals("SI"))
			_supplierItemNumber = itemNumber;
		else if (itemType.equals("II"))
			_internalItemNumber = itemNumber;
	}
	
	/**
	 * Set the Model ID
	 */
	void setModelID(int pModelID) {
		_modelID = pModelID;
	}
	
	int getModelID() {
		return _modelID;
	}
	
	
	/**
	 * Set the list of selected row numbers
	 */
	public void setSelectedRowNums(ArrayList pSelectedRowNums) 
	{
		_selectedRowNums = pSelectedRowNums;
	}
	
	public ArrayList getSelectedRowNums() 
	{
		return _selectedRowNums;
	}
	
	/**
	 * Whether or not search results returned 0 results
	 */
	public boolean getNoResultsFound() {
		return _noResultsFound;
	}
	
	public void setNoResultsFound(boolean pFlag) {
		_noResultsFound = pFlag;
	}
	
	/**
	 * Get the Sort column name
	 */
	public String getSortColumn() {
		return _sortColumn;
	}
	
	public void setSortColumn(String pSortColumnName) {
		_sortColumn = pSortColumnName;
	}
	
	/**
	 * Get the Sort column type
	 */
	public String getSortColumnType() {
		return _sortColumnType;
	}
	
	public void setSortColumnType(String pSortColumnType) {
		_sortColumnType = pSortColumnType;
	}

	/**
	 * Get the Sort order
	 */
	public String getSortOrder() {
		return _sortOrder;
	}
	
	public void setSortOrder(String pSortOrder) {
		_sortOrder = pSortOrder;
	}

}
