/*
 * Handles events for find-similar search results, on top of the SDM results handler. handleEvent
 * sends getformproperties to a model built from the current search form's item set, and every
 * other event to the parent. handlRedirectEvents does the same for loadwebcompare: it updates the
 * model's selection maps from the rows checked on the current page, then redirects to the compare
 * page. handleOnSearchEvent builds the result and its form, applies the project and revision
 * option, turns fields given a percentage into numeric ranges, and then runs the query.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FindSimilarResultsEventHandler extends SDMResultsEventHandler {

	protected ModelManager _mm = null;

	public FindSimilarResultsEventHandler(ExcaliburComponent component, ModelManager mm) {
		super(component, mm);
	}

	public ExcaliburComponentModel handleEvent(String event, String data, PageRequest request) throws ExcaliburException {
		ResultsModel model = null;
		try {
			// Exceptions from either branch, including ExcaliburException, are wrapped again with
			// eXcalibur: in front of the message.
			if (event.equals("getformproperties")) {
				model = (ResultsModel) doGetFormProperties(data, request);
			} else {
				model = (ResultsModel) super.handleEvent(event, data, request);
			}
		} catch (Exception e) {
			throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
		}
		return model;
	}

	public ExcaliburComponentModel doGetFormProperties(String data, PageRequest request) throws Exception {
		UIHelper.getSavedXDConnection(request);
		ExcaliburUtil.getParameter(request, _handler, "SEL_CONFIG");
		modelManager.getCurrentXDClass();
		// The model is built from the item set of the search form currently held in the model
		// manager's search results data, with no class name.
		XDItemSet xdItemSet = modelManager.getSearchResultsData().getSearchForm().getXDForm().getXDItemSet();

		return setupTheModel(data, request, xdItemSet, null);
	}

	public boolean handlRedirectEvents(String event, String data, PageRequest request) throws Exception {

		boolean redirect = false;
		try {

			String url = null;

			// Only this branch sets url, so the redirect below happens here only for
			// loadwebcompare; for other events the flag from the parent is returned unchanged.
			if (event.equals("loadwebcompare")) {
				System.out.println("Inside the new SDM event");
				url = doWebCompare(data, request);
				redirect = true;
			} else {
				redirect = super.handlRedirectEvents(event, data, request);
			}
			if (redirect && url != null) {
				UIHelper.redirect(request, url);
			}
		} catch (Exception e) {
			e.printStackTrace();

			throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
		}
		return redirect;
	}

	/**
	 * Create the results model for the item set
	 */
	public ExcaliburComponentModel doInitModel(String data, PageRequest request) throws Exception {

		UIHelper.getSavedXDConnection(request);
		ResultsConfigData config = (ResultsConfigData) ((ResultsComponent) _handler).getConfigDataSource();
		ExcaliburUtil.getParameter(request, _handler, "CLS_NAME");
		String className = null;
		// className stays null, so the model is set up from the request's item set alone.
		XDItemSet itemset = getXDItemSet(request);
		ResultsModel model = setupTheModel(data, request, itemset, className);

		// When BATCH_SIZE is present it must parse as an int; otherwise NumberFormatException
		// reaches the caller.
		String batchSizeValue = ExcaliburUtil.getParameter(request, _handler, "BATCH_SIZE");
		if (batchSizeValue != null) {
			int batchSize = Integer.parseInt(batchSizeValue);
			model.setBatchSize(batchSize);
		}
		return model;
	}

	public String doWebCompare(String data, PageRequest request) throws Exception {

		System.out.println("Start ResultsEventHandler->doCompare()");

		long startTime = System.currentTimeMillis();

		ResultsConfigData config = (ResultsConfigData) ((FindSimilarResultsComponent) _handler).getConfigDataSource();
		// The saved model for this state must still exist; it supplies the item set and the two
		// selection maps updated below.
		ResultsModel model = (ResultsModel) getSavedModel(data, request);

		if (model == null)
			throw new ExcaliburException("ResultsModel not available. Session has probably expired");

		Vector selectedItems = new Vector();

		request.getServletRequest().getParameterNames();

		Hashtable itemsFromHash = model.getSelectedObjIdsAndItems();

		//This is only done for single selection
		String checkOptionValue = ExcaliburUtil.getParameter(request, _handler, "IS_MULTIPLE_SELECTION");
		// After this clear, only rows checked in the current request remain in the object-id map.
		if (checkOptionValue != null && checkOptionValue.equals("false"))
			itemsFromHash.clear();

		XDItemSet items = model.getXDItemSet();

		// Entries for every item in the current page's index range are removed first. Boxes
		// unchecked on this page therefore leave the selection, and checked ones are added back
		// from row_selection.
		int startIndex = getStartIndex(model);
		int endIndex = getEndIndex(model);

		String uniqueId = null;
		XDItem xdItem1 = null;
		for (int j = startIndex; j < endIndex; j++) {
			xdItem1 = items.getXDItem(j);
			uniqueId = xdItem1.getObjectID();
			if (uniqueId != null && itemsFromHash.containsKey(uniqueId)) {
				itemsFromHash.remove(uniqueId);
			}
		}

		Vector webCompareItems = new Vector();

		String[] values = request.getServletRequest().getParameterValues("row_selection");
		String val;

		// Each value has the form o_<row>_<objectId>. For example, o_3_AB_7 gives row 3 and object
		// id AB_7, because only the first underscore after the prefix splits them. Values without
		// the o_ prefix are skipped.
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				XDItem xdItem = null;
				val = values[i];
				if (val.indexOf("o_") == 0) {
					val = val.substring(2, val.length());
					int index = val.indexOf("_");
					String row = val.substring(0, index);
					String objId = val.substring(index + 1, val.length());
					// The row is an index into the whole item set; a non-numeric row throws
					// NumberFormatException.
					xdItem = (XDItem) items.getXDItem(Integer.parseInt(row));
					itemsFromHash.put(objId, xdItem);
					// One single-entry map per checked row, in request order, so only rows checked
					// in this request reach the compare page.
					Hashtable tempHashItems = new Hashtable();
					tempHashItems.put(objId, xdItem);
					webCompareItems.add(tempHashItems);

				}
			}
		}

		
		// The row-id map goes through the same clear, remove and re-add steps, with keys of the
		// form <page>_<row>; for example, row 13 on page 2 is stored as 2_13.
		Hashtable rowIdAndItems = model.getSelectedRowIdsAndItems();

		//This is only done for single selection
		if (checkOptionValue != null && checkOptionValue.equals("false"))
			rowIdAndItems.clear();

		startIndex = getStartIndex(model);
		endIndex = getEndIndex(model);

		int pageNumber = model.getCurrentPageNumber();
		for (int j = startIndex; j < endIndex; j++) {
			
			String uniqueId2 = pageNumber+ "_" + j;
			if (uniqueId2 != null && rowIdAndItems.containsKey(uniqueId2)) {
				rowIdAndItems.remove(uniqueId2);
			}
		}

		if(values != null) {
			for (int i = 0; i < values.length; i++) {
				XDItem xdItem = null;
				val = values[i];
				if (val.indexOf("o_") == 0) {
					val = val.substring(2, val.length());
					int index = val.indexOf("_");
					String row = val.substring(0, index);
					xdItem = (XDItem) items.getXDItem(Integer.parseInt(row));
					String uniqueId2 = pageNumber + "_" + row;
					rowIdAndItems.put(uniqueId2, xdItem);

				}
			}
		}
		System.out.println("webCompareItems size" + webCompareItems.size());
		items = model.getXDItemSet();
		
		Enumeration bb = null;

		Hashtable table = model.getSelectedObjIdsAndItems();
		bb = table.keys();
		while (bb.hasMoreElements()) {
			selectedItems.addElement(table.get(bb.nextElement()));
		}

		int siz = webCompareItems.size();
		Vector actualItems = new Vector();
		for (int i = 0; i < siz; i++) {
			Hashtable ht = (Hashtable) webCompareItems.elementAt(i);
			Enumeration xdits = ht.keys();
			// Each single-entry map is unwrapped to its item, giving the list the compare page
			// reads from compare_itemdetails.
			actualItems.addElement(ht.get(xdits.nextElement()));
		}
		System.out.println("webCmpitems.size()  " + actualItems.size());
		ExcaliburUtil.setStateAttribute(data, request, "compare_itemdetails", actualItems);
		// The compare page opens with the load event and the same STATE key, so it can find the
		// items just stored.
		String returnUrl = UIHelper.createPageURL(request, config.getCompareDestination(), "load", "STATE=" + data);

		long endTime = System.currentTimeMillis();
		long totalTime = endTime - startTime;
		System.out.println("End ResultsEventHandler->doCompare(): Total Time: " + totalTime + " milliseconds");

		return returnUrl;
	}

	protected void setSearchPattern(PageRequest request, SearchForm searchForm) throws XDException {
		// The parent's pattern is set first and then adjusted; a null or empty PROJ_REV_OPTION
		// leaves it as is.
		super.setSearchPattern(request, searchForm);
		// get the BOMs versions rule selection
		String projectName = request.getParameter("PROJ_REV_OPTION");

		System.out.println("FindSimilarResultsEventHandler setonNewSearch projectName:" + projectName);

		if (projectName != null && !projectName.equals("")) {

			XDForm form = searchForm.getXDForm();
			form.getHelperXDForm().getXDFormProperties();
			// Both current-revision options set the helper form's ISCURRENTREVISION property to
			// YES when the form has that property; the all-revision options leave it untouched.
			if ("CURR_PROJ_CURR_REV".equals(projectName)) {
				XDFormProperty islatestProperty = form.getHelperXDForm().getXDFormPropertyByDBName("ISCURRENTREVISION");
				if (islatestProperty != null) {
					islatestProperty.setStringValue("YES");
					form.getHelperXDForm().getXDFormPropertyByDBName("SDM_PLM_DOMAIN");
				}
			} else if ("CURR_PROJ_ALL_REV".equals(projectName)) {
				form.getHelperXDForm().getXDFormPropertyByDBName("SDM_PLM_DOMAIN");
			} else if ("ALL_PROJ_CURR_REV".equals(projectName)) {
				XDFormProperty islatestProperty = form.getHelperXDForm().getXDFormPropertyByDBName("ISCURRENTREVISION");
				if (islatestProperty != null)
					islatestProperty.setStringValue("YES");
			} else if ("ALL_PROJ_ALL_REV".equals(projectName)) {
				//do nothing
			}
		}
	}

	/**
	 * Builds a range string from a value and a percentage. The percentage is truncated to an int,
	 * and the value is scaled by one plus and one minus that fraction; max and min keep the bounds
	 * ordered even for negative values or percentages above 100. For example, 50 and 10 give >=
	 * 45.0 & <= 55.0. Non-numeric input throws NumberFormatException.
	 */
	protected String getRangeValues(String value, String intervalPercentage) {

		Float lowerValIntervalPer = new Float(intervalPercentage);

		float lowerInterval = 100 + lowerValIntervalPer.intValue();
		float upperInterval = 100 - lowerValIntervalPer.intValue();

		float calcLowerInterval = lowerInterval / 100;
		float calcUpperInterval = upperInterval / 100;

		Float fVal = new Float(value);

		float lowerValue = Math.max(calcLowerInterval * fVal, calcUpperInterval * fVal);
		float upperValue = Math.min(calcLowerInterval * fVal, calcUpperInterval * fVal);
		StringBuffer lowerBuff = new StringBuffer();
		lowerBuff.append(">= ");
		lowerBuff.append(upperValue);
		lowerBuff.append(" & <= ");
		lowerBuff.append(lowerValue);

		return lowerBuff.toString();

	}

	/**
	 * this method takes existing search parameters and updates search with percentage criteria if specified.
	 */
	protected SearchParams getUpdatedPercentageCriteria(PageRequest request, SearchParams params) {
		params.getParametricNameandValues();
		Vector vRequest = new Vector();
		Enumeration enumName = request.getServletRequest().getParameterNames();
		while (enumName.hasMoreElements()) {
			vRequest.addElement(enumName.nextElement());
		}
		String str = null;
		String str1 = null;

		// A parameter whose name contains s_ and whose value is non-empty is paired with per_ plus
		// the name without its first two characters. For example, s_WIDTH=50 with per_WIDTH=10
		// removes the per_WIDTH value and adds WIDTH as >= 45.0 & <= 55.0. The same params object
		// is returned.
		for (int i = 0; i < vRequest.size(); i++) {
			str1 = null;
			str = (String) vRequest.elementAt(i);
			int index = str.indexOf("s_");
			if (str != null && index >= 0) {
				String textValue = request.getParameter(str);
				if (!textValue.equals("")) {
					str1 = str.substring(2);
					String percentageKey = "per_" + str1;
					String percentageValue = request.getParameter(percentageKey);
					if (percentageValue != null && !percentageValue.equals("")) {
						String newValue = getRangeValues(textValue, percentageValue);
						if (!textValue.equals("")) {
							params.removeParametricSearchValue(percentageKey);
							params.addParametricSearchValue(str.substring(2), newValue, null, null);
						}
					}
				}
			}
		}
		return params;
	}

	/**
	 * Order matters here: the search form exists only after createNewItemResult, and the revision
	 * pattern and percentage ranges must be applied before setSearchCriteria and getResultItems.
	 */
	protected void handleOnSearchEvent(PageRequest request, boolean homeClicked) throws Exception {

		modelManager.setCurrentScreenID(2);
		long curTimer = modelManager.startTimer("handleOnSearchEvent");
		long curTimer1 = modelManager.startTimer();
		SearchParams searchParams = srData.getSearchParams();
		searchParams.getAdvSearchValues(request.getServletRequest(), true, false);
		//set to true if it is a Parametric Search
		searchParams.setAdvancedSearch(homeClicked);

		String chosenClassName = request.getParameter("CURRENT_CLASS_NAME");
		if (chosenClassName != null)
			setCurrentXDClass(chosenClassName);

		curTimer1 = modelManager.startTimer();
		setSearchObjects("ON_SEARCH", true);
		modelManager.stopTimer(curTimer1, " ");

		setOnNewSearch(request, true);
		curTimer1 = modelManager.startTimer();
		createNewItemResult();
		modelManager.stopTimer(curTimer1, "createNewItemResult");

		ItemResult result = srData.getResult();
		if (homeClicked && result != null) {
			// The parametric timeout applies only when homeClicked is true, and is skipped if the
			// constant is negative.
			int timeOut = DiscoveryConstants.PARAMETRIC_QUERY_TIME_OUT;
			if (timeOut >= 0 )
				result.setTimeOutSeconds(timeOut);
		}

		SearchForm searchForm = result.getSearchForm();
		setSearchPattern(request, searchForm);
		
		//*****Percentage Changes *******/
		
		SearchParams origSearchParams = searchParams;
		SearchParams newSearchParams = getUpdatedPercentageCriteria(request, origSearchParams);

		
		curTimer1 = modelManager.startTimer();
		searchForm.setSearchCriteria(newSearchParams, modelManager.getUser());
		
		 // If fetching results fails, the error is printed and the method returns, so bottom
		 // classes, category lists and display components are not refreshed and the outer timer is
		 // not stopped.
		 try {
		     result.getResultItems(SessionUtils.getI2Session(request.getServletRequest()), newSearchParams);
		} catch (Exception e) {
			e.toString();
		    e.printStackTrace();
		    return;
		}

		modelManager.stopTimer(curTimer1, "setSearchCriteria and getResultItems");
		XDForm xdForm = searchForm.getXDForm();
		curTimer1 = modelManager.startTimer();
		// Bottom classes are fetched here only when the queried class is itself a bottom class.
		if (xdForm.getQueryXDClass().isBottomClass()) {
			result.execGetBottomClasses(false);
		}
		getBottomClassesCount(result);
		modelManager.stopTimer(curTimer1, "getBottomClassesCount");

		XDClass[] queriedClasses = result.getBottomClasses();

		curTimer1 = modelManager.startTimer();
		setCategoryListMgr(null, result.getSearchForm().getXDForm(), queriedClasses);
		modelManager.stopTimer(curTimer1, "setCategoryListMgr");

		setOtherDisplayComponents(request, true, true);

		
		modelManager.stopTimer(curTimer, "handleOnSearchEvent");
	}
}
