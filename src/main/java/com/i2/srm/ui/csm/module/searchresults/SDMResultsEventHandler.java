/*
 * Handles the events of a search-results component, routing each event name from handleEvent to a
 * method that runs a search, fetches bottom classes, sorts, pages, resolves a category path or
 * builds a results model. The work goes through state inherited from the superclass: srData holds
 * the search form, parameters and current ItemResult, modelManager holds the connection,
 * personalization and content type, and _handler is the component whose parameters are read.
 * Results models are saved per state id with ExcaliburUtil.setModel and read back with
 * getSavedModel, so the search events must run before the sort, paging and export events for the
 * same state. handlRedirectEvents syncs the checked rows into the model's selection tables, stores
 * the chosen items as state attributes and redirects to an export, compare or find-similar page.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jaguar.server.db.InvalidContextSearchValueException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.CategoryListManager;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.util.CESUserSettings;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class SDMResultsEventHandler extends CSMExResultsEventHandler {

	protected ModelManager _mm = null;

	/**
	 * Creates the event handler for the given component and model manager.
	 */
	public SDMResultsEventHandler(ExcaliburComponent handler, ModelManager mm) {
		// The methods below reach the component, the model manager and the search results data
		// through the superclass fields _handler, modelManager and srData, not through _mm.
		super(handler, mm);
	}

	/*
	 * Overrides the implementation in the super class (non-Javadoc)
	 * 
	 * @see com.i2.ui.excalibur.ResultsEventHandler#handleEvent(java.lang.String,
	 * java.lang.String,com.i2.webdriver.rwadmin.pages.PageRequest)
	 */
	@Override
	public ExcaliburComponentModel handleEvent(String evt, String state,
			PageRequest req) throws ExcaliburException {

		try {

			if (Output.Debug) {
				Output.write("SDMResultsEventHandler :handleEvent:" + evt);
			}

			ResultsModel resultsModel = null;

			/* Enable auto generation of related pointers; the original value is restored below */

			XDConnection conn = SessionUtils.getModelManager(
					req.getServletRequest()).getConnection();
			// The connection's form options are changed in place and pushed back with
			// setXDFormOptions so that forms built during this event generate related pointers;
			// bGenRelPointer keeps the earlier flag so it can be put back after the dispatch.
			XDFormOptions xdOptionsToUse = conn.getXDFormOptions();

			boolean bGenRelPointer = xdOptionsToUse.isAutoGenerateRelatedPointer();

			xdOptionsToUse.setAutoGenerateRelatedPointer(true);
			conn.setXDFormOptions(xdOptionsToUse);

			resultsModel = null;

			// Event names are matched exactly and case-sensitively; any name not listed here falls
			// through to the superclass handler. Both queryItems and queryCMCItems go to the same
			// queryItems method, and handleOnSearchEventNew later reads the component's event name
			// again to decide whether the other display components are refreshed.
			if (evt.equals("getCategoryPath")) {
				resultsModel = (ResultsModel) this.getCategoryPath(state, req);
			} else if ( evt.equals("getCategoryPathWeb") ) {
				resultsModel = (ResultsModel) this.getCategoryPathWeb(state, req);
			} else if (evt.equals("doJumpToNextItem")) {
				resultsModel = (ResultsModel) this.doJumpToNextItem(state, req);

			} else if ((evt.equals("dscsort") || evt.equals("ascsort") || evt
					.equals("nosort"))) {
				resultsModel = (ResultsModel) this.doSort(state, req, evt);

			} else if (evt.equals("getAllItems")) {  
				resultsModel = (ResultsModel) this.doGetAllItems(state, req,evt);
			} else if (evt.equals("queryItems")) {
				resultsModel = (ResultsModel) this.queryItems(state, req,evt);
			} else if ( evt.equals("getformpropertiesNew") ) {
				resultsModel = (ResultsModel) this.doGetFormPropertiesNew(state, req);
			} else if (evt.equals("queryBottomClasses")) {
				resultsModel = (ResultsModel) queryBottomClasses(state, req);
			} else if (evt.equals("queryCMCItems")) {
				resultsModel = (ResultsModel) queryItems(state, req,evt);
			} else if (evt.equals("CMC_RESULTS_ON_CLICK_CATEGORY_DDL")) {
				// The model returned by getCategoryPath is discarded; the call is made for its
				// side effects, which set the active category, the current class and the search
				// form in srData before doShowResultsForSelectedCategory builds the results shown.
				this.getCategoryPath(state, req);
				resultsModel = (ResultsModel) this.doShowResultsForSelectedCategory(state, req);
			} else if (evt.equals("CMC_RESULTS_ON_GET_BOTTOM_CLASSES")) {
				resultsModel = (ResultsModel) this.doShowAllBottomCategories(state, req);
			} else {
				resultsModel = (ResultsModel) super.handleEvent(evt, state, req);
			}

			// Restore the original value
			xdOptionsToUse.setAutoGenerateRelatedPointer(bGenRelPointer);
			conn.setXDFormOptions(xdOptionsToUse);

			return resultsModel;

		} catch (Exception e) {
			// Every exception from the dispatched methods, including an ExcaliburException, is
			// wrapped in a new ExcaliburException whose message carries the cause's message.
			throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
		}
	}

	/**
	 * ****************************************************BEGIN ***************
	 * SearchService Related Methods *******************************************
	 * *************************************
	 */
	public ResultsModel queryBottomClasses(String state, PageRequest request) throws Exception {
		String batchSize = ExcaliburUtil.getParameter(request, _handler,"BATCH_SIZE");
		String sortColumnAlias = ExcaliburUtil.getParameter(request, _handler,
				"SORT_COLUMN_ALIAS");
		String sortOrder = ExcaliburUtil.getParameter(request, _handler,
				"SORT_ORDER");
		String contentType = ExcaliburUtil.getParameter(request, _handler,"CONTENT_TYPE");
		String currentClassName = ExcaliburUtil.getParameter(request, _handler,
				"CURRENT_CLASS_NAME");
		String selConfigName = ExcaliburUtil.getParameter(request, _handler,
				"SEL_CONFIG");
		String isAdvanced = ExcaliburUtil.getParameter(request, _handler,
				"isAdvanced");
		String objectId = ExcaliburUtil.getParameter(request, _handler,
				"SEARCH_FORM_OBJID");
		String smartSearchText = ExcaliburUtil.getParameter(request, _handler,
				"SMART_SEARCH_TEXTFIELD");
		// A missing state, or a state with no saved model, stops the request with an exception
		// before any query is run, because the current form comes only from the saved model.
		if (state == null) {
			throw new Exception("State Info is required for this operation");
		}
		ResultsModel model = getSavedModel(state, request);

		if (model == null) {
			throw new Exception(
					"ResultModel can't be retreived using the passed state info");
		}

		if (Output.Debug) {
			Output.write("CurrentForm ::" + model.getCurrentXDForm());
		}
		if (Output.Debug) {
			Output.write("CurrentForm ItemSet ::" + model.getXDItemSet());
		}
		/*
		 * Call the module Manager methods to query Bottom classes Set
		 * CurrentClassName
		 */
		XDForm currentForm = model.getCurrentXDForm();
		// The saved model's current form is wrapped in a new SearchForm and installed in the
		// current ItemResult, so the bottom classes fetched next are those under that form's query
		// class.
		SearchForm _queryForm = new SearchForm(currentForm, this.modelManager);
		ItemResult itemResult = this.srData.getResult();
		itemResult.setSearchForm(_queryForm,
				UIHelper.getSavedXDConnection(request));
		// By default the query item is done on the parent class itself, change
		// here to
		// query for Bottom classes only.
		boolean appliedOnParentOnly = false;
		// Passing false asks for the bottom classes rather than running the query on the parent
		// class only, which is the default of the item result.
		itemResult.execGetBottomClasses(appliedOnParentOnly);
		XDClass[] classList = itemResult.getBottomClasses();
		// Set the current Class Name for the selected category. Which will be
		// updated
		// if the user changes the Class name from the query Result UI.
		((SDMResultsModel) model)
				.setCurrentSelectedXDClass(currentForm.getQueryXDClass());
		// Rebuilds the category list from the bottom classes, which the results UI uses to let the
		// user pick another category of the same search.
		this.setCategoryListMgr(null,
				(XDForm) itemResult.getSearchForm().getXDForm(), classList);

		return model;
	}

	public ResultsModel queryItems(String state, PageRequest request,String event) throws Exception {

		if (Output.Debug) {
			Output.write("in SDMResultsEventHandler::queryItems:" + state);
		}

		// The search parameters are read through ExcaliburUtil.getParameter, which resolves them
		// for this component; SORT_ORDER and SORT_COLUMN_ALIAS are read twice, and the second pair
		// is the one that drives the sort below.
		String batchSize = ExcaliburUtil.getParameter(request, _handler,"BATCH_SIZE");
		String sortColumnAlias = ExcaliburUtil.getParameter(request, _handler,"SORT_COLUMN_ALIAS");
		String sortOrder = ExcaliburUtil.getParameter(request, _handler,"SORT_ORDER");
		String contentType = ExcaliburUtil.getParameter(request, _handler,"CONTENT_TYPE");

		String stateParam =	ExcaliburUtil.getParameter(request, _handler, "STATE");
		String _findSimilar_str = ExcaliburUtil.getParameter(request, _handler,"FIND_SIMILAR");

		String objectId = ExcaliburUtil.getParameter(request, _handler,"SEARCH_FORM_OBJID");
		String smartSearchText = ExcaliburUtil.getParameter(request, _handler,"SMART_SEARCH_TEXTFIELD");
		
		String isAdvanced = ExcaliburUtil.getParameter(request, _handler,"isAdvanced"); //Advance or Smart Search

		String sortOrderParam = ExcaliburUtil.getParameter(request, _handler,"SORT_ORDER");
		String sortAliasParam = ExcaliburUtil.getParameter(request, _handler,"SORT_COLUMN_ALIAS");

		boolean findSimilar = false;

		// Boolean.parseBoolean yields true only for the text true in any case, so an absent or
		// other value leaves find-similar off and the percentage criteria untouched.
		if (_findSimilar_str != null) {
			findSimilar = Boolean.parseBoolean(_findSimilar_str);
		}

		if (Output.Debug) {
			Output.write("R18 changes:FindSimilar value: " + findSimilar);
		}

		SearchPreference sp = new SearchPreference();

		int resultSize = 0;

		boolean isAdvancedSearch = false;

		// Only the exact value YES selects the advanced search; any other value, null included,
		// runs the smart search. The form object id goes into the advanced or the simple form id
		// depending on this choice.
		if ("YES".equals(isAdvanced)) { // Advance Search
			sp.setIsAdvanced(true);
			this.srData.setAdvFlag(true);
			sp.setAdvFormId(objectId);
			isAdvancedSearch = true;
		} else { // Smart Search
			sp.setIsAdvanced(false);
			this.srData.setAdvFlag(false);
			isAdvancedSearch = false;
			sp.setSimpleFormId(objectId);
		}

		// One SearchPreference object is shared by the find, results and home page preferences, so
		// a later change through any of them shows in all three.
		this.srData.setFindPageSearchPref(sp);
		this.srData.setResultsPageSearchPref(sp);
		this.srData.setHomePageSearchPref(sp);

		// The content type is stored on the model manager before the form is resolved;
		// setupTheModelNew reads it back to decide whether the company distinct-search setting
		// applies.
		modelManager.setContentType(contentType);

		int destItemNum = 0;
		String destItemNumParam = ExcaliburUtil.getParameter(request, _handler,"DESTINATION_ITEM_NUMBER");

		// A non-numeric DESTINATION_ITEM_NUMBER makes parseInt throw, which handleEvent wraps; a
		// missing value or any value below 1 is treated as item 1.
		if (destItemNumParam != null) {
			int destinationItemNum = Integer.parseInt(destItemNumParam);
			destItemNum = destinationItemNum;
		}
		if (destItemNum < 1) {
			destItemNum = 1;
		}

		// Item content types resolve a class and a named form, company content types take the form
		// from the discovery configuration; any other type, null included, ends the request with
		// an exception before the search runs.
		if (CommonUtils.isItemContentType(contentType)) {
			initFormAndClassForItem(state, request);
		} else if (CommonUtils.isCompanyContentType(contentType)) {
			initFormAndClassForCompany(request);
		} else {
			if (Output.Debug) {
				Output.write("INVALID CONTENT Type");
			}
			throw new Exception("INVALID CONTENT TYPE passed to the queryItems service");
		}

		// The sort is applied to the search form only when both the alias and the order arrive;
		// the alias is matched against the form properties' unique identification strings, ascsort
		// sorts ascending and any other order sorts descending, always as sort priority 1.
		if ((sortAliasParam != null) && (sortOrderParam != null)) {
			XDForm ownerForm = modelManager.getSearchResultsData().getSearchForm().getXDForm();

			if (ownerForm != null) {
				XDFormProperty targetProperty = ownerForm.getXDFormPropertyByUniqueIdentificationString(sortAliasParam);
				if (targetProperty != null) {
					if ("ascsort".equals(sortOrderParam)) {
						targetProperty.setSort(1, XDSortDirectionENC.ASCENDING);

					} else {
						targetProperty.setSort(1, XDSortDirectionENC.DESCENDING);
					}

				}

			}

		}


		/* Initialization for the personlize Starts */

		Personalize p = modelManager.getPersonalize();

		// The batch size text is stored in the personalization so that setupTheModelNew reads it
		// back as the batch size of the new model.
		p.setResultDisplayBatchSize(batchSize);

		p.setShowAllMatchingCategories(false);

		// Five is the fallback page size when BATCH_SIZE is missing or not a number, for example
		// null or abc; the parse error is printed and the search continues.
		int configBatchSize = 5;

		try {
			configBatchSize = Integer.parseInt(batchSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs the search and fills srData's ItemResult; if the search fails there, that method
		// returns quietly and the steps below work on whatever item set the new result holds.
		handleOnSearchEventNew(request, isAdvancedSearch, configBatchSize,findSimilar);


		/* Initialization for the personlize Ends */

		XDItemSet currentItemSet =
				this.srData.getResult().getItemSet();
		int totalAttemptsToRepositionItemLookup = -4;

		// Item 1 is already the start of the first page, so repositioning is needed only for later
		// items.
		if (destItemNum > 1) {
			currentItemSet.getPageStartingAtItem(destItemNum);
		}

		int relativeStartingItemIndex = currentItemSet
				.getRelativeStartingItemIndex();

		// setupTheModelNew creates the model over the item set, stores it under the state and
		// returns the model carrying the saved search criteria.
		ResultsModel model2 = setupTheModelNew(state, request,
				currentItemSet, null);

		model2.setRelativeStartingIndex(relativeStartingItemIndex);
		// The page number is one more than the whole batches before the target item: with a batch
		// size of 5 and item 11, 11 / 5 + 1 gives page 3. A batch size of zero or below leaves the
		// page number as set by the model.
		if (configBatchSize > 0) {
			model2.setCurrentPageNumber((destItemNum / configBatchSize) + 1);
		}

		// Saves the model again so the stored copy carries the relative starting index and page
		// number set after setupTheModelNew saved it.
		ExcaliburUtil.setModel(state, getHandler().getComponentName(), request, model2);

		return model2;
	}

	/*
	 * Resolves the class and the search form for an item search and stores the
	 * form in the search results data.
	 */
	private XDForm initFormAndClassForItem(String state, PageRequest request)throws Exception {

		// The class is resolved in this order: the CURRENT_CLASS_NAME parameter, then the class
		// selected in the saved model, then the owner class label of the configuration for the
		// form object id.
		XDConnection connection = UIHelper.getSavedXDConnection(request);
		XDClass currentCls = null;
		// Retrieve Current Form from the current Model
		String currentClassName = ExcaliburUtil.getParameter(request, _handler,
		"CURRENT_CLASS_NAME");
		// The saved model is consulted only when the request names no class.
		if (currentClassName == null) {
			try {
				ResultsModel model1 = getSavedModel(state, request);
				if (model1 != null && model1 instanceof SDMResultsModel) {
					currentCls = ((SDMResultsModel) model1)
							.getCurrentSelectedXDClass();
					if (Output.Debug) {
						Output.write("GetParentClass currentCls:" + currentCls);
					}
				}
			} catch (Exception e) {
				// A failure while reading the saved model is written to standard error and the
				// lookup moves on to the configuration, so it does not end the request.
				System.err.println(e.toString());
			}
			// When neither the model nor the configuration yields a class, the search cannot
			// choose a form and an exception is thrown.
			if (currentCls == null) { // could not get the name class name from the
				// current model
				Configuration config = getConfigurationForObjID(request);
				if (config != null) {
					currentClassName = config.getOwnerClassLabel();
				}
				if (currentClassName == null) {
					throw new Exception(
							"Owner class for the content type not found...");
				}
			}
		}
		// The name lookup is skipped when the class came from the saved model; an unknown name
		// gives null and the method returns null without touching the search form.
		if (currentCls == null)
			currentCls = connection.getXDClassByName(currentClassName);
		if (currentCls == null)
			return null;
		// The current class is set before the form name is resolved, so it changes even if no form
		// is found afterwards.
		setCurrentXDClass(currentCls.getName());
		String currentFormName = getSelectedFormName(request);

		if (currentFormName == null)
			return null;

		XDForm currentForm;
		currentForm = getFormAtCurrentClass(connection, currentCls,
				currentFormName);
		// Only a form that was found replaces the search form in srData; on null the previous
		// search form stays in place and null is returned to the caller.
		if (currentForm != null) {
			SearchForm searchForm;
			searchForm = new SearchForm(currentForm, this.modelManager);
			this.modelManager.getSearchResultsData().setSearchForm(searchForm);
			Output.write("In CSMExSearchHelper->setConfigurationAtCurrentClass() "
							+ "New XDForm set in SearchForm->" + currentForm);
		}
		return currentForm;
	}

	private XDForm initFormAndClassForCompany(PageRequest request)throws Exception {

		// The form object id is read straight from the request rather than through
		// ExcaliburUtil.getParameter. When the discovery configuration is missing or unavailable,
		// or the id is absent, the form stays null and a SearchForm over null is still installed
		// in srData.
		XDConnection connection = UIHelper.getSavedXDConnection(request);
		XDForm currentForm = null;

		DiscoverySystemConfig discoSysConfig = this.modelManager.getDiscoverySystemConfigurations();

		if ((discoSysConfig != null) && (discoSysConfig.isAvailable())) {
			String formId = request.getParameter("SEARCH_FORM_OBJID");
			if (formId != null) {
				currentForm = discoSysConfig.getXDForm(formId, true);
			}
		}

		SearchForm searchForm = new SearchForm(currentForm, this.modelManager);
		this.modelManager.getSearchResultsData().setSearchForm(searchForm);
		return currentForm;
	}

	private String getSelectedFormName(PageRequest request) throws Exception {
		// The form name comes from SEL_CONFIG when present; otherwise from the configurations
		// listed for the content type, and last from the configuration for the form object id.
		String isAdvParam = ExcaliburUtil.getParameter(request, _handler,"isAdvanced");

		String currentFormName = ExcaliburUtil.getParameter(request, _handler,"SEL_CONFIG");
		if (currentFormName != null) {
			return currentFormName;
		} else {
			/* Logic to retrieve the form name based on the CONTENT_TYPE parameter */
			String contentType = ExcaliburUtil.getParameter(request, _handler,"CONTENT_TYPE");
			if (contentType != null) {
				DiscoverySystemConfig discoSysConfig = this.modelManager.getDiscoverySystemConfigurations();
				Configuration config = null;
				if ((discoSysConfig != null) && (discoSysConfig.isAvailable())) {
					ArrayList configNames = null;
					// Advanced searches take the advanced configurations of the content type and
					// all other searches the smart ones; only the first configuration of the list
					// is used, and an empty or null list leaves the name unresolved.
					if ("YES".equals(isAdvParam)) {
						configNames = discoSysConfig.getAdvanceConfigsForType(contentType);
					} else {
						configNames = discoSysConfig.getSmartConfigsForType(contentType);
					}
					if (configNames != null && configNames.size()>0) {
						config =  (Configuration)configNames.get(0);
					}
					if (config != null) {
						currentFormName = config.getConfigName();
					}
				}

			}

			// The object-id configuration is the last fallback, so the caller gets null only when
			// this also yields nothing.
			if (currentFormName == null) { // could not find the form name from current
				// model
				Configuration config = getConfigurationForObjID(request);
				if (config != null) {
					currentFormName = config.getConfigName();
				}
			}
		}
		return currentFormName;
	}

	private XDForm getFormAtCurrentClass(XDConnection connection,
			XDClass currentCls, String currentFormName) throws Exception {
		// Returns null unless both a form name and a class are given. The connection's form
		// options are set to generate related pointers before the form is fetched; when the class
		// has no form of that name, the form is built from a descriptor of the same name instead.
		XDForm currentForm;
		Output.write("In SDMResultEventHandler->setConfigurationAtCurrentClass()");
		Output.write("SDMResultEventHandler currentFormName:" + currentFormName
				+ " currentXDClass:" + currentCls);
		if (currentFormName != null && currentCls != null) {
			XDFormOptions xdFormOptions = connection.getXDFormOptions();
			xdFormOptions.setAutoGenerateRelatedPointer(true);
			currentForm = currentCls.getXDFormByName(currentFormName,
					xdFormOptions);
			if (currentForm == null) {
				currentForm = CommonUtils.getXDFormFromDescriptor(
						currentCls, currentFormName, xdFormOptions);
			}
			return currentForm;
		} else {
			return null;
		}
	}
	/*
	 * Get all the results based on the xdItemSet, with an unlimited batch size.
	 */
	public ResultsModel doGetAllItems(String state, PageRequest request,String event)
	throws Exception {

		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start ResultsEventHandler->doGetAllItems()", 5);
		}
		// The saved item set is given a batch size of -1 and its query is run at once, and the
		// model's own query is run after that before the same model is returned.
		ResultsModel model = getSavedModel(state, request);
		XDItemSet xdItemSet = model.getXDItemSet();
		xdItemSet.setBatchSize(-1);
		xdItemSet.executeQuery();
		if (Output.Debug) {
			Output.write("$$$$ doGetAllItems() Setting the Batch Size XDPageable.ALL_ROWS_BATCH_SIZE");
		}
		executeQuery(model);
		return model;

	}

	/* ***************************************SearchService Related Methods END
	 ***************************************
	 */

	/**
	 * Sorts the saved results and positions them at the requested item.
	 */
	public ResultsModel doSort(String state, PageRequest request,String event)
	throws Exception {

		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start ResultsEventHandler->doSort()", 5);
		}
		// The start time is taken only for the debug timing line written after the query is
		// re-run.
		long currentMillis = System.currentTimeMillis();

		ResultsModel model = getSavedModel(state, request);
		XDItemSet xdItemSet = model.getXDItemSet();
		// dscsort sorts descending, nosort passes a null direction and any other event, ascsort
		// included, sorts ascending.
		XDSortDirectionENC direction = XDSortDirectionENC.ASCENDING;
		if (event.equals("dscsort")) {
			direction = XDSortDirectionENC.DESCENDING;
		}
		if (event.equals("nosort")) {
			direction = null;
		}
		String sortClmnName = ExcaliburUtil.getParameter(request, _handler,
				"SELECTED_COLUMN_ALIAS");
		// The sort column alias and direction are merged into the model's form input, so the
		// re-executed query below returns rows in the new order.
		mergeFormInput(state, model, sortClmnName, direction,
				request);

		// Re-execute the query
		executeQuery(model);

		long timeLapsed = System.currentTimeMillis() - currentMillis;
		if (Output.Debug) {
			Output.writeWithSessionId(request,
					"End ResultsEventHandler->doSort(): Total Time: "
					+ timeLapsed + " milliseconds", 5);
		}

		// The batch size read here after the query is the divisor for the page number below.
		int currentStartIndex = model.getRelativeStartingIndex();
		int batchsize = model.getBatchSize();

		// Set the the currentItemset for destination item
		int destItemNum = 0;
		String destinationItemNumParam = ExcaliburUtil.getParameter(request,
				_handler, "DESTINATION_ITEM_NUMBER");
		if (destinationItemNumParam != null) {
			int destinationItemNum = Integer.parseInt(destinationItemNumParam);
			destItemNum = destinationItemNum;
		}
		// Unlike the query and jump events, a missing or non-positive target item becomes 0 here
		// rather than 1.
		if (destItemNum < 1) {
			destItemNum = 0;
		}

		if (Output.Debug) {
			Output.write("in SDMResultsEventHandler::dojumptoNextItem looking for item starting from :"+ destinationItemNumParam);
		}

		// After the sort the item set is moved to the page holding the target item, and the model
		// takes the new relative starting index from it.
		xdItemSet.getPageStartingAtItem(destItemNum);

		int relativeStartingItemIndex = xdItemSet.getRelativeStartingItemIndex();
		model.setRelativeStartingIndex(relativeStartingItemIndex);
		// With a batch size of 10 and target item 25, 25 / 10 + 1 gives page 3; a target of 0
		// gives page 1.
		model.setCurrentPageNumber( (destItemNum/batchsize)+1);

		return model;
	}

	/* Get a list of items from the specified index */
	public ExcaliburComponentModel doJumpToNextItem(String state, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(state, request);
		if (Output.Debug) {
			Output.write("in SDMResultsEventHandler::dojumptoNextItem");
		}

		// The item set belongs to the saved model, so paging it moves the rows that model shows.
		XDItemSet xdItemSet = model.getXDItemSet();

		int currentStartIndex = model.getRelativeStartingIndex();

		int batchSize = -1;

		String batchSizeParam = ExcaliburUtil.getParameter(request, _handler,
		"BATCH_SIZE");

		// A BATCH_SIZE parameter updates both the model and the personalization, so later searches
		// keep the new page size; without it the model's current batch size is used.
		if (batchSizeParam != null) {
			model.setBatchSize(Integer.parseInt(batchSizeParam));
			Personalize p = modelManager.getPersonalize();
			p.setResultDisplayBatchSize(batchSizeParam);
		}
		batchSize = model.getBatchSize();

		if (Output.Debug) {
			Output.write("in CESItemSelectorEventHandler::dojumptoNextItem batchsize is  :"+String.valueOf(batchSize));
		}
		int destItemNum = 0;
		String destinationItemNumParam = ExcaliburUtil.getParameter(request,
				_handler, "DESTINATION_ITEM_NUMBER");
		if (Output.Debug) {
			Output.write("in SDMResultsEventHandler::dojumptoNextItem looking for item starting from :"+ destinationItemNumParam);
		}
		if (destinationItemNumParam != null) {
			int destinationItemNum = Integer.parseInt(destinationItemNumParam);
			destItemNum = destinationItemNum;
		}
		// A missing or non-positive target item is moved to item 1, the start of the first page.
		if (destItemNum < 1) {
			destItemNum = 1;
		}

		// The item set takes the model's batch size before paging so that the page fetched matches
		// the page number computed below.
		xdItemSet.setBatchSize(batchSize);

		xdItemSet.getPageStartingAtItem(destItemNum);
		int relativeStartingItemIndex = xdItemSet.getRelativeStartingItemIndex();
		model.setRelativeStartingIndex(relativeStartingItemIndex);
		// With a batch size of 20 and target item 41, 41 / 20 + 1 gives page 3.
		model.setCurrentPageNumber( (destItemNum/batchSize)+1);

		return model;
	}

	/**
	 * Get the category path for the new local search.
	 * 
	 * @param state
	 *            The state id.
	 * @param req
	 *            The page request.
	 * @return The results model containing the category path.
	 * @throws Exception
	 *             Identifies an error.
	 */
	public ExcaliburComponentModel getCategoryPath(String state,
			PageRequest req) throws Exception {
		// TAB is read straight from the request and, when present, must be a number, which becomes
		// the active category index of the category list before its name is read.
		String clickedTab = req.getParameter("TAB");

		CategoryListManager catListMgr = srData.getCategoryListMgr();
		if (clickedTab != null) {
			catListMgr.setActiveCategoryIndex(Integer.parseInt(clickedTab));
		}
		String selectedClassName = catListMgr.getActiveCategoryName();

		// The current class is set to the active category name even when that name is null.
		setCurrentXDClass(selectedClassName);

		XDConnection connection = modelManager.getConnection();
		// The category class and the search form change only when a category is active; otherwise
		// the saved model is returned with srData unchanged.
		if (selectedClassName != null) {
			XDClass categoryClass = connection
			.getXDClassByName(selectedClassName);
			String masterFormName = this.modelManager.getSearchResultsData()
			.getSearchForm().getXDForm().getName();

			// The master form is the form with the current search form's name on the class whose
			// database name is CDM_SUPPLEMENTAL_INFO, so the current search form must exist before
			// this call.
			XDForm masterForm = connection
			.getXDClassByDBName(
					"CDM_SUPPLEMENTAL_INFO")
					.getXDFormByName(masterFormName);

			SearchForm searchForm = new SearchForm(masterForm,
					this.modelManager);

			this.modelManager.getSearchResultsData().setSearchForm(searchForm);
			// The helper moves the configuration of the new master search form to the chosen
			// category class.
			CSMExSearchHelper.setConfigurationAtCurrentClass(this.modelManager,
					categoryClass);

		}

		// The returned model is the one saved for the state; the changes above live in srData and
		// the model manager, not in this model.
		return getSavedModel(state, req);
	}

	/**
	 * Get the category path for a web service call. Creates a new results
	 * model when none is saved for the state.
	 * 
	 * @param state
	 *            The state id.
	 * @param req
	 *            The page request.
	 * @return The results model containing the category path.
	 * @throws Exception
	 *             Identifies an error.
	 */
	public ExcaliburComponentModel getCategoryPathWeb(String state,PageRequest req) throws Exception {

		if (Output.Debug) {
			Output.write("\n ***** In SDMResultsEventHandler.java1111111111111, getCategoryPath");
		}

		// Make sure that a connection is available
		XDConnection connection = UIHelper.getSavedXDConnection(req);

		// Retrieve Configuration Criteria
		String configName = ExcaliburUtil.getParameter(req, _handler,"SEL_CONFIG");
		if (Output.Debug) {
			Output.write(" ***** configName = " + configName);
		}
		String env = ExcaliburUtil.getParameter(req, _handler, "ENVIRONMENT");
		if (Output.Debug) {
			Output.write(" ***** env = " + env);
		}
		String currentClassName = ExcaliburUtil.getParameter(req, _handler,"CURRENT_CLASS_NAME");
		String contentType = ExcaliburUtil.getParameter(req, _handler,"CONTENT_TYPE");

		// check whether there is a model for the state parameter passed to the
		// service
		ResultsModel passedModel = null;

		// Any failure while reading the saved model is ignored, leaving passedModel null so that a
		// new model is created below.
		if (state != null) {
			try {
				passedModel = (ResultsModel) getSavedModel(state, req);
				if (Output.Debug) {
					Output.write("SDMResultsEventHandler getCategoryPath:model :"
							+ passedModel);
				}
			} catch (Exception e) {
			}
		}

		// Resolve the search form for the requested content type
		XDForm _xdForm = null;
		// The search form is resolved for the content type the same way as in queryItems; an
		// unknown content type ends the call with an exception.
		if (CommonUtils.isItemContentType(contentType)) {
			_xdForm = initFormAndClassForItem(state, req);
		} else if (CommonUtils.isCompanyContentType(contentType)) {
			_xdForm = initFormAndClassForCompany(req);
		} else {
			if (Output.Debug) {
				Output.write("INVALID CONTENT Type");
			}
			throw new Exception(
			"INVALID CONTENT TYPE passed to the webservice");
		}

		/* Create a ResultsModel and set it to Utility */
		ResultsModel resultsModel = passedModel;

		// A saved model is reused as it stands; only when none exists is a model built over the
		// new form's item set, saved under the state and paired with a new ItemResult in srData.
		if (resultsModel == null) {
			XDItemSet _xdItemSet = _xdForm.getXDItemSet();

			/* Set Browse Options */
			String _currentPage = ExcaliburUtil.getParameter(req, _handler,"page");
			String _invokerPage = ExcaliburUtil.getParameter(req, _handler, "invokerPage");

			// The component's configuration data supplies the browse settings of the new model.
			ResultsConfigData configData = (ResultsConfigData)((ResultsComponent) _handler).getConfigDataSource();
			resultsModel = createResultsModel(connection, _xdItemSet, state,_currentPage, _invokerPage, configData, true);

			// Save the starting Class and form in the results model
			resultsModel.setStartingXDClass(_xdForm.getQueryXDClass());
			resultsModel.setStartingXDForm(_xdForm);

			/* Sets the created model */
			ExcaliburUtil.setModel(state, getHandler().getComponentName(), req, resultsModel);
			// Save the search form and update the ModelManager with
			// ItemResult
			ItemResult itemResult = new ItemResult(new SearchForm(_xdForm, this.modelManager),this.modelManager);
			this.srData.setResult(itemResult);
		}

		// The category list is always rebuilt from the resolved form, with no bottom-class list,
		// whether the model was reused or created.
		this.setCategoryListMgr(null, _xdForm, null);

		return resultsModel;
	}

	/**
	 * Builds a new results model from the search form of the requested content
	 * type.
	 * 
	 * @param state
	 *            The state id.
	 * @param req
	 *            The page request.
	 * @return The new results model, or null if no form was found.
	 * @throws Exception
	 *             Identifies an error.
	 */
	public ExcaliburComponentModel doGetFormPropertiesNew(String state,PageRequest req) throws Exception {

		if (Output.Debug) {
			Output.write("\n ***** In SDMResultsEventHandler.java, doGetFormProperties");
		}

		// Make sure that a connection is available
		XDConnection connection = UIHelper.getSavedXDConnection(req);

		// Retrieve Configuration Criteria
		String configName = ExcaliburUtil.getParameter(req, _handler,"SEL_CONFIG");
		if (Output.Debug) {
			Output.write(" ***** configName = " + configName);
		}
		String env = ExcaliburUtil.getParameter(req, _handler, "ENVIRONMENT");
		if (Output.Debug) {
			Output.write(" ***** env = " + env);
		}
		String currentClassName = ExcaliburUtil.getParameter(req, _handler,"CURRENT_CLASS_NAME");
		String contentType = ExcaliburUtil.getParameter(req, _handler,"CONTENT_TYPE");

		// Resolve the search form for the requested content type
		XDForm _xdForm = null;
		// The form is resolved as in queryItems, and an unknown content type throws before any
		// model is built.
		if (CommonUtils.isItemContentType(contentType)) {
			_xdForm = initFormAndClassForItem(state, req);
		} else if (CommonUtils.isCompanyContentType(contentType)) {
			_xdForm = initFormAndClassForCompany(req);
		} else {
			if (Output.Debug) {
				Output.write("INVALID CONTENT Type");
			}
			throw new Exception(
			"INVALID CONTENT TYPE passed to the webservice");
		}

		/* Create a ResultsModel and set it to Utility */
		ResultsModel resultsModel = null;
		// When no form is found the method returns null and leaves srData's result and category
		// list as they were.
		if (_xdForm != null) {
			resultsModel = setupTheModelNew(state, req, _xdForm.getXDItemSet(),
					null);
			// Save the search form and update the ModelManager with
			// ItemResult
			ItemResult itemResult = new ItemResult(new SearchForm(_xdForm,
					this.modelManager), this.modelManager);
			this.srData.setResult(itemResult);

			this.setCategoryListMgr(null, _xdForm, null);

		}

		return resultsModel;
	}

	/**
	 * Handles the web compare, find similar and export events by redirecting
	 * to the matching page.
	 */
	public boolean handlRedirectEvents(String evt, String state, PageRequest req)throws Exception {

		try {
			if (Output.Debug) {
				Output.write("Start SDMResultsEventHandler->handleEvent()");
				Output.write("Inside SDM Invoke");
			}

			boolean eventHandled = false;

			String url = null;

			// Each event listed here builds a destination URL and marks the event handled; the web
			// compare, find similar and export methods also update the selection tables of the
			// results model.
			if (evt.equals("loadwebcompare")) {
				if (Output.Debug) {
					Output.write("Inside the new SDM event");
				}
				url = doWebCompare(state, req);
				eventHandled = true;
			} else if (evt.equals("loadFindSimilar")) {
				if (Output.Debug) {
					Output.write("Inside the new SDM event");
				}
				url = doFindSimilar(state, req);
				eventHandled = true;
			} else if (evt.equals("export")) {
				if (Output.Debug) {
					Output.write("Inside the export event");
				}
				url = doExport(state, req);
				eventHandled = true;
				if (Output.Debug) {
					Output.write("Inside the export event url : " + url);
					Output.write("Inside the export event eventHandled : "
							+ eventHandled);
				}
			} else {
				// Other event names go to the superclass, which reports whether it handled them;
				// no URL is set for them here, so this method does not redirect them.
				eventHandled = super.handlRedirectEvents(evt, state, req);
			}

			// The redirect happens only when an event was handled and produced a URL.
			if (eventHandled && url != null) {
				UIHelper.redirect(req, url);
			}

			return eventHandled;

		} catch (Exception e) {
			e.printStackTrace();
			// Errors are printed and wrapped in an ExcaliburException, as in handleEvent.
			throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
		}
	}

	public ExcaliburComponentModel doInitModel(String state, PageRequest req)throws Exception {

		ResultsModel resultsModel = null;
		// Make sure that a connection is available
		XDConnection connection = UIHelper.getSavedXDConnection(req);

		ResultsConfigData configData = (ResultsConfigData)((ResultsComponent) _handler).getConfigDataSource();

		String currentClassName = ExcaliburUtil.getParameter(req, _handler,"CLS_NAME");
		String pattern = null;

		// A BATCH_SIZE parameter is stored in the personalization before setupTheModel builds the
		// model and is applied to the model again afterwards; a non-numeric value makes parseInt
		// throw after the model is built.
		String _batchsizeParam = ExcaliburUtil.getParameter(req, _handler,"BATCH_SIZE");

		if (_batchsizeParam != null) {
			Personalize p = modelManager.getPersonalize();
			p.setResultDisplayBatchSize(_batchsizeParam);
			if (Output.Debug) {
				Output.write("Setting the batch size for result"+_batchsizeParam);
			}

		}
		// The superclass setupTheModel builds the model over the item set from getXDItemSet with
		// no selected pattern.
		resultsModel = setupTheModel(state, req, getXDItemSet(req), pattern);

		if (_batchsizeParam != null) {
			resultsModel.setBatchSize(Integer.parseInt(_batchsizeParam));
		}

		return resultsModel;
	}

	public String doExport(String state, PageRequest req) throws Exception {

		ResultsModel resultsModel = null;
		if (Output.Debug) {
			Output.write("Start SDMResultsEventHandler->doExport()");
		}
		long currentMillis = System.currentTimeMillis();

		// The cast requires the handling component to be an SDMResultsComponent; the configuration
		// is then read only for debug output.
		ResultsConfigData configData = (ResultsConfigData) ((SDMResultsComponent) _handler)
		.getConfigDataSource();

		/* Passes invoker component to getSavedModel */
		String invokerComponent = req.getParameter("invokerComponent");
		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() invokerComponent : "
					+ invokerComponent);

		}

		if (Output.Debug) {
			Output.write("doWebCompare(): " + invokerComponent);
		}

		// With an invokerComponent parameter the model is read from that component's saved models
		// for the state, so exports can run from a page other than the one that owns the results.
		if (invokerComponent != null) {
			resultsModel = ExcaliburUtil.getResultsModel(state, invokerComponent,
					req);
		} else {
			resultsModel = getSavedModel(state, req);
		}

		// A missing model most likely means the state has gone from the session, and the export
		// stops with an exception.
		if (resultsModel == null) {
			throw new ExcaliburException(
					"ResultsModel not available. Session has probably expired");
		}
		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() resultsModel : "
					+ resultsModel);
		}
		Enumeration enumer = req.getServletRequest().getParameterNames();

		// The object-id table keeps selected items across pages; it is changed in place below and
		// read again near the end of this method.
		Hashtable ht = resultsModel.getSelectedObjIdsAndItems(); // Get all the
		// selected
		// items from
		// the objIds
		// hashtable

		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() ht : " + ht);
			Output.write("SDMResultsEventHandler->doExport() ht.size() : "
					+ ht.size());
		}

		String allowMultipleBatchSelection = ExcaliburUtil.getParameter(req,
				_handler, "IS_MULTIPLE_SELECTION");

		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() isMultipleSelection : "
					+ allowMultipleBatchSelection);
		}
		// IS_MULTIPLE_SELECTION equal to false drops all earlier selections so that only this
		// page's checked rows count; any other value keeps selections from other pages.
		if (allowMultipleBatchSelection != null
				&& allowMultipleBatchSelection.equals("false")) {
			ht.clear();
		}

		XDItemSet currentItemset = resultsModel.getXDItemSet();
		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() currentItemset : "
					+ currentItemset);
		}
		// Start and end indexes bound the rows of the current page in the item set, with the end
		// index exclusive in the loop below.
		int startIndex = getStartIndex(resultsModel);
		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() startIndex : "
					+ startIndex);
		}

		int endIndex = getEndIndex(resultsModel);
		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() endIndex : "
					+ endIndex);
		}

		String objId = null;

		int r;

		r = startIndex;

		// Entries for rows of the current page are removed first, so rows unchecked in this
		// request drop out and the checked ones are added again from row_selection.
		for (r = startIndex; r < endIndex; r++) {
			XDItem item = currentItemset.getXDItem(r);
			if (Output.Debug) {
				Output.write("SDMResultsEventHandler->doExport() item : " + item);
			}
			objId = item.getObjectID();
			if (Output.Debug) {
				Output.write("SDMResultsEventHandler->doExport() objectid : "
						+ objId);
			}
			if (objId != null && ht.containsKey(objId)) {
				ht.remove(objId);
			}

		}

		Vector webCompareItems = new Vector();
		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() webCompareItems : "
					+ webCompareItems);
		}
		HttpServletRequest req1 = req.getServletRequest();
		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() req : " + req1);
		}
		// Each checked row arrives as a row_selection value; a request with no checked rows gives
		// null and skips the loops over it.
		String rowsSelectedParamValues[] = req1
		.getParameterValues("row_selection");
		if (Output.Debug) {
			Output
			.write("SDMResultsEventHandler->doExport() rowsSelectedParamValues : "
					+ rowsSelectedParamValues);
			if (rowsSelectedParamValues != null) {
				Output
				.write("SDMResultsEventHandler->doExport() rowsSelectedParamValues.length : "
						+ rowsSelectedParamValues.length);
			}
		}

		if (Output.Debug && rowsSelectedParamValues != null) {
			Output.write("The row_selection new: "
					+ rowsSelectedParamValues.length);
		}
		if (rowsSelectedParamValues != null) {
			for (int i = 0; i < rowsSelectedParamValues.length; i++) {
				String param = rowsSelectedParamValues[i];
				if (Output.Debug) {
					Output.write("SDMResultsEventHandler->doExport() param : "
							+ param);
				}
				if (Output.Debug) {
					Output.write("The row_selection param: " + param);
				}
				// Only values beginning with o_ are handled. For o_3_X17 the remainder is 3_X17,
				// the first underscore is at 1, the row number is 3 and the object id is X17. A
				// value with no further underscore makes substring throw, which
				// handlRedirectEvents wraps.
				if (param.indexOf("o_") == 0) {
					String rowNumFullString = param.substring(2, param.length());
					if (Output.Debug) {
						Output
						.write("SDMResultsEventHandler->doExport() rowNumAndObjId : "
								+ rowNumFullString);
					}
					int objIdStartIdx = rowNumFullString.indexOf("_");
					if (Output.Debug) {
						Output
						.write("SDMResultsEventHandler->doExport() objIdStartIdx : "
								+ objIdStartIdx);
					}
					String rowNumStr = rowNumFullString.substring(0,
							objIdStartIdx);
					if (Output.Debug) {
						Output.write("SDMResultsEventHandler->doExport() rowNum : "
								+ rowNumStr);
					}
					String objectIdString = rowNumFullString.substring(
							objIdStartIdx + 1, rowNumFullString.length());
					if (Output.Debug) {
						Output.write("SDMResultsEventHandler->doExport() objId : "
								+ objectIdString);
					}

					// The row number is an index into the item set, the same index used by the
					// page-range loop above.
					XDItem item = currentItemset
					.getXDItem(Integer.parseInt(rowNumStr));
					if (Output.Debug) {
						Output.write("SDMResultsEventHandler->doExport() item : "
								+ item);
					}
					ht.put(objectIdString, item);
					if (Output.Debug) {
						Output.write("SDMResultsEventHandler->doExport() ht : "
								+ ht);
						Output
						.write("SDMResultsEventHandler->doExport() ht.size() : "
								+ ht.size());
					}
					// Each checked row goes into its own one-entry table, keeping the checked rows
					// in request order for the list built from them below.
					Hashtable webCmpHash = new Hashtable();
					if (Output.Debug) {
						Output
						.write("SDMResultsEventHandler->doExport() webCmpHash : "
								+ webCmpHash);
					}
					webCmpHash.put(objectIdString, item);
					if (Output.Debug) {
						Output
						.write("SDMResultsEventHandler->doExport() webCmpHash : "
								+ webCmpHash);
						Output
						.write("SDMResultsEventHandler->doExport() webCmpHash.size() : "
								+ webCmpHash.size());
					}
					webCompareItems.add(webCmpHash);
					if (Output.Debug) {
						Output
						.write("SDMResultsEventHandler->doExport() webCompareItems : "
								+ webCompareItems);
						Output
						.write("SDMResultsEventHandler->doExport() webCompareItems.size() : "
								+ webCompareItems.size());
					}
				}

			}
		}

		/**************************************************************************************************/

		Hashtable ht1 = resultsModel.getSelectedRowIdsAndItems(); // Get all
		// the
		// selected
		// items
		// from
		// the
		// rowids
		// hashtable

		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() ht : " + ht1);
			Output.write("SDMResultsEventHandler->doExport() ht.size() : "
					+ ht1.size());
		}

		// The row-id table is keyed by page number and row index instead of object id and follows
		// the same clear, remove and re-add steps.
		if (allowMultipleBatchSelection != null
				&& allowMultipleBatchSelection.equals("false")) {
			ht1.clear();
		}

		startIndex = getStartIndex(resultsModel);
		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() startIndex : "
					+ startIndex);
		}

		endIndex = getEndIndex(resultsModel);
		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() endIndex : "
					+ endIndex);
		}

		objId = null;

		// The key joins the current page number and the row index with an underscore, so row 4 on
		// page 2 is 2_4.
		int currentPageNum = resultsModel.getCurrentPageNumber();
		if (Output.Debug) {
			Output
			.write("SDMResultsEventHandler->doExport() currentPageNum : "
					+ currentPageNum);
		}

		StringBuffer pageNumInStr = null;
		String pageNumAndObjId = null;

		r = startIndex;

		for (r = startIndex; r < endIndex; r++) {
			pageNumInStr = new StringBuffer();
			pageNumInStr.append(currentPageNum);
			pageNumInStr.append("_");
			pageNumInStr.append(r);

			pageNumAndObjId = pageNumInStr.toString();

			if (Output.Debug) {
				Output
				.write("SDMResultsEventHandler->doExport() itemid : "
						+ pageNumAndObjId);
			}

			if (pageNumAndObjId != null && ht1.containsKey(pageNumAndObjId)) {
				ht1.remove(pageNumAndObjId);
			}

		}

		// The row number taken from o_ values is reused with the current page number to rebuild
		// the key, so a checked row 3 on page 2 is stored under 2_3.
		if (rowsSelectedParamValues != null) {
			for (int i = 0; i < rowsSelectedParamValues.length; i++) {
				String param = rowsSelectedParamValues[i];
				if (Output.Debug) {
					Output
					.write("SDMResultsEventHandler->doExport() param : "
							+ param);
				}
				if (param.indexOf("o_") == 0) {
					String rowNumFullString = param.substring(2, param.length());
					if (Output.Debug) {
						Output
						.write("SDMResultsEventHandler->doExport() rowNumAndObjId : "
								+ rowNumFullString);
					}
					int objIdStartIdx = rowNumFullString.indexOf("_");
					if (Output.Debug) {
						Output
						.write("SDMResultsEventHandler->doExport() objIdStartIdx : "
								+ objIdStartIdx);
					}
					String rowNumStr = rowNumFullString.substring(0,
							objIdStartIdx);
					if (Output.Debug) {
						Output.write("SDMResultsEventHandler->doExport() rowNum : "
								+ rowNumStr);
					}

					XDItem item = currentItemset
					.getXDItem(Integer.parseInt(rowNumStr));
					if (Output.Debug) {
						Output.write("SDMResultsEventHandler->doExport() item : "
								+ item);
					}

					pageNumInStr = new StringBuffer();
					pageNumInStr.append(currentPageNum);
					pageNumInStr.append("_");
					pageNumInStr.append(rowNumStr);
					pageNumAndObjId = pageNumInStr.toString();

					if (Output.Debug) {
						Output
						.write("SDMResultsEventHandler->doExport() itemid : "
								+ pageNumAndObjId);
					}
					ht1.put(pageNumAndObjId, item);
					if (Output.Debug) {
						Output.write("SDMResultsEventHandler->doExport() ht : "
								+ ht1);
						Output
						.write("SDMResultsEventHandler->doExport() ht.size() : "
								+ ht1.size());
					}

				}
			}
		}

		/**************************************************************************************************/

		if (Output.Debug) {
			Output.write("webCompareItems size" + webCompareItems.size());
		}
		XDItemSet itemSet = resultsModel.getXDItemSet();
		if (Output.Debug) {
			Output
			.write("SDMResultsEventHandler->doExport() xdItemSet : "
					+ itemSet);
		}
		Vector items1 = new Vector();
		if (Output.Debug) {
			Output
			.write("SDMResultsEventHandler->doExport() items : " + items1);
		}

		// The object-id table read here holds selections from all pages, while the exported list
		// below holds only the rows checked in this request.
		Hashtable selectedItems = resultsModel.getSelectedObjIdsAndItems();
		if (Output.Debug) {
			Output
			.write("SDMResultsEventHandler->doExport() selectedItems : "
					+ selectedItems);
		}

		Enumeration enum1 = selectedItems.keys();
		if (Output.Debug) {
			Output
			.write("SDMResultsEventHandler->doExport() enumer : "
					+ enum1);
		}

		while (enum1.hasMoreElements()) {
			items1.addElement(selectedItems.get(enum1.nextElement()));
		}

		int size = webCompareItems.size();
		if (Output.Debug) {
			Output.write("SDMResultsEventHandler->doExport() size : " + size);
		}

		Vector webCmpitems = new Vector();
		if (Output.Debug) {
			Output
			.write("SDMResultsEventHandler->doExport() webCmpitems : "
					+ webCmpitems);
		}
		if (Output.Debug) {
			Output
			.write("SDMResultsEventHandler->doExport() webCmpitems.size() : "
					+ webCmpitems.size());
		}
		// Each one-entry table yields its single item, so webCmpitems lists the checked rows in
		// the order they arrived.
		for (int i = 0; i < size; i++) {
			Hashtable ht2 = (Hashtable) webCompareItems.elementAt(i);
			webCmpitems.addElement(ht2.get(ht2.keys().nextElement()));
		}

		if (Output.Debug) {
			Output.write("webCmpitems.size()  " + webCmpitems.size());
			Output
			.write("SDMResultsEventHandler->doExport() webCmpitems : "
					+ webCmpitems);
			Output
			.write("SDMResultsEventHandler->doExport() webCmpitems.size() : "
					+ webCmpitems.size());
		}

		if (Output.Debug) {
			Output
			.write("SDMResultsEventHandler->doExport() final configData.getExportDestination() : "
					+ configData.getExportDestination());
			Output
			.write("SDMResultsEventHandler->doExport() final selectedExpItems : "
					+ webCmpitems);
			Output
			.write("SDMResultsEventHandler->doExport() final xdItemSet : "
					+ itemSet);
		}

		// The export page reads the chosen items and the full item set from these state
		// attributes, so both must be set before the redirect URL is used.
		ExcaliburUtil.setStateAttribute(state, req, "EXPORT_SELECTEDITEM",
				webCmpitems);
		ExcaliburUtil.setStateAttribute(state, req, "EXPORT_XDITEMSET",
				itemSet);

		// The URL loads the export page with the same state id, which is how that page finds the
		// attributes set above.
		String url = UIHelper
		.createPageURL(req, "CESExportPage",
				"load", "STATE=" + state);

		long timeLapsed = System.currentTimeMillis() - currentMillis;
		if (Output.Debug) {
			Output
			.write("End SDMResultsEventHandler->doExport(): Total Time: "
					+ timeLapsed + " milliseconds");
		}
		return url;

	}

	/**
	 * Processes a Find Similar event
	 * 
	 * @param state
	 *            The state id for the model containing the selected items.
	 * @param req
	 *            The page request.
	 * @throws Exception
	 *             Identifies an error.
	 */

	public String doFindSimilar(String state, PageRequest req) throws Exception {

		ResultsModel resultsModel = null;
		if (Output.Debug) {
			Output.write("Start ResultsEventHandler->doCompare()");
		}
		long currentMillis = System.currentTimeMillis();

		ResultsConfigData configData = (ResultsConfigData)((SDMResultsComponent) _handler)
		.getConfigDataSource();

		// Find similar reads the model saved for this component only; it does not take an
		// invokerComponent parameter.
		resultsModel = getSavedModel(state, req);

		if (resultsModel == null) {
			throw new ExcaliburException(
					"ResultsModel not available. Session has probably expired");
		}
		Enumeration enumer = req.getServletRequest().getParameterNames();
		Hashtable ht = resultsModel.getSelectedObjIdsAndItems(); // Get all the
		// selected
		// items from
		// the objIds
		// hashtable

		String allowMultipleBatchSelection = ExcaliburUtil.getParameter(req,
				_handler, "IS_MULTIPLE_SELECTION");
		// The object-id table is synced as in doExport: cleared when multiple selection is false,
		// cleared for the current page range and refilled from the checked rows.
		if (allowMultipleBatchSelection != null
				&& allowMultipleBatchSelection.equals("false")) {
			ht.clear();
		}

		XDItemSet currentItemset = resultsModel.getXDItemSet();
		int startIndex = getStartIndex(resultsModel);
		int endIndex = getEndIndex(resultsModel);
		String objId = null;

		int r;
		r = startIndex;

		// Rows of the current page are removed so that unchecked rows drop out before the checked
		// rows are added back.
		for (r = startIndex; r < endIndex; r++) {
			XDItem item = currentItemset.getXDItem(r);
			objId = item.getObjectID();
			if (objId != null && ht.containsKey(objId)) {
				ht.remove(objId);
			}

		}

		Vector webCompareItems = new Vector();
		HttpServletRequest req1 = req.getServletRequest();
		String[] rowsSelectedParamValues = req1
		.getParameterValues("row_selection");
		if (Output.Debug && rowsSelectedParamValues != null) {
			Output.write("The row_selection new: "
					+ rowsSelectedParamValues.length);
		}
		// The o_ values are parsed as in doExport, for example o_3_X17 gives row 3 and object id
		// X17; the item comes from the model's item set by that row number.
		if (rowsSelectedParamValues != null) {
			for (int i = 0; i < rowsSelectedParamValues.length; i++) {
				String param = rowsSelectedParamValues[i];
				if (Output.Debug) {
					Output.write("The row_selection param: " + param);
				}
				if (param.indexOf("o_") == 0) {

					String rowNumFullString = param.substring(2, param.length());

					int objIdStartIdx = rowNumFullString.indexOf("_");

					String rowNumStr = rowNumFullString.substring(0,
							objIdStartIdx);
					String objectIdString = rowNumFullString.substring(
							objIdStartIdx + 1, rowNumFullString.length());

					XDItem item = currentItemset.getXDItem(Integer
							.parseInt(rowNumStr));
					ht.put(objectIdString, item);
					Hashtable webCmpHash = new Hashtable();
					webCmpHash.put(objectIdString, item);
					webCompareItems.add(webCmpHash);
				}

			}
		}

		/**************************************************************************************************/

		Hashtable ht1 = resultsModel.getSelectedRowIdsAndItems(); // Get all
		// the
		// selected
		// items
		// from
		// the
		// rowids
		// hashtable

		if (allowMultipleBatchSelection != null
				&& allowMultipleBatchSelection.equals("false")) {
			ht1.clear();
		}

		startIndex = getStartIndex(resultsModel);
		endIndex = getEndIndex(resultsModel);
		objId = null;

		// Row-id keys join the page number and row index with an underscore, as in doExport.
		int currentPageNum = resultsModel.getCurrentPageNumber();

		StringBuffer pageNumInStr = null;
		String pageNumAndObjId = null;

		r = startIndex;

		for (r = startIndex; r < endIndex; r++) {
			pageNumInStr = new StringBuffer();
			pageNumInStr.append(currentPageNum);
			pageNumInStr.append("_");
			pageNumInStr.append(r);

			pageNumAndObjId = pageNumInStr.toString();

			if (pageNumAndObjId != null && ht1.containsKey(pageNumAndObjId)) {
				ht1.remove(pageNumAndObjId);
			}

		}

		// Checked rows are stored again under the page and row key, so the model's row-id table
		// matches this request's selection on the current page.
		if (rowsSelectedParamValues != null) {
			for (int i = 0; i < rowsSelectedParamValues.length; i++) {
				String param = rowsSelectedParamValues[i];
				if (param.indexOf("o_") == 0) {
					String rowNumFullString = param.substring(2, param.length());
					int objIdStartIdx = rowNumFullString.indexOf("_");
					String rowNumStr = rowNumFullString.substring(0,
							objIdStartIdx);

					XDItem item = currentItemset.getXDItem(Integer
							.parseInt(rowNumStr));

					pageNumInStr = new StringBuffer();
					pageNumInStr.append(currentPageNum);
					pageNumInStr.append("_");
					pageNumInStr.append(rowNumStr);
					pageNumAndObjId = pageNumInStr.toString();

					ht1.put(pageNumAndObjId, item);
				}
			}
		}

		/**************************************************************************************************/

		if (Output.Debug) {
			Output.write("webCompareItems size" + webCompareItems.size());
		}
		XDItemSet itemSet = resultsModel.getXDItemSet();
		Vector items1 = new Vector();

		Hashtable selectedItems = resultsModel.getSelectedObjIdsAndItems();

		Enumeration enum1 = selectedItems.keys();
		while (enum1.hasMoreElements()) {
			items1.addElement(selectedItems.get(enum1.nextElement()));
		}

		int size = webCompareItems.size();
		Vector webCmpitems = new Vector();
		// The list handed to the next page holds one item per checked row in request order.
		for (int i = 0; i < size; i++) {
			Hashtable ht2 = (Hashtable) webCompareItems.elementAt(i);
			webCmpitems.addElement(ht2.get(ht2.keys().nextElement()));
		}

		if (Output.Debug) {
			Output.write("webCmpitems.size()  " + webCmpitems.size());
		}

		// The find-similar page reads the checked items from this state attribute under the same
		// state id.
		ExcaliburUtil.setStateAttribute(state, req, "compare_itemdetails",
				webCmpitems);

		// The destination page is fixed here, unlike doWebCompare, which takes it from the
		// component configuration.
		String url = UIHelper.createPageURL(req, "FindSimilarSearchPage",
				"load", "STATE=" + state);
		long timeLapsed = System.currentTimeMillis() - currentMillis;
		if (Output.Debug) {
			Output.write("End ResultsEventHandler->FINDSIMILAR(): url " + url);
		}
		return url;

	}

	public String doWebCompare(String state, PageRequest req) throws Exception {

		ResultsModel resultsModel = null;
		if (Output.Debug) {
			Output.write("Start ResultsEventHandler->doCompare()");
		}
		long currentMillis = System.currentTimeMillis();

		ResultsConfigData configData = (ResultsConfigData)((SDMResultsComponent) _handler).getConfigDataSource();

		String invokerComponent = req.getParameter("invokerComponent");

		if (Output.Debug) {
			Output.write("doWebCompare(): " + invokerComponent);
		}
		// As in doExport, an invokerComponent parameter selects whose saved model holds the
		// results; without it the model saved for this component is used.
		if (invokerComponent != null) {
			resultsModel = ExcaliburUtil.getResultsModel(state, invokerComponent,
					req);
		} else {
			resultsModel = getSavedModel(state, req);
		}

		if (resultsModel == null) {
			throw new ExcaliburException(
					"ResultsModel not available. Session has probably expired");
		}
		Enumeration enumer = req.getServletRequest().getParameterNames();
		// The object-id selection table is synced exactly as in doExport and doFindSimilar before
		// the compare list is built.
		Hashtable ht = resultsModel.getSelectedObjIdsAndItems(); // Get all the
		// selected
		// items from
		// the objIds
		// hashtable

		String allowMultipleBatchSelection = ExcaliburUtil.getParameter(req,
				_handler, "IS_MULTIPLE_SELECTION");
		if (allowMultipleBatchSelection != null
				&& allowMultipleBatchSelection.equals("false")) {
			ht.clear();
		}

		XDItemSet currentItemset = resultsModel.getXDItemSet();
		int startIndex = getStartIndex(resultsModel);
		int endIndex = getEndIndex(resultsModel);
		String objId = null;

		int r;
		r = startIndex;

		for (r = startIndex; r < endIndex; r++) {
			XDItem item = currentItemset.getXDItem(r);
			objId = item.getObjectID();
			if (objId != null && ht.containsKey(objId)) {
				ht.remove(objId);
			}

		}

		Vector webCompareItems = new Vector();
		HttpServletRequest req1 = req.getServletRequest();
		String[] rowsSelectedParamValues = req1
		.getParameterValues("row_selection");
		if (Output.Debug && rowsSelectedParamValues != null) {
			Output.write("The row_selection new: "
					+ rowsSelectedParamValues.length);
		}
		// Each o_ value gives a row number and an object id; the item found at that row is added
		// to the selection table and to the ordered compare list.
		if (rowsSelectedParamValues != null) {
			for (int i = 0; i < rowsSelectedParamValues.length; i++) {
				String param = rowsSelectedParamValues[i];
				if (Output.Debug) {
					Output.write("The row_selection param: " + param);
				}
				if (param.indexOf("o_") == 0) {

					String rowNumFullString = param.substring(2, param.length());

					int objIdStartIdx = rowNumFullString.indexOf("_");

					String rowNumStr = rowNumFullString.substring(0,
							objIdStartIdx);
					String objectIdString = rowNumFullString.substring(
							objIdStartIdx + 1, rowNumFullString.length());

					XDItem item = currentItemset.getXDItem(Integer
							.parseInt(rowNumStr));
					ht.put(objectIdString, item);
					Hashtable webCmpHash = new Hashtable();
					webCmpHash.put(objectIdString, item);
					webCompareItems.add(webCmpHash);
				}

			}
		}

		/**************************************************************************************************/

		Hashtable ht1 = resultsModel.getSelectedRowIdsAndItems(); // Get all
		// the
		// selected
		// items
		// from
		// the
		// rowids
		// hashtable

		if (allowMultipleBatchSelection != null
				&& allowMultipleBatchSelection.equals("false")) {
			ht1.clear();
		}

		startIndex = getStartIndex(resultsModel);
		endIndex = getEndIndex(resultsModel);
		objId = null;

		int currentPageNum = resultsModel.getCurrentPageNumber();

		StringBuffer pageNumInStr = null;
		String pageNumAndObjId = null;

		r = startIndex;

		for (r = startIndex; r < endIndex; r++) {
			pageNumInStr = new StringBuffer();
			pageNumInStr.append(currentPageNum);
			pageNumInStr.append("_");
			pageNumInStr.append(r);

			pageNumAndObjId = pageNumInStr.toString();

			if (pageNumAndObjId != null && ht1.containsKey(pageNumAndObjId)) {
				ht1.remove(pageNumAndObjId);
			}

		}

		// The page and row keyed table is refilled from the checked rows, so the model keeps both
		// views of the same selection.
		if (rowsSelectedParamValues != null) {
			for (int i = 0; i < rowsSelectedParamValues.length; i++) {
				String param = rowsSelectedParamValues[i];
				if (param.indexOf("o_") == 0) {
					String rowNumFullString = param.substring(2, param.length());
					int objIdStartIdx = rowNumFullString.indexOf("_");
					String rowNumStr = rowNumFullString.substring(0,
							objIdStartIdx);

					XDItem item = currentItemset.getXDItem(Integer
							.parseInt(rowNumStr));

					pageNumInStr = new StringBuffer();
					pageNumInStr.append(currentPageNum);
					pageNumInStr.append("_");
					pageNumInStr.append(rowNumStr);
					pageNumAndObjId = pageNumInStr.toString();

					ht1.put(pageNumAndObjId, item);
				}
			}
		}

		/**************************************************************************************************/

		if (Output.Debug) {
			Output.write("webCompareItems size" + webCompareItems.size());
		}
		XDItemSet itemSet = resultsModel.getXDItemSet();
		Vector items1 = new Vector();

		Hashtable selectedItems = resultsModel.getSelectedObjIdsAndItems();

		Enumeration enum1 = selectedItems.keys();
		while (enum1.hasMoreElements()) {
			items1.addElement(selectedItems.get(enum1.nextElement()));
		}

		int size = webCompareItems.size();
		Vector webCmpitems = new Vector();
		// One item is taken from each one-entry table, preserving the order of the checked rows.
		for (int i = 0; i < size; i++) {
			Hashtable ht2 = (Hashtable) webCompareItems.elementAt(i);
			webCmpitems.addElement(ht2.get(ht2.keys().nextElement()));
		}

		if (Output.Debug) {
			Output.write("webCmpitems.size()  " + webCmpitems.size());
		}

		ExcaliburUtil.setStateAttribute(state, req, "compare_itemdetails",
				webCmpitems);
		// The compare destination comes from the component configuration, and the state id passed
		// on lets that page read compare_itemdetails.
		String url = UIHelper.createPageURL(req,
				configData.getCompareDestination(),
				"load", "STATE=" + state);
		long timeLapsed = System.currentTimeMillis() - currentMillis;
		if (Output.Debug) {
			Output
			.write("End ResultsEventHandler->doCompare(): Total Time: "
					+ timeLapsed + " milliseconds");
		}
		return url;

	}

	/**
	 * Adds the approval status and the project/revision criteria to the search
	 * form.
	 */
	protected void setSearchPattern(PageRequest req, SearchForm searchForm) throws XDException {
		// The superclass pattern is applied first; the approval status and project or revision
		// criteria below are then written onto the helper form of the same search form.
		super.setSearchPattern(req, searchForm);

		// PROJ_REV_OPTION, CURRENT_USR_PROJECT and PROJ_COMB_REV are read straight from the
		// request and together choose the project and revision criteria below.
		String projOption = req.getParameter("PROJ_REV_OPTION");
		String theCurrentUserProject = req.getParameter("CURRENT_USR_PROJECT");

		if (Output.Debug) {
			Output.write("SDMResultsEventHandler currentProject:" + theCurrentUserProject);
			Output.write("SDMResultsEventHandler setonNewSearch projectName:"+ projOption);
		}
		//getting combined revision option in local variable so that form property can be modified

		String projCombRevisionType1=req.getParameter("PROJ_COMB_REV");
		if (Output.Debug) {
			Output.write("SDMResultsEventHandler::setSearchPattern() projCombRevisionType:"+projCombRevisionType1);
		}
		XDForm form = searchForm.getXDForm();

		form.getHelperXDForm().getXDFormProperties();

		try {

			// The approval criteria are set only when the helper form has an SDM_APPROVAL_STATUS
			// property; any error while building them is printed and the project criteria are
			// still applied.
			XDFormProperty props = form.getHelperXDForm()
			.getXDFormPropertyByDBName("SDM_APPROVAL_STATUS");

			if (Output.Debug) {
				Output.write("R18SP1:changes:form owner class: "
						+ form.getOwningXDClass());
				Output
				.write("The prop:"
						+ form.getHelperXDForm()
						.getXDFormPropertyByDBName(
								"SDM_APPROVAL_STATUS"));
			}

			if (props != null) {

				// The status starts empty and each setting switched on adds its alias value,
				// joined with a bar.
				String aprStatus = "";

				String preApr = CESUserSettings.getSettingValue(req,
						"AccessPreApprovedState");

				if (Output.Debug) {
					Output.write("APPPR: Pre approval: " + preApr);
				}

				// A setting counts as on when its value is true or yes in any case.
				if (("true".equalsIgnoreCase(preApr))
						|| ("yes".equalsIgnoreCase(preApr))) {
					aprStatus = CESUserSettings.getAliasValue(req,
							"PreApprovedState");
					if (Output.Debug) {
						Output.write("in Pre: " + aprStatus);
					}

				}

				String apr = CESUserSettings.getSettingValue(req,
						"AccessApprovedState");
				if (Output.Debug) {
					Output.write("APPPR: approval: " + apr);
				}

				if (("true".equalsIgnoreCase(apr)) || ("yes".equalsIgnoreCase(apr))) {

					String aprStatusLGC = CESUserSettings.getAliasValue(req,
							"ApprovedState");

					if (Output.Debug) {
						Output.write("APPPR aprState: " + aprStatusLGC);
					}


					// The bar is added only when a status is already present: with pre-approved
					// and approved both on the result is the pre-approved alias, a bar, then the
					// approved alias.
					if (!aprStatus.equals("")) {
						aprStatus = aprStatus + "|" + aprStatusLGC;
					} else {
						aprStatus = aprStatusLGC;
					}

					if (Output.Debug) {
						Output.write("in apr: " + aprStatus);
					}
				}

				String reject = CESUserSettings.getSettingValue(req,
						"AccessRejectedState");

				if (Output.Debug) {
					Output.write("APPPR: rejected: " + reject);
				}

				// Rejected follows the same rule, so with all three on the value holds three
				// aliases separated by two bars.
				if (("true".equalsIgnoreCase(reject))
						|| ("yes".equalsIgnoreCase(reject))) {

					if (!aprStatus.equals("")) {
						aprStatus = aprStatus + "|"
						+ CESUserSettings.getAliasValue(req,
						"RejectedState");
					} else {
						aprStatus = CESUserSettings.getAliasValue(req,
						"RejectedState");
					}

					if (Output.Debug) {
						Output.write("in Reject: " + aprStatus);
					}
				}

				Output
				.write("In SDMResultsEventHandler: setting approval status to :: "
						+ aprStatus);

				if (Output.Debug) {
					Output
					.write("In SDMResultsEventHandler: setting approval status to :: "
							+ aprStatus);
				}

				// With no setting switched on the property receives the empty string.
				props.setStringValue(aprStatus);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A missing or empty project option leaves the project and revision properties as the
		// superclass set them.
		if ((projOption == null) || (projOption.equals(""))) {
			return;
		}

		// The current-revision branch covers CURR_PROJ_CURR_REV and PROJ_COMB combined with
		// CURR_REV.
		if (("CURR_PROJ_CURR_REV".equals(projOption))
				|| (("PROJ_COMB".equals(projOption))&& (projCombRevisionType1!=null)&& (projCombRevisionType1.equals("CURR_REV")) ))
		{
			XDFormProperty props = form.getHelperXDForm()
			.getXDFormPropertyByDBName(
			"ISCURRENTREVISION");
			// The revision flag is set to YES only when the form has ISCURRENTREVISION, and the
			// project criteria in this branch are set only inside that case.
			if (props != null) {
				props.setStringValue("YES");
				XDFormProperty owned_project = form.getHelperXDForm()
				.getXDFormPropertyByDBName(
				"SDM_PLM_PROJ_NAME");
				if (Output.Debug) {
					Output.write("R18SP1:form prop: "
							+ owned_project.getOwningXDClass());
				}
				// With a current project the project property becomes that project, a bar and ALL,
				// for example P1|ALL; without one the project criteria stay unchanged.
				if (!((theCurrentUserProject == null)||(theCurrentUserProject.equals(""))) ) {
					try {
						owned_project.setStringValue(theCurrentUserProject
								+ "|" + "ALL");
						if (Output.Debug) {
							Output.write("R18SP1 Project Criteria: "
									+ owned_project.getStringValue());
						}
					} catch (Exception e) {
						if (Output.Debug) {
							Output.write(e.toString());
							e.printStackTrace();
						}

					}
				}

			}

		} else if (("CURR_PROJ_ALL_REV".equals(projOption))||(("PROJ_COMB".equals(projOption))&& (projCombRevisionType1!=null)&& (projCombRevisionType1.equals("ALL_REV")) )) {
			// The all-revisions branch covers CURR_PROJ_ALL_REV and PROJ_COMB combined with
			// ALL_REV; it sets only the project criteria, as the project, a bar and ALL.
			XDFormProperty owned_project = form.getHelperXDForm()
			.getXDFormPropertyByDBName(
			"SDM_PLM_PROJ_NAME");
			// Without a current user project there is nothing to filter on, and the method
			// returns.
			if (theCurrentUserProject == null || theCurrentUserProject.equals(""))
				return;
			try {
				owned_project.setStringValue(theCurrentUserProject + "|" + "ALL");
				if (Output.Debug) {
					Output.write("R18SP1 Project Criteria: " + owned_project.getStringValue());
				}
			} catch (Exception e) {
				if (Output.Debug) {
					Output.write(e.toString());
				}
				e.printStackTrace();
			}

		} else if ("ALL_PROJ_CURR_REV".equals(projOption)) {
			// All projects with the current revision sets only the revision flag to YES, leaving
			// the project criteria as they were.
			XDFormProperty props = form.getHelperXDForm()
			.getXDFormPropertyByDBName(
			"ISCURRENTREVISION");
			if (props != null) {
				props.setStringValue("YES");
			}
		} else if ("ALL_PROJ_ALL_REV".equals(projOption)) {
			// All projects with all revisions adds no criteria.
			if (Output.Debug) {
				Output.write("ALL_PROJ_ALL_REV");
			}
		}

	}

	/* Code Begin : Change for FindSimilar */

	/*
	 * Builds a range criteria of the given value plus and minus the given
	 * percentage.
	 */
	protected String getRangeValues(String value, String percentage) {
		if (Output.Debug) {
			Output.write("getRangeValues of sdmresultseventhandler");
		}
		// The percentage is truncated to a whole number, so 12.7 counts as 12; a value or
		// percentage that is not a number makes the Float constructor throw.
		Float Fpercentage = new Float(percentage);
		int percentageWt = Fpercentage.intValue();
		float higherLtLimit = 100 + percentageWt;
		float lowerLtLimit = 100 - percentageWt;

		if (Output.Debug) {
			Output.write("upperLtWt " + higherLtLimit);
		}

		if (Output.Debug) {
			Output.write("lowerLimitWt " + lowerLtLimit);
		}

		// The bounds are scaled by one plus and one minus the percentage: with value 200 and
		// percentage 10 the weights are 1.1 and 0.9, giving bounds of about 220 and 180.
		float higherWt = higherLtLimit / 100;
		float lowerWt = lowerLtLimit / 100;

		if (Output.Debug) {
			Output.write("upperLtWtFlt " + higherWt);
		}

		if (Output.Debug) {
			Output.write("lowerLimitWtFlt " + lowerWt);
		}

		Float Fvalue = new Float(value);
		float xvalue = Fvalue.floatValue();

		// Taking the max and min keeps the lower bound first for negative values too: -200 with 10
		// gives about -220 and -180.
		float higherRange = Math.max(xvalue * higherWt, xvalue * lowerWt);
		float lowerRange = Math.min(xvalue * higherWt, xvalue * lowerWt);

		if (Output.Debug) {
			Output.write("upperLtWtFlt " + higherRange);
		}

		if (Output.Debug) {
			Output.write("lowerLimitWtFlt " + lowerRange);
		}

		// The result is a range criteria such as >= 180.0 & <= 220.0, which
		// getUpdatedPercentageCriteria stores as the property's search value.
		String modifiedStr = ">= " + lowerRange + " & <= " + higherRange;

		if (Output.Debug) {
			Output.write("modifiedStr " + modifiedStr);
		}
		return modifiedStr;

	}

	/* Code Start : Change for FindSimilar */
	protected SearchParams getUpdatedPercentageCriteria(PageRequest req,
			SearchParams searchParams) {

		if (Output.Debug) {
			Output.write("SDMResultsEventHandler: getUpdatedPercentageCriteria");
		}

		searchParams.getParametricNameandValues();
		Vector parameterNames = new Vector();
		// The parameter names are copied into a vector before the loop, which then reads each
		// name's value and percentage from the request.
		Enumeration enumer = req.getServletRequest().getParameterNames();
		while (enumer.hasMoreElements()) {
			parameterNames
			.addElement(enumer.nextElement());
		}

		String name = null, value = null, percentageVal = null, newName = null;
		for (int i = 0; i < parameterNames.size(); i++) {
			name = (String) parameterNames.elementAt(i);


			if (Output.Debug) {
				Output.write("name in searchparams = " + name);
			}

			// Any parameter whose name contains s_ is considered, and the first two characters of
			// the name are dropped to give the property name.
			int idx = name.indexOf("s_");
			if ((name != null) && (idx >= 0)) {

				value = req.getParameter(name);
				// Empty values are skipped before the percentage lookup.
				if (value.equals("")) {
					continue;
				}
				if (Output.Debug) {
					Output.write("value = " + value);
				}
				// The percentage comes from the parameter named per_ followed by the property
				// name; for s_WEIGHT with value 50 and per_WEIGHT of 20 the criteria become the
				// range from 40 to 60.
				newName = name.substring(2);

				name = "per_" + newName;

				if (Output.Debug) {
					Output.write("percentageName= " + name);
				}

				percentageVal = req.getParameter(name);
				if (Output.Debug) {
					Output.write("percentageValue= " + percentageVal);
				}

				// Skip properties without a percentage value
				if (percentageVal == null || percentageVal.equals("")) {
					continue;
				}

				name = getRangeValues(value, percentageVal);

				if (Output.Debug) {
					Output.write("rangeValues= " + name);
				}

				if (!value.equals("")) {
					// The per_ entry is removed from the search parameters and the property's
					// range is added under the property name, so the percentage is not searched as
					// a value itself.
					searchParams.removeParametricSearchValue("per_" + newName);
					searchParams.addParametricSearchValue(newName, name,
							null, null);
				}

			}
		}

		return searchParams;
	}

	/* Code End : Change for FindSimilar */

	/*
	 * Runs the search for the request and sets up the category list for the
	 * results.
	 */
	protected void handleOnSearchEventNew(PageRequest req,
			boolean isAdvanceSearch, int pageSize, boolean isFindsimilar)
	throws Exception {
		/*
		 * Evaluate the Parameters and retrieve ResultItems from the
		 * search service
		 */

		modelManager.setCurrentScreenID(2);

		// Get SearchParams from the SearchResultsData
		SearchParams searchParams = srData.getSearchParams();
		// Populate the Search Criteria from the request
		searchParams.getAdvSearchValues(req.getServletRequest(), true, false);
		// The search parameters live in srData, so the criteria read from the request here are the
		// ones the search form receives below.
		Output.write("In CSMExResultsEventHandler:HandleOnSearchEvent(), searchParams = "
				+ searchParams);
		// Set the advanced search flag
		searchParams.setAdvancedSearch(isAdvanceSearch);
		// Get the current class name, this is set if a category is selected
		String currentXDClassName = req
		.getParameter("CURRENT_CLASS_NAME");
		Output
		.write("In CSMExResultsEventHandler:HandleOnSearchEvent() got CURRENT_CLASS_NAME value : "
				+ currentXDClassName);
		// A category chosen by the user narrows the search to that class before the new item
		// result is created.
		if (currentXDClassName != null) {
			setCurrentXDClass(currentXDClassName);
		}

		// Create a new result item
		ItemResult itemResult = null;
		// A new ItemResult replaces the previous one in srData; the batch size set on its item set
		// is the page size the caller passed in.
		createNewItemResult();
		itemResult = this.srData.getResult();
		// Set the Batch size to the requested page size
		itemResult.getItemSet().setBatchSize(pageSize);

		if (isAdvanceSearch) {
			if (itemResult != null) {

				// The parametric query timeout applies only to advanced searches and only when the
				// constant is zero or above.
				int timeoutSeconds = DiscoveryConstants.PARAMETRIC_QUERY_TIME_OUT;
				if (timeoutSeconds >= 0) {
					Output.write("In CSMExResultsEventHandler:HandleOnSearchEvent()"
							+ " Setting Timeout for PARAMETRIC SEARCH as "
							+ timeoutSeconds);
					itemResult.setTimeOutSeconds(timeoutSeconds);
				}
			}
		}

		SearchForm searchForm = itemResult.getSearchForm();

		if (Output.Debug) {
			Output.write("R18SP1:srData:"+ searchForm.getXDForm().getOwningXDClass());
		}

		// The pattern is written on the form of the new result, so the approval and project
		// criteria of setSearchPattern take part in this query.
		setSearchPattern(req, searchForm);

		// For find similar the percentage parameters are turned into range criteria before the
		// parameters reach the search form.
		if (isFindsimilar) {
			searchParams = getUpdatedPercentageCriteria(req, searchParams);
		}

		// The search criteria are set on the form together with the current user from the model
		// manager before the query runs.
		searchForm.setSearchCriteria(searchParams, this.modelManager.getUser());

		/*
		 * Execute the query and get the Result items for the specific filters
		 * in the search Parameters
		 */
		Output
		.write("In CSMExResultsEventHandler:HandleOnSearchEvent() - Calling getResultsItems inside try handleOnSearchEvent()");

		// Any error while fetching the results is logged and ends the search
		// without results.
		try {
			// The items are fetched with the session of the servlet request and the search
			// parameters built above.
			itemResult
			.getResultItems(
					SessionUtils.getI2Session(req.getServletRequest()),
					searchParams);
		} catch (InvalidContextSearchValueException e) {
			String errMsg1 = e.getMessage(); // Get the error message
			Output
			.write("In CSMExResultsEventHandler:HandleOnSearchEvent() - InvalidContextSearchValueException :"
							+ errMsg1);
			Output
			.write("In CSMExResultsEventHandler:HandleOnSearchEvent() - Internal DB Error:"
							+ e.toString());
			e.printStackTrace();
			// An invalid context value is logged and ends the search; the category list and other
			// display components are left unchanged.
			return; // return without any set results
		} catch (Exception e) {

			String errMsg1 = e.toString(); // Get the error message
			Output
			.write("In CSMExResultsEventHandler:HandleOnSearchEvent() - XDException :"
					+ errMsg1);
			e.printStackTrace();
			// Any other error is handled the same way: logged, printed and followed by a return
			// with no results set.
			return; // return without any set results
		}

		// Initiate the Category List manager
		XDClass[] classList = itemResult.getBottomClasses();
		this.setCategoryListMgr(null, (XDForm) itemResult.getSearchForm()
				.getXDForm(), classList);

		// For the CMC query event the other display components are updated too
		String eventName = ((SDMResultsComponent) _handler).getEvent(req);
		// Only the queryCMCItems event refreshes the other display components; queryItems, which
		// reaches this method the same way, does not.
		if ((eventName != null)
				&& (eventName
						.equalsIgnoreCase("queryCMCItems"))) {
			setOtherDisplayComponents(req, true, true);
		}
	}

	public ResultsModel setupTheModelNew(String state, PageRequest req,
			XDItemSet itemSet, String pattern) throws Exception {

		// Get the component ResultsConfigData config.
		ResultsConfigData configData = (ResultsConfigData) ((ResultsComponent) _handler)
		.getConfigDataSource();

		// Make sure that a connection is available
		XDConnection connection = UIHelper.getSavedXDConnection(req);
		// Without a state a new state is created, so the model built below is saved under a fresh
		// id.
		ResultsModel resultsModel = null;

		// Did the caller specify a state
		if (state == null) { // A new state seems to be needed (otherwise it should
			// be coming back through the presentation tier)
			state = ExcaliburUtil.newState(req).getId();

		}

		// The starting class and form of the model come from the item set's own form.
		XDForm currentForm = itemSet.getXDForm();

		/* Set Browse Options */
		String currentPage = ExcaliburUtil.getParameter(req, _handler, "page");
		String invokerPage = ExcaliburUtil.getParameter(req, _handler,
		"invokerPage");
		// The invoker page falls back to a request attribute when no parameter carries it.
		if (invokerPage == null) {
			invokerPage = (String)req.getAttribute("invokerPage");
		}

		/* creating new Model for search service invocation */
		resultsModel = createResultsModel(connection, itemSet, state, currentPage,
				invokerPage, configData, true);

		// Each display flag is taken from the request parameter first, then from a request
		// attribute of the same name, then from the component configuration; only true in any case
		// turns it on.
		boolean displaySubordinates = false;
		String _displaySubordinates = ExcaliburUtil.getParameter(req, _handler,
				"displaySubordinates");
		if (_displaySubordinates != null) {
			displaySubordinates = TRUE.equalsIgnoreCase(_displaySubordinates);
		} else {
			String tDisplaySubordinates = (String)req.getServletRequest().getAttribute(
			"displaySubordinates");
			if (tDisplaySubordinates != null) {
				displaySubordinates = TRUE.equalsIgnoreCase(tDisplaySubordinates);
			} else {
				displaySubordinates = configData.isDisplaySubordinates();
			}
		}

		boolean includeSubclassDEFAULTProperties = false;
		String _includeSubclassDEFAULTProperties = ExcaliburUtil.getParameter(
				req, _handler,
				"includeSubclassDEFAULTProperties");
		if (_includeSubclassDEFAULTProperties != null) {
			includeSubclassDEFAULTProperties = TRUE
			.equalsIgnoreCase(_includeSubclassDEFAULTProperties);
		} else {
			String tIncludeSubclassDEFAULTProperties = (String)req.getServletRequest().getAttribute(
			"includeSubclassDEFAULTProperties");
			if (tIncludeSubclassDEFAULTProperties != null) {
				includeSubclassDEFAULTProperties = TRUE
				.equalsIgnoreCase(tIncludeSubclassDEFAULTProperties);
			} else {
				includeSubclassDEFAULTProperties = configData
				.isIncludeSubclassDEFAULTProperties();
			}
		}

		// Get the Unique Form descriptors of this component?
		if (!configData.isShowConfigsAsPage()) {
			// Form descriptors of the query class are stored only when the configuration does not
			// show configurations as pages and the lookup returns a vector.
			Vector formDescriptors = getUniqueXDFormDescriptors(currentForm
					.getQueryXDClass());
			if (formDescriptors != null) {
				resultsModel.setUniqueXDFormDescriptors(formDescriptors);
			}
		}

		// Save the starting Class and form in the results model
		resultsModel.setStartingXDClass(currentForm.getQueryXDClass());
		resultsModel.setStartingXDForm(currentForm);
		// Set the display selection for both sub and match form
		resultsModel.setDisplaySubordinates(displaySubordinates);
		resultsModel
		.setIncludeSubclassDEFAULTProperties(includeSubclassDEFAULTProperties);
		resultsModel.setSelectedPattern(pattern);

		// Batch size from the personalization, else from the configuration
		int configurationBatchSize = (modelManager.getPersonalize())
		.getResultDisplayBatchSize();
		Output
		.write("In CSMExResultsEventHandler:setupTheModel() - Got Batch size from personalize = "
				+ configurationBatchSize);
		// A personalized batch size wins; -1 means none is set, and the configured batch size is
		// used instead.
		if (configurationBatchSize != -1) {
			resultsModel.setBatchSize(configurationBatchSize);
		} else {
			resultsModel.setBatchSize(configData.batchSize());
		}

		// Company and reference company content types switch the model to distinct search, using
		// the content type stored on the model manager.
		if (CommonUtils.isCompanyContentType(modelManager.getContentType())
				|| CommonUtils.isReferenceCompanyContentType(modelManager
						.getContentType())) {
			setDistinctSearchForCompany(resultsModel);
		}

		/* Sets created Model */
		ExcaliburUtil.setModel(state, getHandler().getComponentName(), req, resultsModel);

		// Save the search criteria in the current model
		resultsModel = setSearchCriteria(state, req);

		// The model is saved under the state before setSearchCriteria reads it, and the model
		// returned from that call is the one whose initial criteria are stored and returned.
		saveInitialSearchCriteria(resultsModel);
		return resultsModel;
	}

	protected ResultsModel createResultsModel(XDConnection connection,
			XDItemSet itemSet, String state, String currentPageNo,
			String invokerPage, ResultsConfigData configData,
			boolean createNewSearchForm) throws XDException {

		// Building SDMResultsModel here is what makes the casts to SDMResultsModel elsewhere in
		// this handler hold for models it creates.
		ResultsModel resultsModel = new SDMResultsModel(connection, itemSet,
				state, currentPageNo, invokerPage, configData,
				createNewSearchForm);

		return resultsModel;
	}

	/**
	 * Creates a child SDMResultsModel.
	 */
	protected ResultsModel createChildResultsModel(ResultsModel model,
			ResultsModel currentInstanceToExplore, XDItemSet itemSet, String state) throws XDException {

		// Child models use the same subclass, so results explored from a parent model keep the SDM
		// model behaviour.
		ResultsModel resultsModel = new SDMResultsModel(model,
				currentInstanceToExplore, itemSet, state);
		return resultsModel;
	}

}
