package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.util.CESUserSettings;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

/**
 * This class extends the base CSMExSearchEventHandler and adds the extension
 * specific JavaScript Events
 * 
 */
public class SDMExSearchEventHandler extends CSMExSearchEventHandler {

	public SDMExSearchEventHandler(ExcaliburComponent comp, ModelManager mm) {
		super(comp, mm);
		modelManager = mm;
		// srData is taken once here, and all handler methods read and write this same object.
		srData = modelManager.getSearchResultsData();
		Output.write("Inside SDMExSearchEventHandler constructor component "
				+ comp + ", mm = " + mm + " srData " + srData);
	}

	/**
	 * This method calls the base Ex Search event handler and if the returned
	 * search model is null, so the super class hasn't handled the event
	 * completely, then it is handled by the current class
	 * 
	 * @param event
	 *            javaScript event name for which the call is made
	 * @param curStateId
	 *            current state id
	 * @param request
	 *            page request
	 * @throws ExcaliburException
	 * @return Component model
	 */

	public ExcaliburComponentModel handleEvent(String event, String curStateId,
			PageRequest request) throws ExcaliburException {
		
		if( Output.Debug ) Output.write("In handleEvent..."); //$NON-NLS-1$ 
		
		try {
			//============================================================
			Output.write("Inside SDMExSearchEventHandler.handleEvent: curStateId = " //$NON-NLS-1$
					+ curStateId + ", event = " + event); //$NON-NLS-1$
			// Before delegating, saved parametric values are copied into the stored model's form.
			// They are matched by each expanded property's unique identification string, and only
			// non-null values are written.
			CSMExSearchModel model = getModel(curStateId, request);
			if (model != null) {
				XDForm currentParametricForm = model
						.getCurrentParametricForm();
				SearchParams srParams = srData.getSearchParams();
				if (currentParametricForm != null && srParams != null) {
					XDFormProperty[] aoff = currentParametricForm
							.getHelperXDForm().getExpandedXDFormProperties(true);
					for (int i = 0; i < aoff.length; i++) {
						XDFormProperty off = aoff[i];
						String pids = off.getUniqueIdentificationString();
						SearchCriteria srcr = srParams
								.getParametricPropertyValues(pids);
						if (srcr != null && srcr._value != null) {
							off.setStringValue(srcr._value);
						}
					}
					// SDM_GET_PREV_SEARCH keeps the saved values so a later previous-search
					// request can copy them in again; every other event clears them. A null event
					// throws here and leaves as an ExcaliburException.
					if (!event.equals("SDM_GET_PREV_SEARCH")) //$NON-NLS-1$
						srParams.clearValues();
				}
			}
			// ============================================================

			String name = this._handler.getComponentName();
			// getModel reads by component name only, so the model stored for this state is
			// re-registered under the component name. super.handleEvent and the do* methods then
			// work on the model of this state.
			searchModel =  (CSMExSearchModel)ExcaliburUtil.getModel(curStateId, name, request);
			if (searchModel != null) {          	
				ExcaliburUtil.setModel(name, request, searchModel);
			}				
			// store the Ex Search model
			searchModel = (CSMExSearchModel) super.handleEvent(event,
					curStateId, request);
			
			
			// A null model means the base class did not handle the event. An event not listed here
			// leaves searchModel null, and null is returned.
			if (searchModel == null) {
				
				if (event.equals("WINTOP_FIND_SIMILAR") || event.equals("load_new")) {
					initSearch("ITEM", "INT_ITEM_WITH_SPEC", request, curStateId); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event.equals("SDM_ADVANCE_CLICK")) { //$NON-NLS-1$
					String name1 = ""; //$NON-NLS-1$
					String currentClassName = ""; //$NON-NLS-1$
					Object lastClassName = null;

					Object objName1 = request.getParameter("CURRENT_CLASS_NAME");//$NON-NLS-1$
					if (objName1 != null)
						name1 = (String) objName1;
					lastClassName = request
							.getSessionAttribute("CURRENT_CLASS_NAME_IN_HANDLER");//$NON-NLS-1$
					if (lastClassName != null)
						currentClassName = (String) lastClassName;

					Output
							.write("Inside SDMExSearchEventHandler.handleEvent: className= " //$NON-NLS-1$
									+ name1
									+ ", classNameInHandler = " + currentClassName); //$NON-NLS-1$

					//If the same class, no need for setting, otherwise set it up
			        if ((name1 != null) && !name1.equals("") && !name1.equals(currentClassName)) { //$NON-NLS-1$
			        	searchModel = doCategoryChange(curStateId, request);  	
			        	request.setSessionAttribute("CURRENT_CLASS_NAME_IN_HANDLER", name1); //$NON-NLS-1$
			        }

					searchModel = doChangeSearchTypeView(curStateId, request);
				} else if (event.equals("SDM_QUICK_SEARCH")) { //$NON-NLS-1$
					String name1 = ""; //$NON-NLS-1$
					String currentClassName = ""; //$NON-NLS-1$
					Object lastClassName = null;

					Object objName1 = request.getParameter("CURRENT_CLASS_NAME");//$NON-NLS-1$
					if (objName1 != null)
						name1 = (String) objName1;
					lastClassName = request
							.getSessionAttribute("CURRENT_CLASS_NAME_IN_HANDLER");//$NON-NLS-1$
					if (lastClassName != null)
						currentClassName = (String) lastClassName;

					Output
							.write("Inside SDMExSearchEventHandler.handleEvent: className= " //$NON-NLS-1$
									+ name1
									+ ", classNameInHandler = " + currentClassName); //$NON-NLS-1$

					//If the same class, no need for setting, otherwise set it up
			        if ((name1 != null) && !name1.equals("") && !name1.equals(currentClassName)) { //$NON-NLS-1$
			        	searchModel = doCategoryChange(curStateId, request);
			        	request.setSessionAttribute("CURRENT_CLASS_NAME_IN_HANDLER", name1); //$NON-NLS-1$
			        }

					// Order matters. The view change sets advanced mode and the form id that
					// doSearchTypeChange reads, and the configuration change then applies
					// SEL_CONFIG and rebuilds the form. Each call replaces searchModel.
					searchModel = doChangeSearchTypeView(curStateId, request);
					searchModel = doSearchTypeChange(curStateId, request);
					searchModel = doChangeSearchConfiguration(curStateId, request);
				} else if (event.equals("SDM_SEARCHABLE_FIELD_CHANGE")) { //$NON-NLS-1$
					searchModel = doChangeSearchTypeView(curStateId, request);
					searchModel = doChangeSearchConfiguration(curStateId, request);
				} else if (event.equals("SDM_GET_PREV_SEARCH")) { //$NON-NLS-1$
					// The stored model for this state is returned as it is, with the saved values
					// copied in above.
					String name1 = this._handler.getComponentName();
					searchModel = (CSMExSearchModel)ExcaliburUtil.getModel(curStateId, name1, request);
				} else if (event.equals("SDM_OTHER_COL_DISP_CLICK")) { //$NON-NLS-1$
					searchModel = doChangeSearchTypeView(curStateId, request);
					searchModel = doChangeSearchConfiguration(curStateId, request);
					searchModel = doShowHideOtherSearchFields(curStateId, request);
				} else if (event.equals("COMP_OTHER_COL_DISP_CLICK")) { //$NON-NLS-1$
					searchModel = doChangeSearchTypeView(curStateId, request);
					searchModel = doShowHideOtherSearchFields(curStateId, request);
				} else if (event.equals("SDM_CHANGE_SEARCH_TYPE")) { //$NON-NLS-1$
					searchModel = doChangeSearchTypeView(curStateId, request);
					searchModel = doSearchTypeChange(curStateId, request);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExcaliburException(e.getLocalizedMessage());
		}
		return searchModel;
	}

	/**
	 * Only VIEW_SOURCING_PROPS is handled; it redirects and returns true. Any other event returns
	 * false with no side effects.
	 */
	public boolean handlRedirectEvents(String event, String curStateId,
			PageRequest request) throws Exception {
		
		if( Output.Debug ) Output.write("In handlRedirectEvents..."); //$NON-NLS-1$ 
		
		try {
			if (event.equals("VIEW_SOURCING_PROPS")) {
				initSearch("ITEM", "INT_ITEM_WITH_SPEC", request, //$NON-NLS-1$ //$NON-NLS-2$
						curStateId);
				SearchParams srParams = null;
				XDForm currentParametricForm = searchModel
						.getCurrentParametricForm();
				String redirectParams = ""; //$NON-NLS-1$
				if (currentParametricForm != null) {
					String PLMItemId = request.getParameter("SDM_PLM_ITEM_ID");//$NON-NLS-1$
					XDFormProperty off = currentParametricForm
							.getHelperXDForm().getXDFormPropertyByDBName(
									"SDM_PLM_ITEM_ID");//$NON-NLS-1$	
					if (PLMItemId != null && off != null) {
						// For a property id "P7" and item id "X1" the parameters become
						// "s_P7=X1&STATE=" plus the model state. Without an item id or property,
						// only the STATE part follows.
						redirectParams = "s_"
								+ off.getUniqueIdentificationString() + "="
								+ PLMItemId;
					}
				}
				UIHelper.redirect(request, UIHelper.createPageURL(request,
						"SDMResultsPage", "load", redirectParams + "&STATE="
								+ searchModel.getState()));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExcaliburException(e.getLocalizedMessage());
		}
		return false;
	}

	/**
	 * This method initializes the search model and calls the doDefaultSearch
	 * Method which in turn uses the searchparams
	 * 
	 * @param type
	 * @param subtype
	 * @param request
	 * @param stateId
	 */

	private void initSearch(String type, String subtype, PageRequest request,
			String stateId) throws Exception {
		
		if( Output.Debug ) Output.write("In initSearch..."); //$NON-NLS-1$ 
		
		
		String s = request.getParameter("page");//$NON-NLS-1$		

		// Create the search model
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		// The new model is stored both under the component name and under its state plus component
		// name, so lookups with and without a state find it.
		searchModel = new CSMExSearchModel(conn, stateId, s);
		searchModel.initialize(modelManager);
		ExcaliburUtil.setModel(this._handler.getComponentName(), request,
				searchModel);		
		
		ExcaliburUtil.setModel(searchModel.getState(), this._handler.getComponentName(), 
            request, searchModel);
		
		searchModel.setCurrentScreen(Integer.parseInt("1")); //$NON-NLS-1$

		boolean storeSearchPref = true;
		String prevContentTypeFilter = (String) request
				.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY"); //$NON-NLS-1$
		// An existing session filter is kept; ITEM is only a default. The previous type is always
		// set to ITEM, so doChangeSearchTypeView will see a change when the session holds another
		// filter.
		if (prevContentTypeFilter == null) {
			request.setSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY", "ITEM"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		searchModel.setPreviouSearchType("ITEM"); //$NON-NLS-1$
		searchModel.setIsAdvancedMode(true);
		doDefaultSearch(request, storeSearchPref);
		
		

		boolean isAdv = (srData.getFindPageSearchPref().getIsAdvanced() ? false
				: true);
		DiscoverySystemConfig dsc = modelManager
				.getDiscoverySystemConfigurations();
		LocaleBuiltin i2Loc = SessionUtils.getI2Locale(request
				.getServletRequest());
		ArrayList categories = CSMExSearchHelper.getSearchTypeList(
				modelManager, i2Loc, type, false, null);
		Configuration config = null;
		String formID = null;
		// The first category whose configuration has the requested content type supplies the form
		// id. If none matches, formID stays null and is still passed on.
		for (int counter = 0; counter < categories.size(); counter++) {
			DropDownItem item = (DropDownItem) categories.get(counter);
			String name = item.getName();
			String value = item.getValue();
			config = dsc.getConfigurationForOBJ_ID(value);
			if (subtype.equals(config.getContentType())) {
				formID = value;
				break;
			}
		}

		// The form id must be in the model before performContentTypeChange, which rebuilds the
		// form from it.
		searchModel.setCurrentFormId(formID);
		performContentTypeChange(request, formID);
	}

	/**
	 * This method overrides the parent class method and returns the given
	 * search model unchanged
	 * 
	 * @param event
	 *            current java script event
	 * @param curStateId
	 *            current state id
	 * @param request
	 *            page request
	 * @throws ExcaliburException
	 * @return search model
	 */
	public CSMExSearchModel afterHandleEvent(String event, String curStateId,
			PageRequest request, CSMExSearchModel esm, boolean isEventCompleted)
			throws ExcaliburException {
		
		if( Output.Debug ) Output.write("In afterHandleEvent..."); //$NON-NLS-1$ 
		
		return esm;
	}

	// =======================================================================
	// Methods for SD Sourcing
	// =======================================================================

	/**
	 * Returns the search model
	 * 
	 * @param curState
	 *            current state id of the screen
	 * @request current page request
	 * @return CSMExSearchModel
	 * @throws ExcaliburException
	 *             , XDException
	 */

	protected CSMExSearchModel getModel(String curState, PageRequest request)
			throws ExcaliburException, XDException {
				
		if( Output.Debug ) Output.write("In getModel..."); //$NON-NLS-1$ 
		
		String name = this._handler.getComponentName();
		return (CSMExSearchModel) ExcaliburUtil.getModel(name, request);
	}

	/**
	 * This method is called to re-render the screen for the new param type
	 * selected by the user
	 * 
	 * @param curState
	 *            current state id of the screen
	 * @param request
	 *            current page request
	 * @return SearchModel
	 */
	protected CSMExSearchModel doChangeSearchTypeView(String curState,
			PageRequest request) throws Exception {
		
		if( Output.Debug ) Output.write("In doChangeSearchTypeView..."); //$NON-NLS-1$ 
		
		long startTime = System.currentTimeMillis();
		searchModel = getModel(curState, request);
		
		Output.write("Inside SDMExSearchEventHandler doChangeSearchTypeView srData " //$NON-NLS-1$
				+ srData);
		SearchPreference pSrLPref = srData.getFindPageSearchPref();
		// The negated flag is read before the setIsAdvanced call below overwrites the preference,
		// and it is what gets passed to SearchUtil.getConfiguration. performContentTypeChange
		// passes the same negated form, so keep the two in step.
		boolean oldAdvanced = (pSrLPref.getIsAdvanced() ? false : true);
		// A missing parameter counts as not advanced; only an exact, case-sensitive "YES" turns
		// advanced mode on.
		String advClick = request.getParameter("ADV_CLICK"); //$NON-NLS-1$
		if (advClick == null)
			advClick = ""; //$NON-NLS-1$
		DiscoverySystemConfig dsc = modelManager
				.getDiscoverySystemConfigurations();

		String currentformID;
		// A model without a form id takes the advanced form id from the find page preferences.
		if (searchModel.getCurrentFormId() == null) {
			currentformID = pSrLPref.getAdvFormId();
			searchModel.setCurrentFormId(currentformID);
		} else {
			currentformID = searchModel.getCurrentFormId();
		}

		Configuration config = dsc.getConfigurationForOBJ_ID(currentformID);
		String currentSearchType = config.getContentType();
		boolean isAdvanced = advClick.equals("YES");
		pSrLPref.setIsAdvanced(isAdvanced);
		searchModel.setIsAdvancedMode(isAdvanced);
		SearchPreference prevPref = new SearchPreference(pSrLPref);

		Output
				.write("In SDMExSearchEventHandler:doChangeSearchTypeView() - SearchModel  isAdvance set to " //$NON-NLS-1$
						+ isAdvanced);
		Output.write("SDMExSearchEventHandler:advClick returned YES = " + isAdvanced); //$NON-NLS-1$

		if(isAdvanced) {
			String className = request.getParameter("CURRENT_CLASS_NAME");//$NON-NLS-1$
			Output.write("In SDMExSearchEventHandler:doChangeSearchTypeView()  - CURRENT_CLASS_NAME parameter contains : "
				+ className);//$NON-NLS-1$
			// The current class only changes in advanced mode and only for a class name the
			// connection knows.
			if ((className != null) && (!className.equals(""))) {
				XDClass xdClass = modelManager.getConnection().getXDClassByName(
					className);
				if (xdClass != null) modelManager.setCurrentXDClass(xdClass);
			}		
		}

		String previousContentTypeFilter = searchModel.getPreviouSearchType();
		boolean isContentTypeFilterChange = false;
		String currentContentTypeFilter = (String) request
				.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY");//$NON-NLS-1$
		// The previous type must be non-null. A missing session filter counts as a change.
		if (!previousContentTypeFilter.equals(currentContentTypeFilter)) {
			isContentTypeFilterChange = true;
		}
		Output
				.write("In SDMExSearchEventHandler:doChangeSearchTypeView():Content Type Filter: " //$NON-NLS-1$
						+ currentContentTypeFilter);
		Output
				.write("In SDMExSearchEventHandler:doChangeSearchTypeView()  - contentTypeFilterChanged = " + isContentTypeFilterChange); //$NON-NLS-1$
		XDForm newXDForm = null;

		Configuration prevConfig = SearchUtil.getConfiguration(modelManager,
				oldAdvanced, pSrLPref);

		Output
				.write("In SDMExSearchEventHandler:doChangeSearchTypeView() - Checking to see if same content and source type exists in smart/advanced"); //$NON-NLS-1$

		/*
		 * Trying to set the current search param from the prev. search param.
		 * For ex: if you have selected PC Process Workflow in Advanced find
		 * mode then select Keyword find option, You will see PC Process
		 * Workflow as the default selected keyword type.
		 */

		if (prevConfig != null) {
			Output
					.write("In SDMExSearchEventHandler:doChangeSearchTypeView()  - prevConfig = " //$NON-NLS-1$
							+ prevConfig.getContentType()
							+ "::" + prevConfig.getSourceType()); //$NON-NLS-1$
			// Because of the negation, getConfigurationFromDSC searches the advanced
			// configurations when isAdvanced is true and the smart ones otherwise. It looks for
			// the previous config's content and source type, so a user switching modes keeps the
			// same kind of search.
			Configuration currConfig = getConfigurationFromDSC(!isAdvanced,
					prevConfig.getContentType(), prevConfig.getSourceType());
			if (currConfig != null) {
				Output
						.write("In SDMExSearchEventHandler:doChangeSearchTypeView()  - currConfig = " //$NON-NLS-1$
								+ currConfig.getContentType()
								+ "::" + currConfig.getSourceType()); //$NON-NLS-1$
				// A new form is built only when the content type differs. Otherwise newXDForm
				// stays null and is loaded from the current preference below.
				if (!currentSearchType.equals(currConfig.getContentType())) {
					if (isAdvanced)
						searchModel.getCurrentSearchPreference().setAdvFormId(
								currConfig.getStringObjID());
					else
						searchModel.getCurrentSearchPreference()
								.setSimpleFormId(currConfig.getStringObjID());
					searchModel.setCurrentFormId(currConfig.getStringObjID());

					newXDForm = CSMExSearchHelper.getXDForm(modelManager,
							request, searchModel.getCurrentSearchPreference());

				}

				// The preference records the matched config id and name even when the content type
				// did not change.
				if (isAdvanced) {
					pSrLPref.setAdvFormId(currConfig.getStringObjID());
					pSrLPref.setSelectedConfigName(currConfig.getConfigName());
					if (newXDForm != null) {
						searchModel.setCurrentParametricForm(newXDForm);
					}
					
				} else {
					pSrLPref.setSimpleFormId(currConfig.getStringObjID());
					pSrLPref.setSelectedSmartConfigName(currConfig.getConfigName());
					if (newXDForm != null) {
						searchModel.setCurrentKeywordForm(newXDForm);
					}
				}
			}
		}

		if (newXDForm == null){
			newXDForm = CSMExSearchHelper.getXDForm(modelManager, request,
					searchModel.getCurrentSearchPreference());
			Output
					.write("In SDMExSearchEventHandler:doChangeSearchTypeView():XDForm in Model was found null. It is set to the following form :: " //$NON-NLS-1$
							+ newXDForm);
			if (isAdvanced)
				searchModel.setCurrentParametricForm(newXDForm);
			else
				searchModel.setCurrentKeywordForm(newXDForm);            
		}

		// On a filter change the form is rebuilt and the method returns early, so the timing log
		// is skipped. The previous search type is only advanced when the advanced and simple
		// configurations share a content type; otherwise the next call sees a change again.
		if(isContentTypeFilterChange) {
			setSearchForm(pSrLPref, request);
			Configuration advConfig = dsc.getConfigurationForOBJ_ID(pSrLPref
					.getAdvFormId());
			Configuration simpleConfig = dsc.getConfigurationForOBJ_ID(pSrLPref
					.getSimpleFormId());
			if ((simpleConfig != null)
					&& (advConfig != null)
					&& advConfig.getContentType().equals(
							simpleConfig.getContentType())) {
				searchModel.setPreviouSearchType(currentContentTypeFilter);
			}

			return searchModel;
		} else {
			setSDMCurrentContentTypeInModel(pSrLPref);
			setXDFormForTheSelectedClass(isAdvanced, currentContentTypeFilter);
		}


		long endTime = System.currentTimeMillis();
		long totalTime = endTime - startTime;
		if( Output.Debug ) Output.write("End SDMExSearchEventHandler->doChangeSearchTypeView(): Total Time: "
				+ totalTime + " milliseconds", 5);
		return searchModel;
	}

	/**
	 * This method is called if the user selects a different find configuration
	 * from the list of find configurations show to the user
	 * 
	 * @param curState
	 *            , current state id of the screen
	 * @request , current page request
	 * @return CSMExSearchModel
	 */

	protected CSMExSearchModel doChangeSearchConfiguration(String curState,
			PageRequest request) throws Exception {
		
		if( Output.Debug ) Output.write("In doChangeSearchConfiguration..."); //$NON-NLS-1$ 
		
		long startTime = System.currentTimeMillis();
		searchModel = getModel(curState, request);
		SearchPreference search = CSMExSearchHelper.getSearchPreference(
				request, modelManager);
		String selConfig = request.getParameter("SEL_CONFIG");//$NON-NLS-1$
		Output
				.write("In SDMExSearchEventHandler:doChangeSearchConfiguration(): Selected Configuration is " //$NON-NLS-1$
						+ selConfig);
		boolean bAdv = search.getIsAdvanced();
		if (bAdv) {
			// In advanced mode an empty SEL_CONFIG keeps the old name and the posted form values
			// are merged. In simple mode the parameter is stored even when null or empty.
			if ((selConfig != null) && (!selConfig.equals(""))) { //$NON-NLS-1$
				search.setSelectedConfigName(selConfig);
			}
			//Merge the search params which has the updated value of the form.
			//This way user the values on the search form will work as expected.
			mergeSDMFormInputIntoSearchParams(request);
		} else
			search.setSelectedSmartConfigName(selConfig);
		
		// Passing null makes setSearchForm use the find page preference.
		setSearchForm(null, request);

		long endTime = System.currentTimeMillis();
		long totalTime = endTime - startTime;
		if( Output.Debug ) Output.write("End SDMExSearchEventHandler->doChangeSearchConfiguration(): Total Time: "
				+ totalTime + " milliseconds", 5);

		return searchModel;
	}

	/**
	 * When the Other Properties display is triggered this method does the
	 * necessary setting and re-renders the content
	 * 
	 * @param curState
	 *            current state id of the screen
	 * @param request
	 *            current page request
	 * @return SearchModel
	 */
	protected CSMExSearchModel doShowHideOtherSearchFields(String curState,
			PageRequest request) throws Exception {
		
		if( Output.Debug ) Output.write("In doShowHideOtherSearchFields..."); //$NON-NLS-1$ 
		
		long startTime = System.currentTimeMillis();
		searchModel = getModel(curState, request);
		SearchPreference sp = CSMExSearchHelper.getSearchPreference(request,
				modelManager);
		String otherCol = request.getParameter("OTHER_COLS");//$NON-NLS-1$
		if (otherCol == null) {
			otherCol = ""; //$NON-NLS-1$
		}
		// The preference and the model get the same flag; a missing parameter closes the other
		// properties.
		sp.setIsOtherColDispOpen(otherCol.equals("YES"));
		searchModel.setIsdisplayOtherProps(otherCol.equals("YES"));

		boolean bAdv = sp.getIsAdvanced();
		// Criteria are rebuilt first and the posted values merged after, so values the user
		// entered survive the rebuild.
		CSMExSearchHelper.initSearchCriteria(modelManager, request, bAdv);
		//Merge the search params which has the updated value of the form.
		//This way user the values on the search form will work as expected.
		mergeSDMFormInputIntoSearchParams(request);

		long endTime = System.currentTimeMillis();
		long totalTime = endTime - startTime;
		if( Output.Debug ) Output.write("End SDMExSearchEventHandler->doShowHideOtherSearchFields(): Total Time: "
				+ totalTime + " milliseconds", 5);
		return searchModel;
	}

	/***
	 * This method is called to set the search form based on the current
	 * preferences
	 * 
	 * @param pSrLPref
	 *            Search preference to be used as reference
	 * @param request
	 *            current page request
	 */
	protected void setSearchForm(SearchPreference pSrLPref, PageRequest request)
			throws Exception {
				
		if( Output.Debug ) Output.write("In setSearchForm..."); //$NON-NLS-1$ 
		
		// Null selects the find page preference, which is then stored in the model before the form
		// is built.
		if (pSrLPref == null) {
			pSrLPref = CSMExSearchHelper.getFindSearchPreference(modelManager);
		}

		searchModel.setCurrentSearchPreference(pSrLPref);

		CSMExSearchHelper.initSearchCriteria(modelManager, request, pSrLPref
				.getIsAdvanced());

		XDForm settingXDForm = CSMExSearchHelper.getXDForm(modelManager,
				request, pSrLPref);
		
		Output
				.write("In SDMExSearchEventHandler:setSearchForm() got the XDForm - " //$NON-NLS-1$
						+ settingXDForm);
		// The current class follows the form's query class, and the selected config name follows
		// the form name for the active mode.
		if (settingXDForm != null) {
			//Set the class in the model manager corresponding to the class of the parametric form.
			modelManager.setCurrentXDClass(settingXDForm.getQueryXDClass());

			if (pSrLPref.getIsAdvanced())
				pSrLPref.setSelectedConfigName(settingXDForm.getName());
			else
				pSrLPref.setSelectedSmartConfigName(settingXDForm.getName());
		}

		// A case-insensitive YES returns before the search form, the approval status, the session
		// form and the model's parametric or keyword form are set. Only the preference, the
		// criteria, the current class and the config name are updated.
		String searchDisabled = request.getParameter("SEARCH_DISABLED");//$NON-NLS-1$
		if ((searchDisabled != null)
				&& (searchDisabled.equalsIgnoreCase("YES")))//$NON-NLS-1$
			return;

		if (settingXDForm != null) {
			SearchForm searchForm = new SearchForm(settingXDForm, modelManager);
			XDForm searchXDForm = searchForm.getXDForm();
			XDFormProperty[] props = searchXDForm
					.getHelperXDForm().getXDFormProperties();
			XDFormProperty prop = searchXDForm.getHelperXDForm(
					).getXDFormPropertyByDBName("SDM_APPROVAL_STATUS");
			Output
					.write("In SDMExSearchEventHandler: setting approval status:: prop::"
							+ prop);//$NON-NLS-1$
			// Aliases of the enabled states are joined with "|" in a fixed order: pre-approved,
			// approved, rejected. A setting counts as enabled for "true" or "yes" in any case.
			// With only approved and rejected enabled the value is "<approved alias>|<rejected
			// alias>"; with none enabled an empty string is set.
			if (prop != null) {
				String value = "";//$NON-NLS-1$
				String enabled = CESUserSettings.getSettingValue(request,
						"AccessPreApprovedState");//$NON-NLS-1$
				if ("true".equalsIgnoreCase(enabled)
						|| "yes".equalsIgnoreCase(enabled)) {
					value = CESUserSettings.getAliasValue(request,
							"PreApprovedState");
				}
				enabled = CESUserSettings.getSettingValue(request,
						"AccessApprovedState");//$NON-NLS-1$
				if ("true".equalsIgnoreCase(enabled)
						|| "yes".equalsIgnoreCase(enabled)) {
					if (!(value.equals(""))) {
						value = value
								+ "|"
								+ CESUserSettings.getAliasValue(request,
										"ApprovedState");
					} else {
						value = CESUserSettings.getAliasValue(request,
								"ApprovedState");
					}
				}
				enabled = CESUserSettings.getSettingValue(request,
						"AccessRejectedState");//$NON-NLS-1$
				if ("true".equalsIgnoreCase(enabled)
						|| "yes".equalsIgnoreCase(enabled)) {
					if (!(value.equals(""))) {
						value = value
								+ "|"
								+ CESUserSettings.getAliasValue(request,
										"RejectedState");
					} else {
						value = CESUserSettings.getAliasValue(request,
								"RejectedState");
					}
				}
				Output
						.write("In SDMExSearchEventHandler: seetting approval status to :: "
								+ value);//$NON-NLS-1$
				prop.setStringValue(value);
			}
			// The session holds the XDForm taken from the SearchForm, which is the same one the
			// approval status was written to.
			request.setSessionAttribute("CES_CURRENT_SEARCH_FORM", searchXDForm);//$NON-NLS-1$
			srData.setSearchForm(searchForm);
		}

		setSDMCurrentContentTypeInModel(pSrLPref);

		// This runs even when settingXDForm is null, so the model's form for the current mode can
		// become null.
		if (pSrLPref.getIsAdvanced())
			searchModel.setCurrentParametricForm(settingXDForm);
		else
			searchModel.setCurrentKeywordForm(settingXDForm);
	}

	/****
	 * This method is called based on the current selected content type. It sets
	 * the search form for the content type by loading the config from the DSC
	 * 
	 * @param isAdvanced
	 *            search type , true indicates advanced false simple
	 * @param findType
	 *            the current content type filter; the form is only set for
	 *            "ITEM"
	 */
	protected void setXDFormForTheSelectedClass(boolean isAdvanced,
			String findType) throws Exception {
		
		if( Output.Debug ) Output.write("In setXDFormForTheSelectedClass..."); //$NON-NLS-1$ 
		
		XDForm newXDForm = null;
		if (isAdvanced) {
			newXDForm = searchModel.getCurrentParametricForm();
		} else {
			newXDForm = searchModel.getCurrentKeywordForm();
		}
		Output
				.write("In SDMExSearchEventHandler:setXDFormForTheSelectedClass():XDForm in Model : " //$NON-NLS-1$
						+ newXDForm);
		if (newXDForm != null) {
			
			// findType must be non-null, and only ITEM gets a class-specific form. Both classes
			// are dereferenced below, so ModelManager must hold a current and a starting class
			// here.
			if (findType.equals("ITEM")) { //$NON-NLS-1$
				XDClass cls = modelManager.getCurrentXDClass();
				XDClass startingClass = modelManager.getStartingXDClass();
				Output.write("Current Class in ModelManager  : " + (cls != null ? cls.getName() : "NULL")); //$NON-NLS-1$
				Output.write("Starting Class in ModelManager : " + (startingClass != null ? startingClass.getName() : "NULL")); //$NON-NLS-1$
				String startingclsnm = startingClass.getDBName();
				String clsnm = cls.getDBName();

				// When the starting and current classes match, the form is kept; otherwise it is
				// reloaded for the current class.
				if (startingclsnm == clsnm) {
					//Form without augmenting will work for you. Continue with Original Form
				} else {
					//Load new form and augment
					newXDForm = getConfigurationAtCurrentClass(cls, newXDForm,
							isAdvanced);
				}

				SearchForm searchForm = new SearchForm(newXDForm, modelManager);
				srData.setSearchForm(searchForm);
			}
		}
	}

	protected XDForm getConfigurationAtCurrentClass(XDClass cls,
			XDForm currentXDForm, boolean isAdvanced) throws Exception {
		
		if( Output.Debug ) Output.write("In getConfigurationAtCurrentClass..."); //$NON-NLS-1$ 
		
		XDForm targetXDForm = currentXDForm;
		XDFormOptions xdOptions = modelManager.getConnection()
				.getXDFormOptions();
		xdOptions.setAutoGenerateRelatedPointer(true);
		XDFormDescriptor[] forms = cls
				.getXDFormDescriptors(XDFormTypeENC.SEARCH);
		XDFormDescriptor form = null;
		
		String currentFormName = currentXDForm.getName();
		String currentClassName = cls.getLabel();
		
		if (Output.Debug) {
			Output
				.write(">>>Current Form Name : " + currentFormName + " Current Class Name : " + currentClassName);
		}
		
		int targetformIndex = -1;
		boolean loadFormWithoutAugmenting = true;
		// Forms are matched by name. A match owned by a class with the same label wins at once;
		// otherwise the first name match is kept. The flag is false only for an owner-label match
		// and picks which getXDForm overload is used.
		for (int index = 0; index < forms.length; index++) {
			String formname = forms[index].getName();
			String xdclsname = forms[index].getOwningXDClassLabel();
			
			if (Output.Debug) {
				Output.write("\tView Type at : " + index + " is : " + forms[index]);
			}
			
			if (currentFormName.equals(formname)) {
				//Form Name matches. Checking for Class names
				if (currentClassName.equals(xdclsname)) {
					//Target form to be loaded without augmenting
					if (Output.Debug) { 
						Output.write("\tCurrent and Owner XDClass for the seleted form is the same. Loading form without augmenting...");
					}
					targetformIndex = index;
					loadFormWithoutAugmenting = false;
					break;
				}
				//Save the current index in target form index
				//The next matching form will be picked up
				if (Output.Debug) {
					Output.write("\tCurrent and Owner XDClass for the seleted form is NOT the same. Loading form by augmenting...");
				}
				if (targetformIndex == -1)
					targetformIndex = index;
			}
		}
		// With no name match, the passed form is returned and the model's forms are left as they
		// are.
		if (targetformIndex != -1) {
			form = forms[targetformIndex];
			if (loadFormWithoutAugmenting) {
				targetXDForm = cls.getXDForm(form, true, xdOptions);
			}
			else {
				targetXDForm = cls.getXDForm(form, xdOptions);
			}
			// A failed load falls back to the passed form, so the caller never gets null from a
			// non-null input.
			if(targetXDForm == null) {
				if (Output.Debug) {
					Output.write("\tUnable to load form... Using form being passed.");
				}
				targetXDForm = currentXDForm;							
			}
			
			if (isAdvanced){
				searchModel.setCurrentParametricForm(targetXDForm);
			}
			else{
				searchModel.setCurrentKeywordForm(targetXDForm);
			}
		}
		return targetXDForm;
	}

	/***
	 * Returns the configuration matching the criteria
	 * 
	 * @param isAdvSearch
	 *            true looks up the smart configurations, false the advanced
	 *            configurations
	 * @param contentType
	 *            content type of the search criteria for which the config is to
	 *            be obtained
	 * @param sourceType
	 *            source type of the search criteria for which the config is to
	 *            be obtained
	 * @return Configuration configuration matching the content and source type
	 *         based on the isadvanced parameter.
	 */
	protected Configuration getConfigurationFromDSC(boolean isAdvSearch,
			String contentType, String sourceType) throws XDException,
			DiscoveryException {
		
		if( Output.Debug ) Output.write("In getConfigurationFromDSC..."); //$NON-NLS-1$ 
		
		// A missing or empty content or source type returns null without a lookup.
		if (contentType == null || contentType.equals(""))
			return null;

		if (sourceType == null || sourceType.equals(""))
			return null;

		DiscoverySystemConfig dsc = modelManager
				.getDiscoverySystemConfigurations();
		Configuration config = null;
		ArrayList searchConfigs = null;

		// true searches the smart configurations and false the advanced ones; the first entry
		// matching both types wins.
		if (isAdvSearch)
			searchConfigs = dsc.getSmartConfigs();
		else
			searchConfigs = dsc.getAdvanceConfigs();

		if ((searchConfigs != null) && searchConfigs.size() > 0) {
			Configuration entry = null;

			for (int index = 0; index < searchConfigs.size(); index++) {
				config = (Configuration) searchConfigs.get(index);
				if (config.getContentType().equals(contentType)
						&& config.getSourceType().equals(sourceType))
					return config;
			}
		}

		return null;
	}

	/**
	 * This method is called when content type is chaged
	 * 
	 * @param curState
	 *            , current state for which the event is called
	 * @param request
	 *            , page request
	 * @return SearchModel
	 */
	protected CSMExSearchModel doSDMContentTypeChange(String curState,
			PageRequest request) throws Exception {
				
		if( Output.Debug ) Output.write("In doSDMContentTypeChange..."); //$NON-NLS-1$ 
		
		long startTime = System.currentTimeMillis();
		searchModel = getModel(curState, request);

		// The id may be missing; it is stored and passed on as it is.
		String currentformID = request.getParameter("SEARCH_FORM_OBJID");//$NON-NLS-1$

		searchModel.setCurrentFormId(currentformID);
		performContentTypeChange(request, currentformID);

		long endTime = System.currentTimeMillis();
		long totalTime = endTime - startTime;
		if( Output.Debug ) Output.write("End CSMExSearchEventHandler->doContentTypeChange(): Total Time: "
				+ totalTime + " milliseconds", 5);

		return searchModel;
	}

	/**
	 * This method is called when search type is changed
	 * 
	 * @param curState
	 *            , current state for which the event is called
	 * @param request
	 *            , page request
	 * @return SearchModel
	 */
	protected CSMExSearchModel doSearchTypeChange(String curState,
			PageRequest request) throws Exception {
				
		if( Output.Debug ) Output.write("In doSearchTypeChange..."); //$NON-NLS-1$ 
		
		long startTime = System.currentTimeMillis();
		searchModel = getModel(curState, request);

		//The form is fetched based on the content type the user selects
		//(through filter mechanism)
		String searchType = request.getParameter("SearchType");//$NON-NLS-1$
		// The session filter is replaced even when SearchType is missing, and it stays replaced
		// when the category list below is empty.
		request.setSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY", searchType); //$NON-NLS-1$

		//Use the first form which shows up in the list of configs for this search type

		String currentformID = searchModel.getCurrentFormId();
		boolean isAdvanced = searchModel.isAdvancedMode();

		LocaleBuiltin i2Loc = SessionUtils.getI2Locale(request
				.getServletRequest());
		ArrayList categories = CSMExSearchHelper
				.getSearchTypeList(modelManager, i2Loc, searchType,
						!isAdvanced, currentformID);
		// The first entry of the list becomes the form. Here performContentTypeChange runs before
		// the form id is stored, unlike in initSearch and doSDMContentTypeChange.
		if (categories.size() > 0) {
			DropDownItem item = (DropDownItem) categories.get(0);
			String value = item.getValue();
			performContentTypeChange(request, value);
			searchModel.setCurrentFormId(value);
		}

		long endTime = System.currentTimeMillis();
		long totalTime = endTime - startTime;
		if( Output.Debug ) Output.write("End SDMExSearchEventHandler->doSearchTypeChange(): Total Time: "
				+ totalTime + " milliseconds", 5);
		return searchModel;
	}

	/**
	 * This method sets the given form id in the current search preference,
	 * updates the selected configuration name and the content and source type
	 * in the model manager and then calls the setSearchForm method
	 * 
	 * @param request
	 *            pagerequest current request
	 * @param formID
	 *            id of the selected search form
	 */
	protected void performContentTypeChange(PageRequest request, String formID)
			throws Exception {
				
		if( Output.Debug ) Output.write("In performContentTypeChange..."); //$NON-NLS-1$ 

		// Both selected config names are cleared so only the names of the new configuration
		// remain.
		if (srData.getFindPageSearchPref() != null) {
			srData.getFindPageSearchPref().clearSelectedConfigName();
			srData.getFindPageSearchPref().clearSelectedSmartConfigName();
		}

		SearchPreference sp = CSMExSearchHelper.getSearchPreference(request,
				modelManager);
		Output
				.write("In SDMExSearchEventHandler:performContentTypeChange() - Selected SearchType formID is set in search model " //$NON-NLS-1$
						+ formID);
		if (sp.getIsAdvanced()) {
			sp.setAdvFormId(formID);
			Output
					.write("In SDMExSearchEventHandler:performContentTypeChange() - Advanced Results SEARCH_FORM_OBJID = " //$NON-NLS-1$
							+ sp.getAdvFormId());
		} else {
			sp.setSimpleFormId(formID);
			Output
					.write("In SDMExSearchEventHandler:performContentTypeChange() - Simple Results SEARCH_FORM_OBJID = " //$NON-NLS-1$
							+ sp.getSimpleFormId());
		}

		Output.write("In SDMExSearchEventHandler:performContentTypeChange() - Starting class in modelManager is : " //$NON-NLS-1$
						+ modelManager.getStartingXDClass());
		// The class is reset to the starting class before the configuration lookup, so a class
		// chosen in category browse does not carry into the new content type.
		modelManager.setCurrentXDClass(modelManager.getStartingXDClass());
		Configuration config = SearchUtil.getConfiguration(modelManager, !sp
				.getIsAdvanced(), sp);
		if ((config != null) && (sp != null)) {
			if (sp.getIsAdvanced()) {
				Output
						.write("In SDMExSearchEventHandler:performContentTypeChange() - Advanced Search. setting config name to : " //$NON-NLS-1$
								+ config.getConfigName());
				sp.setSelectedConfigName(config.getConfigName());
				sp.setAdvFormId(formID);
			} else {
				Output
						.write("In SDMExSearchEventHandler:performContentTypeChange() - Keyword Search. setting config name to : " //$NON-NLS-1$
								+ config.getConfigName());
				sp.setSelectedSmartConfigName(config.getConfigName());
				sp.setSimpleFormId(formID);
			}

			// Content and source type change only when a configuration is found; setSearchForm
			// below runs either way.
			modelManager.setContentType(config.getContentType());
			modelManager.setSourceType(config.getSourceType());
		}

		setSearchForm(sp, request);
	}

	protected void setSDMCurrentContentTypeInModel(SearchPreference pSrLPref)
			throws Exception {
				
		if( Output.Debug ) Output.write("In setSDMCurrentContentTypeInModel..."); //$NON-NLS-1$ 
		
		// A null form id for the active mode leaves the model's current id unchanged.
		if (pSrLPref.getIsAdvanced()) {
			if (pSrLPref.getAdvFormId() != null) {
				searchModel.setCurrentFormId(pSrLPref.getAdvFormId());
				Output
						.write("In SDMExSearchEventHandler:setCurrentContentTypeInModel() - For Advanced Search currentformID Set in searchmodel :" //$NON-NLS-1$
								+ pSrLPref.getAdvFormId());
			}
		} else {
			if (pSrLPref.getSimpleFormId() != null) {
				searchModel.setCurrentFormId(pSrLPref.getSimpleFormId());
				Output
						.write("In SDMExSearchEventHandler:setCurrentContentTypeInModel() - For Simple Search currentformID Set in searchmodel :" //$NON-NLS-1$
								+ pSrLPref.getSimpleFormId());
			}
		}
	}

	/**
	 * This method merges the entered values from the SDM XDForm into the
	 * searchparams and marks them as an advanced search
	 * @param request
	 * @throws Exception
	 */
	protected void mergeSDMFormInputIntoSearchParams(PageRequest request)
		throws Exception{
		
		if( Output.Debug ) Output.write("In mergeSDMFormInputIntoSearchParams..."); //$NON-NLS-1$ 
		
		SearchParams searchParams = srData.getSearchParams();
		// The posted values are read from the servlet request. doShowHideOtherSearchFields calls
		// this in both modes, so the params are marked advanced there either way.
		searchParams.getAdvSearchValues(request.getServletRequest(), true, false);
		searchParams.setAdvancedSearch(true);
	}

	/**
	 * This method handles the category changed public link where the user
	 * selects a different class in the category browse result.
	 * 
	 * @param curState
	 *            , current state for which the event is called
	 * @param request
	 *            , page request
	 * @return SearchModel
	 */
	protected CSMExSearchModel doCategoryChange(String curState,
			PageRequest request) throws Exception {
				
		if( Output.Debug ) Output.write("In doCategoryChange..."); //$NON-NLS-1$ 
		
		long startTime = System.currentTimeMillis();
		
		XDForm xdform = null;
		
		searchModel = getModel(curState, request);
		SearchPreference sp = searchModel.getCurrentSearchPreference();

		String className = request.getParameter("CURRENT_CLASS_NAME");//$NON-NLS-1$

		Output
				.write("+In CSMExSearchEventHandler:doCategoryChange()  - CURRENT_CLASS_NAME parameter contains : " //$NON-NLS-1$
						+ className);

		if ((className != null) && (!className.equals(""))) {
			XDClass xdClass = modelManager.getConnection().getXDClassByName(
					className);
			// An unknown class name leaves the model, the class and the search form unchanged.
			if (xdClass != null) {
				boolean isAdvanced = sp.getIsAdvanced();
				if (isAdvanced) {
					xdform = searchModel.getCurrentParametricForm();
				} else {
					xdform = searchModel.getCurrentKeywordForm();
				}
				// The model manager and the category browse object both get the class before the
				// form is looked up for it.
				modelManager.setCurrentXDClass(xdClass);
				modelManager.getCategoryBrowseObj().setBrowseCurrentXDClass(xdClass);
				if (xdform == null) {
					xdform = CSMExSearchHelper.getXDForm(modelManager, request,
							searchModel.getCurrentSearchPreference());
				}
				
				// getConfigurationAtCurrentClass also replaces the model's form for the active
				// mode when a name match is found.
				XDForm currentForm = getConfigurationAtCurrentClass(
						xdClass, xdform, isAdvanced);
				
				SearchForm searchForm = new SearchForm(currentForm, modelManager);
				srData.setSearchForm(searchForm);
			}
		}
		
		long endTime = System.currentTimeMillis();
		long totalTime = endTime - startTime;
		if( Output.Debug ) Output.write("End CSMExSearchEventHandler->doCategoryChange(): Total Time: "
				+ totalTime + " milliseconds", 5);
		return searchModel;
	}
}
