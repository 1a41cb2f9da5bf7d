package com.i2.srm.ui.csm.module.itemdetails.SDMPricing;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader.SDMItemDetailsHeaderModel;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.Currency;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.pricing.CSMPricingTabEventHandler;
import com.i2.srm.ui.csm.module.pricing.CSMPricingTabModel;
import com.i2.srm.ui.csm.module.util.SDMUtil;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UtilityException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This is the pricing tab handler that keeps one SDMPricingTabModel per priced item in state,
 * under "<component>_<i>", with the number of slots stored in "<component>_ITEM_COUNT". Most
 * methods walk slots 0..count-1 and skip empty ones.
 */
public class SDMPricingTabEventHandler extends CSMPricingTabEventHandler{

	public SDMPricingTabEventHandler( ExcaliburComponent comp )
	{
		super(comp);
	}
	
	/**
	 * Event handler for redirect events. Only valid for this component.
	 *
	 * @param - event to be the event to be handled by this component
	 * @param - state to be the unique authentication ID of the user
	 * @param - PageRequest object of the current request
	 * @return-a boolean telling Jasper that this class was used by this component if true was returned
	 * @exception -An Exception is thrown if problem
	 *
	 */
	public boolean handlRedirectEvents(String event, String state, PageRequest ajasperRequest )
		throws Exception {
	
		// Event is not for us, so return false
		if( ! eventTargetedForThisComponent(ajasperRequest ) ){
			return false;
		}
    
		// Get the modelmanager, if needed
		if( this._mm == null ){
			setModelManager(ajasperRequest);
		}

		// Get http request object from jasperRequest
		if( this._httpReq == null ){
			this._httpReq = ajasperRequest.getServletRequest();
		}
	
		String redirectURL = null;
		// Event names are compared case-sensitively. Any other event performs no redirect and
		// returns false, so another handler can take it.
		if( event.equals( "returnfromcheckprices" )){
			redirectURL = onReturnFromCheckPrices( state, ajasperRequest );
		}
		else if( event.equals( "onpricingdetails" )){
			redirectURL = onPricingDetails( state,ajasperRequest );
		}
		else if( event.equals( "submittoexternal" ) ||
			 event.equals( "addpricingtolist" )	   ||
			 event.equals( "addpricingtoclipboard" )){
			redirectURL = onSubmitToOrAddTo( state, ajasperRequest, event );
		}
		else if( event.equals( "launchcompanydetails" )){
			redirectURL = onCompanyDetails( state,ajasperRequest );
		}

		// If a redirect URL is set, redirect to the correct page
		if( (redirectURL != null) && (redirectURL.length() > 0) ){
			UIHelper.redirect(ajasperRequest, redirectURL);
			return true;
		}

		return false;
	}

	public ExcaliburComponentModel handleEvent(String event, String state, PageRequest ajasperRequest)
		throws ExcaliburException {

		// Declare a variable for holding the new model
		SDMPricingTabModel model = null;
	
		try{
			// Set the modelmanager in a member variable of this class, if needed
			if( this._mm == null ){
				setModelManager(ajasperRequest);
			}

			// Get the http request object
			if( this._httpReq == null ){
				this._httpReq = ajasperRequest.getServletRequest();
			}

			// This makes sure we ignore events when they are not intended for us.
			if ( !eventTargetedForThisComponent(ajasperRequest)) {
				return (SDMPricingTabModel)getSavedModel( state,ajasperRequest );
			}

			// The list content and source type are set on the shared ModelManager before any
			// branch runs, including noop.
			this._mm.setListContentType(DiscoveryConstants.MANUFACTURER_ITEM);
			this._mm.setListSourceType("INTERNAL");
		
			// Call the appropriate model initialization method for the event
			if( event.equals( "noop" )){
				model = (SDMPricingTabModel)getSavedModel( state,ajasperRequest );
			}
			else if( event.equals( "load" )){
				// Previous per-item models, counts, currency and screen state are cleared first so
				// that none of them carry over into the new load.
				removeSavedAttributes( state, ajasperRequest );
				model = (SDMPricingTabModel) doInitModel(state, ajasperRequest);
			
				// set the state value of the first page in session
				// this value is used to retrieve XDItemSet saved in the ItemDetailsHeader model
				ajasperRequest.setSessionAttribute( (String)ajasperRequest.getParameter("page") + "_STATE", state );
			}
			else if( event.equals( "changepricetype" )){
				// get currently saved model
				model = (SDMPricingTabModel) getSavedModel(state, ajasperRequest);

				// clear the selected rows
				if(model != null)
				{
					ArrayList selRowNums = null;
					model.setSelectedRowNums(selRowNums);
				}
				model = (SDMPricingTabModel)changePriceTypeSDM( state,ajasperRequest );
			}
			else if( event.equals( "subtotal" ) ||
					 event.equals( "displaynormalizecurrency" ) ||
					 event.equals( "normalizeCurrencyChange" )){
				// stores the selected rows and quantities in all models
				setSelectedRowsAndQtyInAllModels( state, ajasperRequest );
				
				// if normalize currency is being turned on, save this information in session
				if( event.equals( "displaynormalizecurrency" ) ){
					ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_NORMALIZE_CHECKED"), new Boolean(true));
				}
				
				model = onGetAdditionalColumnsSDM( state, ajasperRequest, event );
			}
			else if( event.equals( "removenormalizecurrency" ) ){
				// turn off normalize currency and store the selected rows and quantities in all models
				ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_NORMALIZE_CHECKED"), new Boolean(false));
				setSelectedRowsAndQtyInAllModels(state, ajasperRequest);
				
				model = removeNormalizedCurrencySDM( state, ajasperRequest );
			}
			else if (event.equals( "sort" ) ){
				model = setSortSDM( state, ajasperRequest );
			}
			else if( event.equals( "showPromotion" ) ) {
				// show promotional price for selected items
		    	removeSavedAttributes( state, ajasperRequest );
				model = onShowPromotionSDM(state, ajasperRequest);

			}
			else if( event.equals( "SDM_LOAD" )){
				model = (SDMPricingTabModel) doSDMInitModel(state, ajasperRequest);
			
				// set the state value of the first page in session
				// this value is used to retrieve XDItemSet saved in the ItemDetailsHeader model
				ajasperRequest.setSessionAttribute( (String)ajasperRequest.getParameter("page") + "_STATE", state );
			}

			return model;
		}
		catch(Exception ex){
			// Errors are not rethrown. They are stored as _GLOBAL_ALERT and _GLOBAL_EXCEPTION in
			// state, and whatever model was built so far, possibly null, is returned.
			ex.printStackTrace();
			ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_GLOBAL_ALERT"), ex.getLocalizedMessage());
			ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_GLOBAL_EXCEPTION"), ex);
		}

		return model;

	}

	/**
	   * Initializes one model per selected row passed in ROW_IDS.
	   *
	   * @param state state ID
	   * @param ajasperRequest PageRequest object of the current request
	   * @return Returns the model to be used for rendering.
	   * @exception Exception Exception
	   */
	public ExcaliburComponentModel doSDMInitModel(String state, PageRequest ajasperRequest) throws Exception {
		// xd connection object
		XDConnection xdConn = UIHelper.getSavedXDConnection(ajasperRequest);

		String pageName = (String) ajasperRequest.getParameter("page");
		ExcaliburComponentModel model = null;

		String invokerComponent = 
			ExcaliburUtil.getParameter(ajasperRequest, _handler, "invokerComponent");
		
		CommonFunc.debug("Inside CSMPricingTabEventHandler.doInitModel; invoker_component = " + invokerComponent);
        XDItemSet xditemset = ExcaliburUtil.getResultsModel( state, invokerComponent, ajasperRequest ).getXDItemSet();
		
		String stringRowItems = ajasperRequest.getParameter("ROW_IDS");
		// Appending "" turns a missing ROW_IDS into the single token "null". That token has no
		// "o_" prefix, so no model is created and ITEM_COUNT becomes 1.
		StringTokenizer stringTokenizer = new StringTokenizer(stringRowItems + "", "|");
		int numberOfModels = stringTokenizer.countTokens();
		// for each row
		SDMItem[] items = new SDMItem[numberOfModels];

		SDMPricingTabModel m = null;
		String ID;
		
		String pricingMethod = ajasperRequest.getParameter("SELECTED_PRICING_OPTION");
		
		for(int i = 0; i < numberOfModels; i++ ){
			ID = stringTokenizer.nextToken();
			// Tokens without the "o_" prefix are skipped, so items[i] stays null for them. They
			// still count toward ITEM_COUNT below, and no model is stored under their index.
			if( ID.indexOf("o_") == 0 ){
				
				// Each ROW_IDS token has the form o_<itemIndex>_<modelID>_<qty>, and the model ID
				// may itself contain underscores. For example, "o_3_ABC_12_2.5" becomes
				// "3_ABC_12_2.5", which splits into itemIndex "3", ID2 "ABC_12" and quantity
				// "2.5". Only the first and the last underscore after the prefix are used as
				// separators.
				ID = ID.substring(2, ID.length());
				
				// get index of the parsed arg _
				int index = ID.indexOf("_");
				// get Item Index
				String itemIndex = ID.substring(0, index);
				// get modelID
				ID = ID.substring(index + 1);
				index = ID.lastIndexOf("_");
				String ID2 = ID.substring(0, index);
						
				String quantity = ID.substring(index + 1, ID.length());
				// check that the quantity varible is a double
				try{
					// A quantity that does not parse as a number falls back to "1.0" before it is
					// sent to PCS.
					new Double(quantity);
				}catch(Exception e){
					quantity="1.0";
				}
				 
			    items[i] = new SDMItem(this._mm, ajasperRequest,xditemset,itemIndex,ID2);
			    
				m = (SDMPricingTabModel)createModelSDM(state, ajasperRequest, items[i].getxditem(), pricingMethod, quantity);			    
			    
			    if(m != null)
				{
					// The model ID is the token position, and setSelectedRowsInModel and
					// setQuantityInModel build their parameter names from it.
					m.setModelID(i);
					if ( DiscoveryConstants.DEBUG ) CommonFunc.debug("Setting model for state=" + state + " name=" + _handler.getComponentName() + "_" + i);
					ExcaliburUtil.setModel(state, _handler.getComponentName() + "_" + i, ajasperRequest, m); 
				}
			}
		}
		
		// ITEM_COUNT is the number of tokens, not the number of models stored. Every reader loops
		// 0..count-1 and has to tolerate empty slots.
		ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_ITEM_COUNT"), new Integer(items.length));
			
		// This is the model from the last token processed, which may be null if that token was
		// skipped or createModelSDM returned null.
		model = m;
		return model;

	}

	/**
	 * Initializes the model based on  pricing types.
	 *
	 * @param state state ID
	 * @param ajasperRequest PageRequest object of the current request
	 * @return Returns the model to be used for rendering.
	 * @exception Exception Exception
	 */
	public ExcaliburComponentModel doInitModel(String state, PageRequest ajasperRequest) throws Exception {

		XDConnection xdConn = UIHelper.getSavedXDConnection(ajasperRequest);
		String pageName = (String) ajasperRequest.getParameter("page");
		SDMPricingTabModel model;

		// PriceResultsPage takes the multi-item path, with one model per selected result row.
		// Every other page builds a single model stored as slot 0.
		if( pageName.equals("PriceResultsPage") ){
			model = (SDMPricingTabModel)initModelForCheckPricesPageSDM( state, ajasperRequest );
			return model;
		}

		//Init the model
		model = new SDMPricingTabModel(xdConn, pageName);

		// Get the pricing type values from PCS
		ArrayList pricingTypeList;
		boolean isPricingInfoAvailable;

		// This runs outside the try, so a missing header item propagates to handleEvent instead of
		// becoming a model alert.
		XDItem xditem = getItemDetailsHeaderXDItem(state,ajasperRequest);
		
		// Exceptions could be caught by alert
		try{

			pricingTypeList = getPricingTypeList(xditem, ajasperRequest, model, state);

			// Set the pricing types in the model
			model.setPricingTypes(pricingTypeList);

			// If no pricing types are available, no results would be found!
			if (model.getPricingTypes() == null) {
				isPricingInfoAvailable = false;
				model.setPricingInfoAvailable(isPricingInfoAvailable);
				model.setNoResultsFound(!isPricingInfoAvailable);
				return model;
			}

		} // try ends
		catch (Exception ex) {
			ex.printStackTrace();
			model.setAlert(ex.getLocalizedMessage());
			model.setHasError(true);
			model.setException(ex);
		}

		model.setState(state);
		model.setModelID(0);
		ExcaliburUtil.setModel(state, _handler.getComponentName() + "_0", ajasperRequest, model);
		ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_ITEM_COUNT"), new Integer(1));
		
		// return the model to be used for rendering
		return model;
	}
	
	protected XDItem getItemDetailsHeaderXDItem(String state, PageRequest ajasperRequest)
	throws XDException, ExcaliburException {
	
		String invokingComponentName = ajasperRequest.getParameter("INVOKER_COMPONENT");
		// When INVOKER_COMPONENT is missing, the item details header component is assumed.
		if( invokingComponentName == null ){
			invokingComponentName = "SDMItemDetailsHeaderComponent";
		}
		
		SDMItemDetailsHeaderModel m = (SDMItemDetailsHeaderModel)ExcaliburUtil.getModel(state, invokingComponentName, ajasperRequest);
		
	
		XDItem xditem = m.getsdmitem().getxditem();

		if( null == xditem )
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(ajasperRequest.getServletRequest(),"CSM.PRICING.ITEM_DETAILS_HEADER_OBJECT_NULL"));
		
		return xditem;
	}
	
	protected SDMItem getItemDetailsHeaderSDMItem(String state, PageRequest ajasperRequest)
	throws XDException, ExcaliburException {
	
		String invokingComponentName = ajasperRequest.getParameter("INVOKER_COMPONENT");
		if( invokingComponentName == null ){
			invokingComponentName = "SDMItemDetailsHeaderComponent";
		}
		
		SDMItemDetailsHeaderModel m = (SDMItemDetailsHeaderModel)ExcaliburUtil.getModel(state, invokingComponentName, ajasperRequest);
		return m.getsdmitem();
	}
	

	/**
	 * Returns a list of PriceTypes (defined in PCS) that the user can select.
	 *
	 * @param xditem XDItem whose object id will be used to fetch Price Types from PCS
	 * @param ajasperRequest
	 * @return ArrayList of pricing types
	 * @throws ExcaliburException
	 * @throws XDException
	 * @throws UtilityException
	 * @throws CDMSvcException
	 * @throws DiscoveryException
	 */
	protected ArrayList getPricingTypeList(XDItem xditem, PageRequest ajasperRequest, SDMPricingTabModel m, String state )
		throws ExcaliburException, XDException, UtilityException, CDMSvcException, DiscoveryException, Exception{

		// Check to see if the XDItem is null, if so throw an exception
		if (xditem == null)
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.ITEM_DETAILS_HEADER_OBJECT_NULL"));

		XDConnection connection = UIHelper.getSavedXDConnection(ajasperRequest);

		// Get all the item and object IDs from the xditem
		setObjectIDsInModel( xditem, ajasperRequest,m,state );
		setItemIDsInModel( xditem, ajasperRequest,m );

		// If we don't have any objIds, then probably no Pricing Types are available
		if (m.getObjId("MI_TO_MFR_ORG") == null && 
		    m.getObjId("SI_TO_SUPP_ORG") == null && 
		    m.getObjId("EI_TO_CONS_ORG") == null)
			return null;

		// Get User Name
		String userName = connection.getXDUser().getLabel();

		// Get the ServiceProtocolInfo object from ModelManager
		ServiceProtocolInfo serviceProtocolInfo = _mm.getServiceProtocolInfo();
		if (serviceProtocolInfo == null)
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.SPI_OBJECT_NULL"));

		// Get the "GetPriceTypes" command object
		Command getPriceTypesCmd = serviceProtocolInfo.getCommand("Pricing", "GetPriceTypes", "PriceTypes");
		if (getPriceTypesCmd == null)
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.COMMAND_OBJECT_NULL") + "GetPriceTypes");

		// Set the input attributes of the request object to be passed in to PCS
	    if (m.getObjId("MI_TO_MFR_ORG") != null)
	      if( !getPriceTypesCmd.setRequestInputAttribute("miToMfrID", m.getObjId("MI_TO_MFR_ORG")) )
			System.out.println("Problem setting miToMfrID in the command");

	    if (m.getObjId("SI_TO_SUPP_ORG") != null)
	      if( !getPriceTypesCmd.setRequestInputAttribute("siToSuppID", m.getObjId("SI_TO_SUPP_ORG")) )
			System.out.println("Problem setting siToSuppID in the command");

	    if (m.getObjId("EI_TO_CONS_ORG") != null)
	      if( !getPriceTypesCmd.setRequestInputAttribute("eiToConsID", m.getObjId("EI_TO_CONS_ORG")) )
			System.out.println("Problem setting eiToConsID in the command");
		
		if( !getPriceTypesCmd.setRequestInputAttribute("userName", userName) )
			System.out.println("Problem setting userName in the command");

		try{
			RequestProcessor requestProcessor = new RequestProcessor(connection);

			ArrayList pricingTypeList = requestProcessor.processRequest(getPriceTypesCmd);
			return getPricingTypes(pricingTypeList, ajasperRequest, m);
		}
		catch (Exception e){
			// PCS failures are rewrapped with a localized prefix followed by the original message.
			throw new ExcaliburException(e, LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.PCS_EXCEPTION") + e.getLocalizedMessage());
		}
	}

	/**
	 * Event handler method for the ReturnFromCheckPrices event. Creates the 
	 * redirect URL which will take the user back to the page from 
	 * where CHECK PRICES was invoked.
	 *
	 * @param state String
	 * @param ajasperRequest PageRequest
	 * @return String Fully-qualified URL leading to the specified page
	 */
	protected String onReturnFromCheckPrices( String state, PageRequest ajasperRequest )
		throws Exception{

		String invokerPage = (String)ExcaliburUtil.getStateAttribute(state, ajasperRequest,( _handler.getComponentName() + "_INVOKER_PAGE") );

		if( invokerPage == null ){
			invokerPage = DiscoveryConstants.CHECK_PRICE_ITEMS_TEMPLATE;
		}

		//  create a string which will generate the proper results page on return from CHECK2
		String redirectURL = SessionUtils.createJasperLink( ajasperRequest.getServletRequest(), ajasperRequest.getServletResponse(), invokerPage );

		// The caller screen and invoker page are read before removeSavedAttributes below clears
		// them.
		String currentScreen = (String)ExcaliburUtil.getStateAttribute(state, ajasperRequest,( _handler.getComponentName() + "_CALLER_SCREEN_ID") );

		if ( currentScreen != null ){
			// current screen must be set before others
			redirectURL = redirectURL + "&CURRENT_SCREEN=" + currentScreen; 
		}
		else{
			// These defaults match the ones setStateAttributes writes when the request gave no
			// values.
			redirectURL += "&CURRENT_SCREEN=2";
		}

		redirectURL += "&SP_EVENT_TYPE=135";

		// Leaving the pricing page ends its state, so the models and settings are cleared once the
		// URL is built.
		removeSavedAttributes( state, ajasperRequest );
	
		return redirectURL;
	}

	/**
	 * Event handler method for the CompanyDetails event. Creates the
	 * redirect URL which will take the user to the Company Details page.
	 *
	 * @param state String
	 * @param ajasperRequest PageRequest
	 * @return String Fully-qualified URL leading to the specified page
	 */
	protected String onCompanyDetails (String state, PageRequest ajasperRequest)
		throws Exception{

		String redirectURL = SessionUtils.createJasperLink(ajasperRequest.getServletRequest(), ajasperRequest.getServletResponse(), DiscoveryConstants.SUPPLIER_TEMPLATE);

		String selectedOrgObjID = (String) ajasperRequest.getParameter("SELECTED_ORG_OBJID");
		// Optional parameters are appended only when present, while the state is always appended.
		if (selectedOrgObjID != null)
			redirectURL += "&OBJID=" + selectedOrgObjID;

		String objID_Type = (String) ajasperRequest.getParameter("SELECTED_OBJID_TYPE");
		if (objID_Type != null)
			redirectURL += "&OBJID_TYPE=" + objID_Type;

		redirectURL += "&STATE=" + state;

		String invokedComponent = ajasperRequest.getParameter("invokedComponent");
		if (invokedComponent != null)
			redirectURL += "&INVOKER_COMPONENT=" + invokedComponent ;

		return redirectURL;
	}

	/** 
	 * Event handler method for the PricingDetails event. Creates the 
	 * redirect URL that leads to the PriceDetailsPage page. Sets 
	 * the state attribute for the currently selected pricing info in the 
	 * session, so that the PriceDetailsPage continues to render the same 
	 * pricing info.
	 *
	 * @param state String
	 * @param ajasperRequest PageRequest
	 * @return String Fully-qualified URL leading to the specified page
	 */
	protected String onPricingDetails (String state, PageRequest ajasperRequest)
		throws XDException{
		
		String url_passing = "&invokerPage=" + ajasperRequest.getParameter("page");
	
		String baseObjid = (String) ajasperRequest.getParameter("SELECTED_BASEPRICE_OBJID");
		if (baseObjid != null)
			url_passing += "&BASEPRICE_OBJID=" + baseObjid;

		String priceType = (String) ajasperRequest.getParameter("SELECTED_PRICE_TYPE_DD");
		if (priceType != null)
			url_passing += "&PRICE_TYPE_DD=" + priceType;

		String pricingMethodDD = (String) ajasperRequest.getParameter("SELECTED_PRICING_METHOD_DD");
		if (pricingMethodDD != null)
			url_passing += "&PRICING_METHOD_DD=" + pricingMethodDD;

		String pricingMethod = (String) ajasperRequest.getParameter("SELECTED_PRICING_METHOD");
		if (pricingMethod != null)
			url_passing += "&PRICING_METHOD=" + pricingMethod;

		url_passing += "&STATE=" + state;

		String invokedComponent = ajasperRequest.getParameter("invokedComponent");
		if (invokedComponent != null)
			url_passing += "&INVOKER_COMPONENT=" + invokedComponent ;

		String id = ajasperRequest.getParameter("SELECTED_MODEL_ID");
		if ( id != null ){
			SDMPricingTabModel model = null;
			model = (SDMPricingTabModel) ExcaliburUtil.getModel(state, (_handler.getComponentName() + "_" + id), ajasperRequest);
			if (model != null) {
				// Get the pricingInfoList
				ArrayList pricingInfoList = model.getPricingInfoList();

				String rowID = ajasperRequest.getParameter("SELECTED_ROW_ID");

				if (pricingInfoList != null && !pricingInfoList.isEmpty() && rowID != null) {
					// SELECTED_ROW_ID indexes the chosen model's pricing info list. Indices at or
					// beyond its size are ignored.
					int index = Integer.parseInt(rowID);

					if (index < pricingInfoList.size()) {
						// Get the selected pricing info
						CDMSvcPricingInfo pricingInfo = ((CDMSvcPricingInfo) pricingInfoList.get(index));
						if (pricingInfo != null)
							ExcaliburUtil.setStateAttribute(state, ajasperRequest, "SELECTED_PRICING_INFO", pricingInfo);
					}
				}
			}
		}
		
		String redirectURL = UIHelper.createPageURL(ajasperRequest, "PriceDetailsPage", "load", url_passing);

		// To save the list of selected items in the session (since it's not being saved in the state)
		setSelectedRowsAndQtyInAllModels(state, ajasperRequest);

		return redirectURL;
	}


	/**
	 * Event handler for the SubmitToExternal, AddPricingToList and AddPricingToClipboard events. 
	 * Creates the redirect URL and sets the selected pricing info
	 * in the Session.
	 *
	 * @param state String
	 * @param ajasperRequest PageRequest
	 * @return String Fully-qualified URL leading to the specified page
	 */
	protected String onSubmitToOrAddTo (String state, PageRequest ajasperRequest, String event )
		throws Exception{

		// need to set the selected pricing info into the session for use later
		setSelectedRowsAndQtyInAllModels(state, ajasperRequest);
		setSelectedPricingInfoListInSession(state, ajasperRequest);
		String jasperPage = null;
		String redirectURL;

		// Each action maps to its own page and EVENT_TYPE. Any event other than the first two is
		// treated as clipboard.
		if (event.equals("submittoexternal")) {
			jasperPage = SessionUtils.createJasperLink(ajasperRequest.getServletRequest(), ajasperRequest.getServletResponse(), "csm_pricing_detail_submit.jsp");
			redirectURL = jasperPage + "&EVENT_TYPE=328";
		}
		else if (event.equals("addpricingtolist")) {
			jasperPage = SessionUtils.createJasperLink(ajasperRequest.getServletRequest(), ajasperRequest.getServletResponse(), "csm_pricing_listdummy.jsp");
			redirectURL = jasperPage + "&EVENT_TYPE=399";
		}
		else {
			jasperPage = SessionUtils.createJasperLink(ajasperRequest.getServletRequest(), ajasperRequest.getServletResponse(), "csm_pricing_addToClipBoard.jsp");
			redirectURL = jasperPage + "&EVENT_TYPE=3990";
		}
		
		redirectURL +=  "&INVOKER_PAGE=";
		redirectURL +=  ajasperRequest.getParameter("page");
		redirectURL +=  "&STATE=" + state;

		// add the INVOKER_COMPONENT attribute to allow component to be invoked by regular HTML results
		String invokedComponent = ajasperRequest.getParameter("invokedComponent");
		if (invokedComponent != null)
			redirectURL +=  "&INVOKER_COMPONENT=" + invokedComponent;
		
		redirectURL += "&ROW_COUNT=" + 0;

		// The page parameter must be present here. PriceResultsPage returns to screen 25, and
		// every other page to screen 22.
		if (ajasperRequest.getParameter("page").equals("PriceResultsPage")) {
			redirectURL +=  "&CURRENT_SCREEN=25";
		}
		else
			redirectURL +=  "&CURRENT_SCREEN=22";
	
		return redirectURL;
	}

	/**
	 * Extracts the values of the MI, SI and II item IDs from 
	 * the xditem object and adds them to the model object
	 * 
	 * @param xditem XDItem containing all the item IDs
	 * @param ajasperRequest
	 * @param tabModel SDMPricingTabModel to store the item IDs
	 * @throws XDException
	 * @throws Exception
	 */
	protected void setItemIDsInModel(XDItem xditem, PageRequest ajasperRequest, SDMPricingTabModel tabModel) 
	  throws XDException, Exception {

	  if ((xditem == null) || (tabModel == null))
	    return;

	  XDFormProperty formProperty = null;

	  XDForm xdform = xditem.getXDForm();

	  String[] itemTypes = new String[]{"MI", "SI", "II"};

	  for (int i=0; i<itemTypes.length; i++) {
	
		// get the appropriate item number prop from the XDForm
		formProperty = getItemIDFormProperty( xdform, itemTypes[i] );
		// Item types whose ID property is not on the form are left unset.
		if (formProperty != null)
		  tabModel.setItemNumber(itemTypes[i], xditem.getStringValue(formProperty));
	  }
	}
	
	/**
	 * Sets the objId_MI_TO_MFR, objId_SI_TO_SUPP and objId_EI_TO_CONS
	 * objects of the xditem in the model
	 *
	 * @param xditem XDItem containing all the object Ids
	 * @param ajasperRequest
	 * @param tabModel SDMPricingTabModel to store the object Ids
	 * @throws DiscoveryException
	 * @throws XDException
	 * @throws Exception
	 */
	protected void setObjectIDsInModel(XDItem xditem, PageRequest ajasperRequest, SDMPricingTabModel tabModel, String state) 
	throws UtilityException, ExcaliburException, DiscoveryException, XDException, Exception{

		if ( xditem == null )
			return;

		if( tabModel == null)
			return;

		boolean objId_MIToMO = false;
		boolean objId_SIToSO = false;
		boolean objId_ItemToCO = false;

		XDConnection localXDCon = UIHelper.getSavedXDConnection(ajasperRequest);
	
		DiscoveryClasses discoClasses = (DiscoveryClasses)_mm.getDiscoveryClasses();
		if ( discoClasses == null )
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.DISCOVERYCLASSES_UNDEFINED"));
		// All three class aliases must resolve, otherwise the model cannot be populated and an
		// exception names the missing alias.
		String miToMoClass = discoClasses.getClassDBLabel( localXDCon, "CSM_CLASS_MI_TO_MO" );
		if ( miToMoClass == null)
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.CLASS_ALIAS_UNDEFINED") + "CSM_CLASS_MI_TO_MO" );
		String siToSoClass = discoClasses.getClassDBLabel( localXDCon, "CSM_CLASS_SI_TO_SO" );
		if ( siToSoClass == null)
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.CLASS_ALIAS_UNDEFINED") + "CSM_CLASS_SI_TO_SO" );
		String itemToCoClass = discoClasses.getClassDBLabel( localXDCon, "CSM_CLASS_ITEM_TO_CO" );
		if ( itemToCoClass == null)
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.CLASS_ALIAS_UNDEFINED") + "CSM_CLASS_ITEM_TO_CO" );

		int countProp = xditem.getNumberOfColumns();
		String baseClassName = null;
		String propDBName = null;
		XDFormProperty propertyType;

		// iterate through all the properties to get their matching base classes
		for(int j = 0; j < countProp ; j++){
			// get the ith property out from the xdForm
			propertyType = xditem.getXDFormProperty(j);
			propDBName = propertyType.getDBName();

			if (propDBName.equals("OBJ_ID")) {
					
				baseClassName = propertyType.getBaseXDClass().getDBName();
				// In the first pass, an OBJ_ID column is assigned by matching its base class
				// against the class labels resolved from DiscoveryClasses. Columns of any other
				// class are ignored.
				if( baseClassName.equals(miToMoClass) ){
					tabModel.setObjId("MI_TO_MFR_ORG", xditem.getStringValue(propertyType));
					objId_MIToMO = true;
				}
				else if( baseClassName.equals(siToSoClass) ){
					tabModel.setObjId("SI_TO_SUPP_ORG", xditem.getStringValue(propertyType));
					objId_SIToSO = true;
				}
				else if( baseClassName.equals(itemToCoClass) ){
					tabModel.setObjId("EI_TO_CONS_ORG", xditem.getStringValue(propertyType));
					objId_ItemToCO = true;
				}
				
			}
		}
		
		SDMItem itemDetailsHeaderObject = null;
		String invokerComponentName = ajasperRequest.getParameter("invokerComponent");
		// The header item is consulted only when invokerComponent is present and is not
		// SDMResultsComponent. In every other case only the xditem's own columns are used.
		if(invokerComponentName != null && ! invokerComponentName.equals("SDMResultsComponent")){
			itemDetailsHeaderObject = getItemDetailsHeaderSDMItem(state,ajasperRequest);
			
		} else {
			System.out.println( "CheckPrices, CHECK2 ignored..." );
		}
			
		if(itemDetailsHeaderObject != null){
			
			String strIDs = ajasperRequest.getParameter("portalID");
			
			// portalID values only fill header fields that are still null. They never replace IDs
			// the header already holds.
			if(strIDs != null && strIDs.length() > 0){
				
				 HashMap idMap = SDMUtil.parsePortalID(strIDs);
				
				if(idMap.containsKey("MI") && idMap.get("MI") != null){
					if(itemDetailsHeaderObject.getmfrPartObjID() == null){
						itemDetailsHeaderObject.setmfrPartObjID((String)idMap.get("MI"));
					}
				}
				
				if(idMap.containsKey("SI") && idMap.get("SI") != null){
					if(itemDetailsHeaderObject.getsuppPartObjID() == null){
						itemDetailsHeaderObject.setsuppPartObjID((String)idMap.get("SI"));
					}
				}

				if(idMap.containsKey("II") && idMap.get("II") != null){
					if(itemDetailsHeaderObject.getintPartObjID() == null){
						itemDetailsHeaderObject.setintPartObjID((String)idMap.get("II"));
					}
				}
			
				if(idMap.containsKey("MOrg") && idMap.get("MOrg") != null){
					if(itemDetailsHeaderObject.getmfrObjID() == null){
						itemDetailsHeaderObject.setmfrObjID((String)idMap.get("MOrg"));
					}
				}

				if(idMap.containsKey("SOrg") && idMap.get("SOrg") != null){
					if(itemDetailsHeaderObject.getsuppObjID() == null){
						itemDetailsHeaderObject.setsuppObjID((String)idMap.get("SOrg"));
					}
				}
				
				if(idMap.containsKey("COrg") && idMap.get("COrg") != null){
					if(itemDetailsHeaderObject.getconsObjID() == null){
						itemDetailsHeaderObject.setconsObjID((String)idMap.get("COrg"));
					}
				}

			}
				
			// Object IDs carried by the item details header replace any value taken from an OBJ_ID
			// column. The flags then keep the pointer pass below from touching them.
			if(itemDetailsHeaderObject.getMIMOObjId() != null){
				tabModel.setObjId("MI_TO_MFR_ORG", itemDetailsHeaderObject.getMIMOObjId());
				objId_MIToMO = true;
			}
			
			if(itemDetailsHeaderObject.getSISOObjId() != null){
				tabModel.setObjId("SI_TO_SUPP_ORG", itemDetailsHeaderObject.getSISOObjId());
				objId_SIToSO = true;
			}

			if(itemDetailsHeaderObject.getIICOObjId() != null){
				tabModel.setObjId("EI_TO_CONS_ORG", itemDetailsHeaderObject.getIICOObjId());
				objId_ItemToCO = true;
			}
		}

		// fall back to the pointer properties for any object ID not yet set
		for (int j = 0; j < countProp; j++) {
			// get the ith property out from the xdForm
			propertyType = xditem.getXDFormProperty(j);
			propDBName = propertyType.getDBName();

			// Pointer properties are a last resort. They are read only for relationships that
			// neither the OBJ_ID columns nor the header have set, and they match fixed class names
			// rather than the DiscoveryClasses lookup.
			if (propDBName.equals("CDM_MANUFACTURER_PTR") && !objId_MIToMO) {
				baseClassName = propertyType.getBaseXDClass().getDBName();
				if (baseClassName.equals("CDM_MI_TO_MFR_ORG")) {
					if (xditem.getStringValue(propertyType) != null) {
						tabModel.setObjId("MI_TO_MFR_ORG", xditem.getStringValue(propertyType));
					}
				}
			}
			else if (propDBName.equals("CDM_CONSUMER_PTR") && !objId_ItemToCO) {
				baseClassName = propertyType.getBaseXDClass().getDBName();
				
				String consumerItemClass = "CDM_ITEM_TO_CONS_ORG";
				System.out.println("baseClassName  "+baseClassName);
				if( baseClassName.equals(consumerItemClass) ){
					System.out.println("in second if" + xditem.getStringValue(propertyType));
					if( xditem.getStringValue(propertyType) != null )
						tabModel.setObjId("EI_TO_CONS_ORG", xditem.getStringValue(propertyType));
					}
			}

			else if (propDBName.equals("CDM_SUPPLIER_PTR") && !objId_SIToSO) {
				baseClassName = propertyType.getBaseXDClass().getDBName();
				if( baseClassName.equals("CDM_SI_TO_SUPP_ORG") && (xditem.getStringValue(propertyType) != null) ){
					tabModel.setObjId("SI_TO_SUPP_ORG", xditem.getStringValue(propertyType));
				}
			}
		}
	}

	/**
	 * Returns an ArrayList of DropDownItems, each representing a pricing type (like Contract Price). 
	 * Only those pricing types that PCS has information about are added to the ArrayList.
	 *
	 * @param pricingTypes ArrayList of pricing types from PCS
	 * @param ajasperRequest
	 * @return ArrayList of DropDownItem
	 */
	protected ArrayList getPricingTypes(ArrayList pricingTypes, PageRequest ajasperRequest, SDMPricingTabModel m) {

		ArrayList pricingTypeListStrings = new ArrayList();
		String value = null;
		String label = null;

		// Add pricing types from PCS to the return ArrayList
		if (pricingTypes != null) {
			// PCS types come first, labelled through "CSM.PRICING.<value>", followed by the
			// ALL_PRICES_* entries and then the LOWEST_PRICE_* entries.
			for (int i=0; i<pricingTypes.size(); i++) {
				value = (String) pricingTypes.get(i);
				label = LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING." + value);
				pricingTypeListStrings.add(new DropDownItem(label, value, false));
			}
		}

		// When there is no model, only the PCS types are returned, with no ALL_PRICES or
		// LOWEST_PRICE entries.
		if (m == null)
			return pricingTypeListStrings;

		// Add "All Column" versions
		if (m.getObjId("MI_TO_MFR_ORG") != null)
			pricingTypeListStrings.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.ALL_PRICES_MI"), "ALL_PRICES_MI", false));

		if (m.getObjId("SI_TO_SUPP_ORG") != null)
			pricingTypeListStrings.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.ALL_PRICES_SI"), "ALL_PRICES_SI", false));

		if (m.getObjId("EI_TO_CONS_ORG") != null)
			pricingTypeListStrings.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.ALL_PRICES_II"), "ALL_PRICES_II", false));

		// Add lowest price
		if (m.getObjId("MI_TO_MFR_ORG") != null)
			pricingTypeListStrings.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.LOWEST_PRICE_MI"), "LOWEST_PRICE_MI", false));

		if (m.getObjId("SI_TO_SUPP_ORG") != null)
			pricingTypeListStrings.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.LOWEST_PRICE_SI"), "LOWEST_PRICE_SI", false));

		if (m.getObjId("EI_TO_CONS_ORG") != null)
			pricingTypeListStrings.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.LOWEST_PRICE_II"), "LOWEST_PRICE_II", false));

		return pricingTypeListStrings;
	}

	/**
	 * Sets the _mm member variable with a ModelManager object.
	 *
	 * @throws Exception
	 */
	protected void setModelManager(PageRequest ajasperRequest) throws Exception {

		if( this._mm != null ){
			return;
		}

		// The ModelManager must already be in the session. The call returns early when one is
		// already set.
		ModelManager mm = SessionUtils.getModelManager( ajasperRequest.getServletRequest() );

		if( mm == null ){
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.MM_NULL"));
		}

		this._mm = mm;
	}

	/**
	 * Reloads the pricing info list from PCS for the price type selected in the request.
	 * If normalized currency display is turned on, the new list is normalized as well.
	 *
	 * @param ajasperRequest
	 * @return
	 * @throws ExcaliburException
	 * @throws XDException
	 * @throws UtilityException
	 * @throws CDMSvcException
	 * @throws Exception
	 */
	protected SDMPricingTabModel changePriceTypeSDM(String state, PageRequest ajasperRequest)
		throws ExcaliburException, XDException, UtilityException, CDMSvcException, Exception {
	
		// Get the model
		SDMPricingTabModel model = (SDMPricingTabModel) getSavedModel( state, ajasperRequest );

		if (model == null)
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.MODEL_NULL_FOR_STATE") + state);

		// Get the selected pricing type from the request parameter
		String priceType = ExcaliburUtil.getParameter(ajasperRequest, "PRICE_TYPE_VALUE");

		// An empty or missing PRICE_TYPE_VALUE leaves the model as it is.
		if (priceType == null || priceType.length() <= 0)
			return model;

		// Save the selected price type in the model
		setSelectedPriceType( model, priceType );

		ArrayList pricingInfoList = null;
		
		try{
			// Get the new pricing info list based on the selected price type
			pricingInfoList = getPricingInfoListFromPCS(ajasperRequest, model, null, false);
			
		}catch (Exception ex) {
			ex.printStackTrace();
			model.setAlert(ex.getLocalizedMessage());
			model.setHasError(true);
			model.setException(ex);
			return model;
		}
		
		if (pricingInfoList == null || pricingInfoList.isEmpty()) {
			model.setPricingInfoAvailable(false);
			model.setNoResultsFound(true);
			return model;
		}

		Boolean ckBoxStatus = (Boolean) ExcaliburUtil.getStateAttribute(state , ajasperRequest, (_handler.getComponentName() + "_NORMALIZE_CHECKED"));
			
		// If the checkbox was already checked by the user make subsequent call to PCS
		if ( ckBoxStatus != null && ckBoxStatus.booleanValue() ) {
			
			Command normalizeCurrencyComm = setCommandInputAttributesForEvent( state, ajasperRequest, "normalizeCurrencyChange", pricingInfoList );
			
			if (normalizeCurrencyComm != null) {
				try{
					RequestProcessor rProcessor = new RequestProcessor(UIHelper.getSavedXDConnection( ajasperRequest ));

					// Get additional column information from PCS and call it as a normalizeCurrencyChange
					pricingInfoList = rProcessor.processRequest(normalizeCurrencyComm);
				} catch (Exception e) {
					throw new ExcaliburException(e, LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.PCS_EXCEPTION") + e.getLocalizedMessage());
				}
			}
		}

		// Update the pricing info list
		model.setPricingInfoList( pricingInfoList );
		model.setPricingInfoAvailable( true );

		return model;
	}

	/**
	 * Sets the currentPriceType and the "isSelected" member for all pricing types.
	 *
	 * @param model SDMPricingTabModel
	 * @param priceType String
	 */
	protected void setSelectedPriceType( SDMPricingTabModel model, String priceType ) {

		if (model == null || priceType == null || priceType.length() <= 0)
			return;

		// The model's pricing types must already be set, because they are iterated without a null
		// check.
		ArrayList pricingTypes = model.getPricingTypes();

		// Set the current price type string
		model.setCurrentPriceType(priceType);

		DropDownItem dropDownItem = null;

		// Set the selected price type
		for (int i=0; i<pricingTypes.size(); i++) {
			dropDownItem = (DropDownItem) pricingTypes.get(i);

			// Exactly the matching entry becomes selected. If nothing matches, all entries end up
			// deselected.
			if (dropDownItem.getValue().equals(priceType))
				dropDownItem.setIsSelected(true);
			else
				dropDownItem.setIsSelected(false);
		}
	}

	/**
	 * Returns the name of the result set to be retrieved from PCS, based on the
	 * price type passed in. This method is used by getPricingInfoListFromPCS. Note that
	 * if the price type is not recognized, "AllColumns" is returned.
	 *
	 * @param priceType Standard or client-defined pricing type
	 * @param withItemNumbers True if those result sets with item numbers are requested.
	 * @return String The name of the result set
	 */
	protected String getResultSetName(String priceType, boolean withItemNumbers) {

		if (priceType == null) {
			return "AllColumns";

		} else if (priceType.equals("listPrice")) {
			return "ListType";

		} else if (priceType.equals("promoPrice") && withItemNumbers) {
			return "PromotionTypeWtItemNumbers";

		} else if (priceType.equals("promoPrice")) {
			return "PromotionType";

		} else if (priceType.equals("contractPrice")) {
			return "ContractType";

		} else if (priceType.startsWith("ALL_PRICES")) {
			return "AllPrices";

		} else if (priceType.startsWith("LOWEST_PRICE")) {
			return "LowestPrice";
		}

		// Types not listed here fall back to "AllColumns", just like a null type.
		return "AllColumns";
	}

	/**
	 * Sets the necessary input attributes based on the pricing type being requested.
	 *
	 * @param model SDMPricingTabModel
	 * @param command Command
	 * @param priceType String
	 */
	protected void setCommandInputAttributes(SDMPricingTabModel model, Command command, String priceType) {

		if (model == null || command == null || priceType == null)
			return;

		// PCS price types ending in "Price", such as listPrice, send the type plus every available
		// ID. Synthetic types send only the ID named by their suffix.
		if (priceType.endsWith("Price")) {
			if( !command.setRequestInputAttribute("priceType", priceType) )
				System.out.println("Problem setting priceType");

			// Set all the required input attributes in the command
			if (model.getObjId("MI_TO_MFR_ORG") != null)
				if( !command.setRequestInputAttribute("miToMfrID", model.getObjId("MI_TO_MFR_ORG")) )
					System.out.println("Problem setting miToMfrID");

			if (model.getObjId("SI_TO_SUPP_ORG") != null)
				if( !command.setRequestInputAttribute("siToSuppID", model.getObjId("SI_TO_SUPP_ORG")) )
					System.out.println("Problem setting siToSuppID ");

			if (model.getObjId("EI_TO_CONS_ORG") != null)
				if( !command.setRequestInputAttribute("eiToConsID", model.getObjId("EI_TO_CONS_ORG")) )
					System.out.println("Problem setting eiToConsID");

		} else if (priceType.endsWith("_MI")) {
			if (model.getObjId("MI_TO_MFR_ORG") != null)
				if( !command.setRequestInputAttribute("miToMfrID", model.getObjId("MI_TO_MFR_ORG")) )
					System.out.println("Problem setting miToMfrID");

		} else if (priceType.endsWith("_SI")) {
			if (model.getObjId("SI_TO_SUPP_ORG") != null)
				if( !command.setRequestInputAttribute("siToSuppID", model.getObjId("SI_TO_SUPP_ORG")) )
					System.out.println("Problem setting siToSuppID ");

		} else if (priceType.endsWith("_II")) {
			if (model.getObjId("EI_TO_CONS_ORG") != null)
				if( !command.setRequestInputAttribute("eiToConsID", model.getObjId("EI_TO_CONS_ORG")) )
					System.out.println("Problem setting eiToConsID");
		}
	}

	/**
	 * Gets the pricingInfoList for the model's current price type from PCS.
	 *
	 * @param ajasperRequest PageRequest
	 * @param model SDMPricingTabModel
	 * @throws UtilityException Thrown by UIHelper.getSavedXDConnection
	 * @throws XDException Thrown by setRequestInputAttribute
	 * @throws CDMSvcException Thrown by RequestProcessor.processRequest
	 * @throws Exception Thrown by RequestProcessor.processRequest
	 */
	protected ArrayList getPricingInfoListFromPCS(PageRequest ajasperRequest, SDMPricingTabModel model, String qty, boolean withItemNumbers)
		throws UtilityException, XDException, CDMSvcException, Exception {

		if (model == null)
			return null;

		// Get the ServiceProtocolInfo object from ModelManager
		ServiceProtocolInfo serviceProtocolInfo = _mm.getServiceProtocolInfo();
		if (serviceProtocolInfo == null)
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.SPI_OBJECT_NULL"));

		Command priceResultCommand = null;

		// Get the currently selected price type
		String currentPriceType = model.getCurrentPriceType();

		// Get the name of the result set
		String resultSetName = getResultSetName(currentPriceType, withItemNumbers);

		// currentPriceType must be non-null here, since startsWith is called on it.
		if (currentPriceType.startsWith("LOWEST_PRICE")) {
			priceResultCommand = serviceProtocolInfo.getCommand("Pricing", "LowestPrice", resultSetName);
			if (priceResultCommand == null)
				throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.COMMAND_OBJECT_NULL") + "LowestPrice");

			// Lowest price requests default orderQty to "1.0". A non-empty qty set further down is
			// written to the same attribute afterwards.
			if( !priceResultCommand.setRequestInputAttribute("orderQty", "1.0") )
				System.out.println("Problem setting orderQty");

		} else {
			// Get the "PriceResults" request object from ServiceProtocolInfo
			priceResultCommand = serviceProtocolInfo.getCommand("Pricing", "PriceResult", resultSetName);
			if (priceResultCommand == null)
				throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.COMMAND_OBJECT_NULL") + "PriceResult");
		}

		// Set the necessary attributes in the priceResultCommand
		setCommandInputAttributes(model, priceResultCommand, currentPriceType);

		// Get a connection from session
		XDConnection localXDCon = UIHelper.getSavedXDConnection(ajasperRequest);
		if( !priceResultCommand.setRequestInputAttribute("userName", localXDCon.getXDUser().getLabel()) )
			System.out.println("Problem setting userName");

		// Set the quantity
		if (qty != null && qty.length() > 0) {
			if( !priceResultCommand.setRequestInputAttribute("orderQty", qty) )
				System.out.println("Problem setting orderQty");
		}

		// Call processRequest with the PriceResultsCommand object, and get a pricingInfoList
		try{
			RequestProcessor requestProcessor = new RequestProcessor(localXDCon);
			// Get the result of the processRequest
			ArrayList pricingInfoList = requestProcessor.processRequest(priceResultCommand);

			return pricingInfoList;

		}catch (Exception e) {
			throw new ExcaliburException(e, LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.PCS_EXCEPTION") + e.getLocalizedMessage());
		}
	}

	/**
	 * Gets the additional column information from PCS corresponding to "Display Normalize Currency"
	 * or "Subtotal" and sets the updated pricing info list in every saved model. For a
	 * "normalizeCurrencyChange" event the newly selected currency is stored first and restored
	 * to the previous one if PCS fails.
	 *
	 * @param ajasperRequest PageRequest
	 * @return SDMPricingTabModel
	 * @throws ExcaliburException Thrown if PCS information cannot be retrieved
	 * @throws UtilityException Thrown by UIHelper.getSavedXDConnection
	 * @throws XDException Thrown by setRequestInputAttribute
	 * @throws CDMSvcException Thrown by RequestProcessor.processRequest
	 * @throws Exception Thrown by RequestProcessor.processRequest
	 */
	protected SDMPricingTabModel onGetAdditionalColumnsSDM( String state, PageRequest ajasperRequest, String event )
		throws ExcaliburException, UtilityException, XDException, CDMSvcException, Exception {

		// Get the model
		SDMPricingTabModel model = (SDMPricingTabModel) getSavedModel( state, ajasperRequest );
	
		Integer itemCount = (Integer) ExcaliburUtil.getStateAttribute(state , ajasperRequest, (_handler.getComponentName() + "_ITEM_COUNT"));

		// Without an item count no models were ever stored, so the saved model is returned
		// unchanged.
		if ( null == itemCount )
			return model;
		
		
		String savedCurrOBJID = null;
		// The previous currency is kept so it can be restored if any model's PCS call fails.
		if (event.equals("normalizeCurrencyChange")) {
			// Save the currently selected normalized currency objectID so it can be restored on failure
		  	savedCurrOBJID = (String) ExcaliburUtil.getStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID"));

			// Set the newly selected currency OBJECT id
			setSelectedCurrencyObjectID( state, ajasperRequest, (ExcaliburUtil.getParameter(ajasperRequest, "SELECTED_CURRENCY_OBJID")) );
			// This re-reads state because setSelectedCurrencyObjectID ignores an empty ID or a
			// missing currency list. The event continues as long as some currency is still
			// selected.
			String selectedCurrObjId = (String) ExcaliburUtil.getStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID"));
			if (selectedCurrObjId == null || selectedCurrObjId.length() <= 0)
				return model;
		}

		try{
			// Update every saved model with the requested additional column
			for( int i = 0; i < itemCount.intValue(); i++ )
			{
				// All models are updated in turn. If one fails, the models before it keep their
				// new lists while the currency selection is restored and the exception is
				// rethrown.
				model = (SDMPricingTabModel)ExcaliburUtil.getModel(state, (_handler.getComponentName() + "_" + i), ajasperRequest);
		
				if( null != model )
					model = (SDMPricingTabModel)getAdditionalColumnsFromPCS( model, state,ajasperRequest,event );
			}
		}catch (Exception ex) {
			// Restore the previously selected currency objectID
			if (event.equals("normalizeCurrencyChange")) {
				setSelectedCurrencyObjectID( state, ajasperRequest, savedCurrOBJID );
			}
			throw ex;
	  	}

		return model;
	}

	/**
	 * Sets the input attributes based on whether subtotal or displaynormalizecurrency event
	 * was selected.
	 * 
	 * @param ajasperRequest PageRequest
	 * @param event
	 * @param pricingInfoList
	 * @return
	 * @throws ExcaliburException
	 * @throws CDMSvcException
	 * @throws XDException
	 */
	protected Command setCommandInputAttributesForEvent(String state, PageRequest ajasperRequest, String event, ArrayList pricingInfoList)
	throws ExcaliburException, CDMSvcException, XDException, Exception {
		
		// If any argument is null no command is built and null is returned. Callers then leave
		// their model unchanged.
		if ((state != null) && (ajasperRequest != null) && (event != null) && (pricingInfoList != null)) {

			// Get the ServiceProtocolInfo object from ModelManager
			ServiceProtocolInfo serviceProtocolInfo = _mm.getServiceProtocolInfo();
			if (serviceProtocolInfo == null)
				throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.SPI_OBJECT_NULL"));

			// Set the necessary request object heading
			Command command = null;
			String currObjectID = (String) ExcaliburUtil.getStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID"));

			if (event.equals("subtotal")) {
				command = serviceProtocolInfo.getCommand("Pricing", "SubTotal", null);
				if (command == null)
					throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.COMMAND_OBJECT_NULL") + "SubTotal");

			} else if (event.equals("displaynormalizecurrency") || (event.equals("normalizeCurrencyChange"))) {
				// Turning normalization on rebuilds the currency list first, because that rebuild
				// may select the personalized currency in state. The ID is re-read afterwards for
				// that reason.
				if (event.equals("displaynormalizecurrency")) {
					// rebuild the currency list in the state
					setCurrencyListlnState( state, ajasperRequest );
					currObjectID = (String) ExcaliburUtil.getStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID"));
				}
					
				// Get default currency objectID
				if (currObjectID == null) {
					ArrayList currList = (ArrayList) ExcaliburUtil.getStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_CURRENCY_LIST"));
					
					if (currList != null && !currList.isEmpty()) 
						currObjectID = ((DropDownItem) currList.get(0)).getValue();
					else
						throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.CURRENCY_LIST_NULL"));
				}

				command = serviceProtocolInfo.getCommand("Pricing", "NormalizePrice", null);
				if (command == null)
					throw new ExcaliburException( LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.COMMAND_OBJECT_NULL") + "NormalizePrice");

				if( !command.setRequestInputAttribute("normalizeCurrencyOBJ_ID", currObjectID) )
					System.out.println("Problem setting currency in the command");
			}

			// Pass the current pricing info list as the result model
			if( !command.setRequestInputAttribute("resultModel", pricingInfoList) )
				System.out.println("Problem setting result model in the command");

			return command;
		}

		return null;
	}

	/**
	 * Gets the additional column information which the user requested to see
	 * from PCS and sets it in the model object.
	 *
	 * @param model  SDMPricingTabModel
	 * @param ajasperRequest   PageRequest
	 * @param event String
	 * @return SDMPricingTabModel
	 * @throws UtilityException Thrown by UIHelper.getSavedXDConnection
	 * @throws XDException Thrown by setRequestInputAttribute
	 * @throws CDMSvcException Thrown by RequestProcessor.processRequest
	 * @throws Exception Thrown by RequestProcessor.processRequest
	 */
	protected SDMPricingTabModel getAdditionalColumnsFromPCS(SDMPricingTabModel model, String state, PageRequest ajasperRequest, String event)
		throws ExcaliburException, UtilityException, XDException, CDMSvcException, Exception {

		if (model == null)
			return null;

		// Get the pricing info list from the model
		ArrayList pricingInfoList = model.getPricingInfoList();

		if (event == null || pricingInfoList == null || pricingInfoList.isEmpty())
			return model;

		// Only subtotal and normalized currency events add columns
		if ( !event.equals("subtotal") &&
			!event.equals("displaynormalizecurrency") &&  
			!event.equals("normalizeCurrencyChange") ) 
			return model;

		// Get a connection from session
		XDConnection localXDCon = UIHelper.getSavedXDConnection(ajasperRequest);
		
		// Get the currently logged-in user's name
		String userName = localXDCon.getXDUser().getLabel();
		
		// Set the necessary attributes in the priceResultCommand
		Command additionalInfoCommand = setCommandInputAttributesForEvent( state, ajasperRequest, event, pricingInfoList );
		if (additionalInfoCommand == null)
			return model;

		Command normalizeCurrencyCommand = null;
		RequestProcessor requestProcessor;
		ArrayList localPricingInfoList;

		try{
			requestProcessor = new RequestProcessor(localXDCon);
			// Get the result of the processRequest
			localPricingInfoList = requestProcessor.processRequest(additionalInfoCommand);
		}catch (Exception e) {
			throw new ExcaliburException(e, LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.PCS_EXCEPTION") + e.getLocalizedMessage());
		}
			
		// For a subtotal while normalization is on, the subtotaled list is fed into a second
		// NormalizePrice call. Otherwise the normalized column would disappear from the refreshed
		// list.
		if (event.equals("subtotal")) {
			Boolean ckBoxStatus = (Boolean) ExcaliburUtil.getStateAttribute(state , ajasperRequest, (_handler.getComponentName() + "_NORMALIZE_CHECKED"));
			
			// If the checkbox was already checked by the user make subsequent call to PCS
			if ( ckBoxStatus != null && ckBoxStatus.booleanValue() ) {
			
				normalizeCurrencyCommand = setCommandInputAttributesForEvent( state, ajasperRequest, "normalizeCurrencyChange", localPricingInfoList );
				if (normalizeCurrencyCommand == null)
					return model;

				try{
					// Get additional column information from PCS and call it as a normalizeCurrencyChange
					localPricingInfoList = requestProcessor.processRequest(normalizeCurrencyCommand);
				}catch (Exception e) {
					throw new ExcaliburException(e, LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.PCS_EXCEPTION") + e.getLocalizedMessage());
				}
			}
		} 
		
		// Update the pricing info list
		model.setPricingInfoList( localPricingInfoList );
		model.setPricingInfoAvailable( true );

		return model;
	}

	/**
	 * Removes the normalized currency properties from the pricing info lists
	 * of all saved models.
	 * 
	 * @param ajasperRequest
	 * @return SDMPricingTabModel
	 * @throws ExcaliburException
	 */
	protected SDMPricingTabModel removeNormalizedCurrencySDM( String state, PageRequest ajasperRequest )
			throws ExcaliburException, XDException {

		SDMPricingTabModel model = (SDMPricingTabModel) getSavedModel( state, ajasperRequest );

		Integer itemCount = (Integer) ExcaliburUtil.getStateAttribute(state , ajasperRequest, (_handler.getComponentName() + "_ITEM_COUNT"));

		if ( null == itemCount )
			return model;
		
		// parse through the model list and remove the normalized currency
		ArrayList pricingInfoList;
		CDMSvcPricingInfo pricingInfo;
		ArrayList pricingInfoPropList;
			
		HashMap hm = null;
		
		for( int i = 0; i < itemCount.intValue(); i++ )
		{
			model = (SDMPricingTabModel)ExcaliburUtil.getModel(state, (_handler.getComponentName() + "_" + i), ajasperRequest);
	
			if( null == model )
				continue;
		
			pricingInfoList = model.getPricingInfoList();
			
			if( pricingInfoList != null &&
				!pricingInfoList.isEmpty() ){
				
				for (int j=0; j<pricingInfoList.size(); j++) {
					pricingInfo = (CDMSvcPricingInfo) pricingInfoList.get(j);
					pricingInfoPropList = pricingInfo.getLoadedPricingInfoList();
				
					if (pricingInfoPropList != null && !pricingInfoPropList.isEmpty()) {
						for (int k = 0; k<pricingInfoPropList.size(); k++) {
							hm = (HashMap) pricingInfoPropList.get(k);
						
							// Drop the normalized currency properties
							if (((String) hm.get("propName")).startsWith("normalized")) {
								pricingInfoPropList.remove(k);
								// Removing shifts the next element down to index k, so k is
								// stepped back to inspect it again. For example, with [a,
								// normalizedX, normalizedY, b], normalizedY moves to index 1 and
								// would otherwise be skipped.
								k--;
							}
						}
					}
				}
			}
		}

		// This returns whatever was read from the last slot, which is null if that slot is empty.
		return model;
	}

	public CSMPricingTabModel getSavedModel( String state, PageRequest ajasperRequest )
	throws ExcaliburException, XDException {
		
		Integer itemCount = (Integer) ExcaliburUtil.getStateAttribute(state , ajasperRequest, (_handler.getComponentName() + "_ITEM_COUNT"));

		// With no item count, only slot 0 is tried.
		if ( null == itemCount )
			itemCount = new Integer(1);

		
		SDMPricingTabModel pricingModel = null;
		
		for( int i = 0; i < itemCount.intValue(); i++ )
		{
			// The first non-null model in slot order is returned, not necessarily slot 0.
			pricingModel = (SDMPricingTabModel)ExcaliburUtil.getModel(state, (_handler.getComponentName() + "_" + i), ajasperRequest);
	
			if( null != pricingModel )
				return pricingModel;
		}

		return null;
	}
	/**
	 * Initialize the model for Check Prices page based on the selected pricing type.
	 * 
	 * @param state
	 * @param ajasperRequest
	 * @return
	 * @throws ExcaliburException
	 * @throws UtilityException
	 * @throws XDException
	 * @throws CDMSvcException
	 * @throws DiscoveryException
	 * @throws Exception
	 */
	protected SDMPricingTabModel initModelForCheckPricesPageSDM(String state, PageRequest ajasperRequest)
	throws ExcaliburException, UtilityException, XDException, CDMSvcException, DiscoveryException, Exception{

		if ( DiscoveryConstants.DEBUG ) CommonFunc.debug("Inside initModelForCheckPricesPage");

		// Get the pricing option selected the Check Prices page
		String pricingOption = ajasperRequest.getParameter("SELECTED_PRICING_OPTION");
		if (pricingOption == null)
			pricingOption = "listPrice";
		
		if ( DiscoveryConstants.DEBUG ) CommonFunc.debug("SELECTED_PRICING_OPTION =" + pricingOption);
		
		// set saved Page and the current screen number
		setStateAttributes(state,ajasperRequest);

		// Retrieve the current screen ID
		String screenID = (String) ExcaliburUtil.getStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_CURRENT_SCREEN"));

		// Retrieve the result model from session using the current screen ID
		SelectedHTMLResults results = _mm.getSelectedHTMLResults(Integer.parseInt(screenID));
		if (results == null)
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.SEL_HTMLRESULTS_NULL") + screenID);

		ArrayList xditemset = results.getHTMLResults().getXDItems();
		// check if the model has any Item Set
		if (xditemset == null || xditemset.isEmpty())
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.SEL_XDITEMS_NULL"));

		int numberOfModels = xditemset.size();
		if ( DiscoveryConstants.DEBUG ) CommonFunc.debug("number of xdItems=" + numberOfModels);

		String quantity;
		SDMPricingTabModel m = null;
		// ITEM_COUNT is set to the number of result rows before any model exists, so slots whose
		// model is null stay empty.
		ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_ITEM_COUNT"), new Integer( numberOfModels ));

		// For each row Item in  Item Set create a model
		for (int i = 0; i < numberOfModels; i++) {
			// Create a single model from the Object
			quantity = ajasperRequest.getParameter("QTY_" + i);
			
			m = null;

			m = (SDMPricingTabModel)createModelSDM(state,ajasperRequest,(XDItem)xditemset.get(i), pricingOption, quantity);

		    if(m != null)
			{
				m.setModelID(i);
				if ( DiscoveryConstants.DEBUG ) CommonFunc.debug("Setting model for state=" + state + " name=" + _handler.getComponentName() + "_" + i);
				ExcaliburUtil.setModel(state, _handler.getComponentName() + "_" + i, ajasperRequest, m); 
			}

			
		} // forloop endd

		// return the last model created
		return m;
	}

	/**
	 * Stores the current screen, the caller screen and the invoker page in the state.
	 *
	 * @param state String
	 * @param ajasperRequest PageRequest
	 */
	protected void setStateAttributes( String state, PageRequest ajasperRequest ){

		if( (state == null) || (ajasperRequest == null) )
			return;

		// get the current screen of the requested object
		String currentScreen = ajasperRequest.getParameter("CURRENT_SCREEN");
		// These defaults, screen "24", caller "2" and the check price template, match the
		// fallbacks that onReturnFromCheckPrices applies when it reads the values back.
		if ( currentScreen == null ){
			currentScreen = "24";
		}

		// store the current screen in the state
		ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_CURRENT_SCREEN"), currentScreen);

		// make the current screen the caller screen for this session so continue or return to this screen can be made later
		String invokingScreenId = ajasperRequest.getParameter("CALLER_SCREEN_ID");
		if ( invokingScreenId == null ){
			invokingScreenId = "2";
		}

		ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_CALLER_SCREEN_ID"), invokingScreenId);

		// get the name of the page which invoked price details
		String invokerPage = ajasperRequest.getParameter("INVOKER_PAGE");

		// initialization
		if( invokerPage == null ){
			invokerPage = DiscoveryConstants.CHECK_PRICE_ITEMS_TEMPLATE;
		}

		ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_INVOKER_PAGE"), invokerPage);
	}

	/**
	 * Creates a model for the xditem and loads its pricing info for the selected pricing option.
	 * 
	 * @param state
	 * @param ajasperRequest
	 * @param xditem
	 * @param pricingOption
	 * @param quantity
	 * @return
	 * @throws UtilityException
	 * @throws XDException
	 * @throws ExcaliburException
	 * @throws Exception
	 */
	protected SDMPricingTabModel createModelSDM(String state, PageRequest ajasperRequest, XDItem xditem, String pricingOption, String quantity)
	throws UtilityException, XDException, ExcaliburException, Exception{

		// quantity may be null, but any other missing argument yields no model at all.
		if( (state == null) || (ajasperRequest == null) || (xditem == null) || (pricingOption == null))
			return null;

		XDConnection localXDCon = UIHelper.getSavedXDConnection(ajasperRequest);
		String pageName = (String) ajasperRequest.getParameter("page");

		SDMPricingTabModel model = new SDMPricingTabModel(localXDCon, pageName);

		// Set the selected pricing type as the current price type of the model
		model.setCurrentPriceType(pricingOption);

		setObjectIDsInModel( xditem, ajasperRequest, model,state );
		setItemIDsInModel( xditem, ajasperRequest, model );
		model.setState(state);
		
		ArrayList pricingInfoList = null;

		// check if the newly created model has the object id the pricing option needs. If not then no pricing info is available.
		if (  ((pricingOption.endsWith("_SI") && model.getObjId("SI_TO_SUPP_ORG") == null) ||
			(pricingOption.endsWith("_MI") && model.getObjId("MI_TO_MFR_ORG") == null) ||
			(pricingOption.endsWith("_II")  && model.getObjId("EI_TO_CONS_ORG") == null)) )
		{
			model.setPricingInfoAvailable(false);
			model.setNoResultsFound(true);
			return model;
		}

		// Get the pricing info list of the selected price type
		try{ pricingInfoList = getPricingInfoListFromPCS(ajasperRequest, model, quantity, false); 
		}catch (Exception ex) {
			 ex.printStackTrace();
			 model.setAlert(ex.getLocalizedMessage());
			 model.setHasError(true);
			 model.setException(ex);
			 return model;
		}

		if (pricingInfoList == null || pricingInfoList.isEmpty()) {
			model.setPricingInfoAvailable(false);
			model.setNoResultsFound(true);
			return model;
		}

		// Set the pricing info as a property of model
		model.setPricingInfoList(pricingInfoList);
		model.setPricingInfoAvailable(true);

		return model;

	}

	/** *****************************************************************
	 * This routine retrieves the binded XDFormProperty for either MI, SI or II
	 * item ID
	 * 
	 * @param form XDForm containing the XDFormProperty
	 * @param itemType String which is one of "MI", "SI" or "II"
	 * @return XDFormProperty
	 * @exception Exception
	 */
	protected XDFormProperty getItemIDFormProperty(XDForm form, String itemType) throws Exception {
		if (form == null || itemType == null) { return null; }

		// Each item type maps to the item ID property of its own class alias. Unknown types return
		// null.
		if ( itemType.equals("MI")) {
			// get the MI's item number prop
			return HrefUtility.getXDFormProperty(form, "CSM_PROP_ITEM_ID", _mm, "CSM_CLASS_MI");
		} else if (itemType.equals("SI")) {
			// get the SI's item number prop
			return HrefUtility.getXDFormProperty(form, "CSM_PROP_ITEM_ID", _mm, "CSM_CLASS_SI");
		} else if (itemType.equals("II")) {
			// get the II's item number prop
			return HrefUtility.getXDFormProperty(form, "CSM_PROP_ITEM_ID", _mm, "CSM_CLASS_II");
		}

		return null;

	}

	/**
	 * Remove attributes in the state that have been stored between the invoker page
	 * and the pricing page
	 * 
	 * @param state - state of the model that contains the attributes
	 * @param ajasperRequest - the current request
	 */
	protected void removeSavedAttributes( String state, PageRequest ajasperRequest ){

		String componentName = (String)_handler.getComponentName();

		Integer itemCount = (Integer) ExcaliburUtil.getStateAttribute(state , ajasperRequest, (componentName + "_ITEM_COUNT"));

		// Without an item count, nothing is removed at all, including the currency, screen and
		// invoker entries.
		if ( null == itemCount )
			return;

		for( int i = 0; i < itemCount.intValue(); i++ )
		{
			// The per-item model slots are removed using the count that was stored when they were
			// created.
			ExcaliburUtil.removeStateAttribute(state, ajasperRequest,
					( componentName + "_" + i ) );
		}

		ExcaliburUtil.removeStateAttribute(state, ajasperRequest,
				( componentName + "_ITEM_COUNT" ) );

		
		ExcaliburUtil.removeStateAttribute(state, ajasperRequest,
				( componentName + "_NORMALIZE_CHECKED" ) );

		ExcaliburUtil.removeStateAttribute(state, ajasperRequest,
				( componentName + "_SELECTED_ITEM_COUNT" ) );
			
		// remove the currency list from the state
		ExcaliburUtil.removeStateAttribute(state, ajasperRequest, (componentName + "_CURRENCY_LIST"));

		// remove the saved currency objectID attribute from state
		ExcaliburUtil.removeStateAttribute(state, ajasperRequest, (componentName + "_SELECTED_CURRENCY_OBJECTID"));

		// remove name/value pairs from state
		ExcaliburUtil.removeStateAttribute(state, ajasperRequest, (componentName + "_GLOBAL_ALERT"));
		ExcaliburUtil.removeStateAttribute(state, ajasperRequest, (componentName + "_GLOBAL_EXCEPTION"));

			
		// remove the screen and invoker page information from the state
		ExcaliburUtil.removeStateAttribute(state, ajasperRequest, ( componentName + "_CURRENT_SCREEN" ));
		ExcaliburUtil.removeStateAttribute(state, ajasperRequest, ( componentName + "_CALLER_SCREEN_ID" ));
		ExcaliburUtil.removeStateAttribute(state, ajasperRequest, ( componentName + "_INVOKER_PAGE" ));

	}

	/**
	 * Retrieves the order quantity for each transaction row from the request.
	 *
	 * @param model SDMPricingTabModel to set the quantity in
	 * @param ajasperRequest PageRequest
	 */
	protected void setQuantityInModel(SDMPricingTabModel model, PageRequest ajasperRequest) {

		if (model == null)
			return;

		String event = ajasperRequest.getParameter(_handler.getComponentName() + "_EVENT");

		// Get the pricing info list from the model
		ArrayList pricingInfoList = model.getPricingInfoList();

		if (pricingInfoList == null || pricingInfoList.isEmpty())
			return;

		CDMSvcPricingInfo pricingInfo = null;
		String quantity = null;

		// Get the model id
		int modelID = model.getModelID();

		// Iterate through all pricing info and update the quantity from the request
		for (int i=0; i<pricingInfoList.size(); i++) {
			pricingInfo = (CDMSvcPricingInfo) pricingInfoList.get(i);

			// Get the quantity corresponding to the current i
			quantity = ExcaliburUtil.getParameter(ajasperRequest, _handler, "qty_" + modelID + "_" + i );

			// If the user didn't type in a quantity, set the quantity to 1
			if (quantity == null)
				quantity = "1.0";

			// An absent quantity becomes 1.0 and an unparseable one is set to 1.0. An empty string
			// leaves the row's existing order quantity unchanged.
			if (quantity != null && quantity.length() > 0) {
				try {
					pricingInfo.setOrderQuantity(Double.parseDouble(quantity));
				} catch (NumberFormatException nfe) {
					pricingInfo.setOrderQuantity(1.0);
				}
			}
		}
	}

	/**
	 * Collects the selected row numbers for the model from the request parameters.
	 *
	 * @param model SDMPricingTabModel to set the rows in
	 * @param ajasperRequest PageRequest
	 */
	protected int setSelectedRowsInModel(SDMPricingTabModel model, PageRequest ajasperRequest) {

		if (model == null)
			return 0;

		ArrayList selRowNums = new ArrayList();

		// This method is being used to look for checked rows...
		Enumeration requestParams = ajasperRequest.getServletRequest().getParameterNames();
		String requestParam = null;
		String rowNum = null;
		String prefix;
		int selItemCounter = 0;

		// Get the model id
		prefix = "o_" + model.getModelID() + "_";

		for( ; requestParams.hasMoreElements(); ){
			requestParam = (String)requestParams.nextElement();
			if (requestParam.startsWith(prefix)) {
				// The row number is the text between the prefix and the last underscore. For
				// example, with prefix "o_1_" the parameter "o_1_4_2.0" selects row 4. The
				// trailing underscore in the prefix keeps model 1 from matching parameters of
				// model 10.
				rowNum = requestParam.substring(prefix.length(), requestParam.lastIndexOf('_'));
				// The row part must be an integer, and the name needs at least one more
				// underscore-separated segment after it.
				selRowNums.add(new Integer(rowNum));
				++selItemCounter;
			}
		}

		// Set the selected row numbers
		model.setSelectedRowNums(selRowNums);

		// The count of matching request parameters is returned and summed across models into
		// _SELECTED_ITEM_COUNT.
		return selItemCounter;
	}
	
	
	/**
	 * Stores the selected rows and quantities in all saved models.
	 *
	 * @param state String
	 * @param ajasperRequest PageRequest
	 */
	protected void setSelectedRowsAndQtyInAllModels(String state, PageRequest ajasperRequest) throws
	XDException{

		String componentName = (String)_handler.getComponentName();

		Integer itemCount = (Integer) ExcaliburUtil.getStateAttribute(state , ajasperRequest, (componentName + "_ITEM_COUNT"));

		if ( null == itemCount )
			return;

		int totalSelectedRows = 0;
		
		SDMPricingTabModel pricingModel = null;
		
		for( int i = 0; i < itemCount.intValue(); i++ )
		{
			
			pricingModel = (SDMPricingTabModel)ExcaliburUtil.getModel(state, (componentName + "_" + i), ajasperRequest);
	
			if( null != pricingModel )
			{
				totalSelectedRows+= setSelectedRowsInModel(pricingModel, ajasperRequest);
				setQuantityInModel(pricingModel, ajasperRequest);
			}
		}

		
		if ( DiscoveryConstants.DEBUG ) CommonFunc.debug("Set number of selected rows in state=" + state + " #=" + totalSelectedRows);
		
		// Set the number of selected items in the state object
		ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_SELECTED_ITEM_COUNT"), new Integer(totalSelectedRows));
		
	
	}
	

	/**
	 * Sets the currency list for the state. The currency code and currency name is
	 * extracted from key/label information, concatenated and stored as the
	 * "_CURRENCY_LIST" state attribute in the order of the currency's code list.
	 *
	 * @param state String
	 * @param ajasperRequest PageRequest
	 */
	protected void setCurrencyListlnState( String state, PageRequest ajasperRequest )
		throws XDException, Exception {
    	
		// get an instance of the currency object
		Currency currency = (Currency) _mm.getCurrency();

		// retrieve the hashtable from the instance of the (saved) Currency object
		if( currency != null &&
			currency.isAvailable() ) {
			Hashtable hashTableCurrencyCode = currency.getHashTableCurrencyCode();
        	
			// the ordered list of available currency codes
			ArrayList arrayListCurrencyCode = currency.getArrayListCurrencyCode();
			
			// Check if personalization is available
			String personalCode = null;
			if( _mm.getPersonalize().isAvailable() ) {
				personalCode = (String) _mm.getPersonalize().getCurrencyCode();
			}		
        	
			// initialization
			String currencyCode = null;
			String objectID = null;
			String codeLabel = null;
			String nameLabel = null;
			String key = null;
			String currCodeBI = null;
			String currNameBI = null;

			ArrayList currencyList = new ArrayList();        	
			LocaleBuiltin i2Locale = SessionUtils.getI2Locale( ajasperRequest.getServletRequest() );

			// iterate through the sorted arraylist of the AVAILABLE currency codes, and add
			// objectIDs to the currencylist based on these available currency codes
			for(int i = 0; i < arrayListCurrencyCode.size(); i++ ) {
				// get the currency code
				currencyCode = (String) arrayListCurrencyCode.get(i);
				// set up currency code and currency name labels for Built In processing later
				codeLabel = currencyCode;
				nameLabel = currencyCode;
						
				// try to get the currency representation for the currency code
				currCodeBI = (String) i2Locale.Text().getString("CURC_" + codeLabel);
				currNameBI = (String) i2Locale.Text().getString("CURN_" + codeLabel);

				// Check if labels from i2Locale Built In was found
				if ( currCodeBI != null )
					codeLabel = currCodeBI;
				if ( currNameBI != null )
					nameLabel = currNameBI;
						
				// If no localized name exists, the name falls back to the code itself. For
				// example, code "XYZ" without built-in labels yields the key "XYZ - XYZ".
				if ( nameLabel != null &&
					 nameLabel.trim().length() != 0 )
					key = codeLabel + " - " + nameLabel;
				else
					key = codeLabel;
						
				// check to see if hashtable exists
				if( hashTableCurrencyCode.containsKey(currencyCode) ){
					// get the currency objectID
					objectID = ((XDUOM)hashTableCurrencyCode.get(currencyCode)).getObjectID();
            	
					// set the personal code currency as the selected currency in the list
					if( personalCode == null ||
						!(personalCode.equals(currencyCode)) ) {
						// add all other non-personalized code objectIDs to the currency list
						currencyList.add(new DropDownItem ((String) key, objectID, false));
					} else {
						// create dropdown item to add to list
						DropDownItem dropDownItem = new DropDownItem ((String) key, objectID, true);
						
						currencyList.add(dropDownItem);

						// Set the newly selected currency OBJECT id
						ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID"), objectID);
					}
				}
			}

			// store the list in the component State
			ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_CURRENCY_LIST"), currencyList);
		} else {
    		throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.CURRENCY_OBJECT_NULL"));
		}
	}

	/**
	 * Sets the objectID of the currency chosen in the state
	 *
	 * @param ajasperRequest PageRequest
	 * @param objectID String
	 */
	protected void setSelectedCurrencyObjectID( String state, PageRequest ajasperRequest, String objectID ){

		// An empty ID or a missing currency list changes nothing.
		if( objectID == null ||
			objectID.length() <= 0 ) {
			return;
		}

		// Get the currency dropdown list
		ArrayList currencyList = (ArrayList) ExcaliburUtil.getStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_CURRENCY_LIST"));
		if( currencyList == null )
			return;

		// Store the selected Currency in the state data
		ExcaliburUtil.setStateAttribute(state, ajasperRequest, (_handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID"), objectID);

		// Iterate through all currencies and set the"isSelected" member appropriately
		DropDownItem currency = null;

		for (int i=0; i<currencyList.size(); i++) {
			currency = (DropDownItem) currencyList.get(i);

			if (currency.getValue().equals(objectID))
				currency.setIsSelected(true);
			else
				currency.setIsSelected(false);
		}
	}

	/**
	 * Collects all selected transactions from all models.
	 *
	 * @param state
	 * @param ajasperRequest
	 * @throws XDException
	 */
	protected void setSelectedPricingInfoListInSession(String state, PageRequest ajasperRequest) throws XDException{

		String componentName = (String)_handler.getComponentName();

		Integer itemCount = (Integer) ExcaliburUtil.getStateAttribute(state , ajasperRequest, (componentName + "_ITEM_COUNT"));

		if ( null == itemCount )
			return;

		ArrayList selPricingInfoList = new ArrayList();
		
		SDMPricingTabModel pricingModel = null;
		
		ArrayList selRowNums;
		ArrayList pricingInfoList;
		CDMSvcPricingInfo pricingInfo;
		int selRowNum = -1;
		
		for( int i = 0; i < itemCount.intValue(); i++ )
		{
			pricingModel = (SDMPricingTabModel)ExcaliburUtil.getModel(state, (componentName + "_" + i), ajasperRequest);
	
			if( null == pricingModel )
				continue;
		
			selRowNums = pricingModel.getSelectedRowNums();

			// If no rows are selected, selRowNums will be null
			if (selRowNums == null) continue;

			pricingInfoList = pricingModel.getPricingInfoList();

			if (pricingInfoList != null) {
				for (int j=0; j<selRowNums.size(); j++) {
					selRowNum = ((Integer) selRowNums.get(j)).intValue();

					// Row numbers outside the current list are skipped. Results are ordered by
					// model slot and then by selection order.
					if (selRowNum >= 0 && selRowNum < pricingInfoList.size()) {
						pricingInfo = (CDMSvcPricingInfo) pricingInfoList.get(selRowNum);
						// add the selected pricing info to the list
						selPricingInfoList.add(pricingInfo);
					}
				}
			}
		}

		// The session list is written only when something is selected, so an empty selection
		// leaves any earlier list in place.
		if( !selPricingInfoList.isEmpty() )
			ajasperRequest.setSessionAttribute("SELECTED_PRICING_INFO_LIST", selPricingInfoList);
	}

	/**
	 * Set Sort order, sort column and sort column type in the pricing model of the sorted table. The values
	 * of sort order, sort column and sort column type are retrieved from request parameters.
	 * 
	 * @param state
	 * @param ajasperRequest
	 * @return
	 * @throws XDException
	 */
	protected SDMPricingTabModel setSortSDM( String state, PageRequest ajasperRequest )
			throws XDException {
	
	   	SDMPricingTabModel model = null;
		String componentName = (String)_handler.getComponentName();
	
		String itemIndex = ExcaliburUtil.getParameter(ajasperRequest,"SORT_TABLE_ID");
		String sortOrder = ExcaliburUtil.getParameter(ajasperRequest,"SORT_ORDER" );
		String sortColumn = ExcaliburUtil.getParameter(ajasperRequest,"SORT_COLUMN" );
		String sortColumnType = ExcaliburUtil.getParameter(ajasperRequest,"SORT_COLUMN_TYPE");
		// SORT_TABLE_ID names the model slot. A missing or unknown slot returns null.
		model = (SDMPricingTabModel)ExcaliburUtil.getModel(state, (componentName + "_" + itemIndex), ajasperRequest);
		
		if( model != null )
		{
			model.setSortOrder( sortOrder );
			model.setSortColumn( sortColumn );
			model.setSortColumnType( sortColumnType );
		}
	
		return model;
	   }

	
	/*
	 * Initializes the model based on whether promotional price type exists
	 * or not. If promotion pricetype exists show promotional column otherwise
	 * throw an exception.
	 *
	 * @param state state ID
	 * @param ajasperRequest PageRequest object of the current request
	 * @return Returns the model to be used for rendering.
	 * @exception Exception Exception
	 *
	 */
	protected SDMPricingTabModel onShowPromotionSDM(String state, PageRequest ajasperRequest) throws Exception {

		// This rebuilds the model through doInitModel, so on non-results pages the pricing types
		// come fresh from PCS.
		SDMPricingTabModel model = (SDMPricingTabModel)doInitModel(state, ajasperRequest);

		// Get the pricing types
		ArrayList pricingTypes = model.getPricingTypes();
	
		if (pricingTypes == null || pricingTypes.isEmpty()) {
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.PRICING_TYPES_EMPTY"));
		}

		// Check for promotional price type
		int promoPriceType = 0;
		DropDownItem dropdown = null;
		for(int i = 0; i< pricingTypes.size(); i++) {
			dropdown = (DropDownItem) pricingTypes.get(i);
			// The promotion column needs the promoPrice type from PCS. Without it an exception is
			// raised instead of loading prices.
			if (dropdown.getValue().equals("promoPrice")){
				promoPriceType = 1;
				break;
			}
		}

	    if (promoPriceType == 0)
			throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(this._httpReq, "CSM.PRICING.NO_PROMO_TYPE"));

		setSelectedPriceType( model, "promoPrice");

		// Get the pricing info list of the selected price type
		ArrayList pricingInfoList = null;

		try{
			// true selects the "PromotionTypeWtItemNumbers" result set.
			pricingInfoList = getPricingInfoListFromPCS(ajasperRequest, model, null, true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			model.setAlert(ex.getLocalizedMessage());
			model.setHasError(true);
			model.setException(ex);
			return model;
		}

		// Set the pricing info as a property of model
		if (pricingInfoList == null || pricingInfoList.isEmpty()) {
			model.setPricingInfoAvailable(false);
			model.setNoResultsFound(true);
			return model;
		}

		model.setPricingInfoList(pricingInfoList);
		model.setPricingInfoAvailable(true);

		return model;
	}
}
