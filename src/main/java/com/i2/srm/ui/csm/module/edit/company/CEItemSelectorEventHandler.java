package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Event handling of the Item Selector.
 * <ul>
 * <li>init: lists the objects of the class CLS_NAME through its form
 *     FORM_NAME (DEFAULT where absent), and keeps who opened the selector:
 *     invokerPage, invokerComponent and PROPERTY_ALIAS, the property that
 *     gets the pick;</li>
 * <li>search: applies the criteria s_&lt;alias&gt; and queries again;</li>
 * <li>select: hands the object of the selected row (row_selection,
 *     o_&lt;row&gt;_&lt;objId&gt;) to the invoker and returns to its page;</li>
 * <li>cancel: returns to the invoker's page;</li>
 * <li>paging and sorting as in every results list.</li>
 * </ul>
 */
public class CEItemSelectorEventHandler extends ResultsEventHandler {

    /** State attributes that keep who opened the selector. */
    protected static final String INVOKER_PAGE = ".invokerPage";
    /**
     * Each attribute name is prefixed with the component name by key().
     */
    protected static final String INVOKER_COMPONENT = ".invokerComponent";
    protected static final String PROPERTY_ALIAS = ".propertyAlias";

    /**
     * The Constructor
     * @param handler The component handler
     */
    public CEItemSelectorEventHandler(ExcaliburComponent handler) {
	super(handler);
    }

    /**
     * Handles the selector's own events; the rest are those of a results list.
     * @param event The event
     * @param stateId The state of the selector
     * @param request The page request
     * @return ExcaliburComponentModel The results model
     * @exception ExcaliburException for eXcalibur exceptions
     */
    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
	throws ExcaliburException {
	try {
	    if (event.equals("init")) {
		return doInitModel(stateId, request);
	    }
	    if (event.equals("search")) {
		return doSearch(stateId, request);
	    }
	    if (event.equals("select")) {
		// only reached when no row was selected
		UIHelper.addAlert(request, LocalizationHelper.getLocalizedAlertMessage(request,
		    "CSM.ITEMSELECTOR.NOTHING_SELECTED"), true);
		return getSavedModel(stateId, request);
	    }
	    return super.handleEvent(event, stateId, request);
	}
	catch (ExcaliburException e) {
	    // Rethrown as is so it is not wrapped twice. Any other exception becomes an
	    // ExcaliburException carrying its message.
	    throw e;
	}
	catch (Exception e) {
	    throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
	}
    }

    /**
     * select and cancel return to the page that opened the selector.
     */
    public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception {
	if (event.equals("select")) {
	    ArrayList objIds = getSelectedObjIds(request);
	    // With nothing selected there is no redirect, so handleEvent shows the nothing-selected
	    // alert on the selector.
	    if (objIds.isEmpty()) {
		return false;
	    }
	    // Handed on before the redirect, so the invoker's model holds the pick when its page is
	    // built.
	    handOnSelection(stateId, request, objIds);
	}
	else if (!event.equals("cancel")) {
	    return false;
	}
	String page = (String) _util.getStateAttribute(stateId, request, key(INVOKER_PAGE));
	// Without a kept invoker page there is nowhere to return, so the event falls through to
	// handleEvent.
	if (page == null) {
	    return false;
	}
	// The invoker's page is called with the selector's state id and the page name.
	UIHelper.redirect(request, UIHelper.createPageURL(request, page, getReturnEvent(event),
	    "STATE=" + stateId + "&page=" + page));
	return true;
    }

    /**
     * The event the invoker's page is called back with.
     * @param event select or cancel
     * @return String
     */
    protected String getReturnEvent(String event) {
	// Both select and cancel return noop here. Subclasses choose their own event.
	return "noop";
    }

    /**
     * Sets the selected object on the invoker's property, in every row the
     * invoker edits.
     * @param stateId The state of the selector
     * @param request The page request
     * @param objIds The selected object ids
     */
    protected void handOnSelection(String stateId, PageRequest request, ArrayList objIds) throws Exception {
	String component = (String) _util.getStateAttribute(stateId, request, key(INVOKER_COMPONENT));
	String alias = (String) _util.getStateAttribute(stateId, request, key(PROPERTY_ALIAS));
	// The invoker's model is kept under the start state, keyed by the invoker component name. The
	// model of this state, if any, is taken from it next.
	ItemEditModel model = (ItemEditModel) _util.getStateAttribute(_util.getStartStateId(stateId, request),
	    request, component == null ? "" : component);
	// With no invoker model or alias, nothing is set, but the redirect still goes ahead.
	if (model == null || alias == null) {
	    return;
	}
	model = model.getEditModelGivenState(stateId);
	XDItemSet set = model.getXDItemSet();
	// The alias is looked for on the items' form first, then on the specifications' form.
	XDFormProperty prop = set.getXDForm().getXDFormPropertyByUniqueIdentificationString(alias);
	if (prop == null && model.getSpecXDItemSet() != null) {
	    set = model.getSpecXDItemSet();
	    prop = set.getXDForm().getXDFormPropertyByUniqueIdentificationString(alias);
	}
	if (prop == null) {
	    throw new ExcaliburException("eXcalibur: no property " + alias);
	}
	for (int i = 0; i < set.getNumberOfRows(); i++) {
	    // Only the first selected id is used, and it is set in every row of the set.
	    set.setStringValue(i, prop, (String) objIds.get(0));
	}
	// Marks the edit model so the edit page knows its values came from the selector.
	model.setIsComingFromItemSelector(true);
    }

    /**
     * The object ids of the selected rows: row_selection values
     * o_&lt;row&gt;_&lt;objId&gt;, several given apart or joined by |.
     * @param request The page request
     * @return ArrayList of String
     */
    protected ArrayList getSelectedObjIds(PageRequest request) {
	ArrayList list = new ArrayList();
	String[] values = ExcaliburUtil.getParameterValues(request, _handler, "row_selection");
	for (int i = 0; values != null && i < values.length; i++) {
	    StringTokenizer st = new StringTokenizer(values[i], "|");
	    while (st.hasMoreTokens()) {
		String rowId = st.nextToken();
		// Searching from index 2 skips the underscore of "o_", so "o_3_1234" gives "1234". A value
		// with no second underscore gives -1 and is skipped.
		int sep = rowId.indexOf('_', 2);
		// A repeated object id is added once. Values not starting with "o_" are ignored.
		if (rowId.startsWith("o_") && sep > 0 && !list.contains(rowId.substring(sep + 1))) {
		    list.add(rowId.substring(sep + 1));
		}
	    }
	}
	return list;
    }

    /**
     * Lists the objects of the class CLS_NAME through the form FORM_NAME.
     * @param stateId The state of the selector
     * @param request The page request
     * @return ExcaliburComponentModel The results model
     */
    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception {
	if (Output.Debug) {
	    Output.writeWithSessionId(request, "Start CEItemSelectorEventHandler->doInitModel()", 5);
	}
	String clsName = ExcaliburUtil.getParameter(request, _handler, "CLS_NAME");
	// A missing or unknown class name is an error. An absent FORM_NAME takes the class's default
	// form.
	XDClass cls = clsName == null ? null
	    : UIHelper.getSavedXDConnection(request).getXDClassByDBName(clsName);
	if (cls == null) {
	    throw new ExcaliburException("eXcalibur: no class " + clsName);
	}
	String formName = ExcaliburUtil.getParameter(request, _handler, "FORM_NAME");
	XDForm form = formName == null ? cls.getDefaultXDForm() : cls.getXDForm(formName);
	return setupTheModel(stateId, request, form.getXDItemSet(), form.getLastAppliedPattern());
    }

    /**
     * Keeps who opened the selector, then makes and queries the model.
     */
    public ResultsModel setupTheModel(String stateId, PageRequest request, XDItemSet itemSet, String pattern)
	throws Exception {
	String page = _handler.getInvokedPage(request);
	// Invoker attributes are written only when an invoked page is known. Otherwise those kept by
	// an earlier init stay.
	if (page != null) {
	    _util.setStateAttribute(stateId, request, key(INVOKER_PAGE), page);
	    _util.setStateAttribute(stateId, request, key(INVOKER_COMPONENT),
		ExcaliburUtil.getParameter(request, _handler, "invokerComponent"));
	    _util.setStateAttribute(stateId, request, key(PROPERTY_ALIAS),
		ExcaliburUtil.getParameter(request, _handler, "PROPERTY_ALIAS"));
	}
	ResultsModel model = super.setupTheModel(stateId, request, itemSet, pattern);
	// The return handler is read back from the state, so it is the kept invoker page even when
	// this call set none.
	model.setReturnHandler((String) _util.getStateAttribute(stateId, request, key(INVOKER_PAGE)));
	return model;
    }

    /**
     * Applies the search criteria s_&lt;alias&gt; to the saved model's form
     * (an empty value clears one) and queries again from the first row,
     * a page of the model's size.
     * @param stateId The state of the selector
     * @param request The page request
     * @return ResultsModel The results model
     */
    public ResultsModel doSearch(String stateId, PageRequest request) throws Exception {
	ResultsModel model = getSavedModel(stateId, request);
	XDFormProperty[] props = model.getXDItemSet().getXDForm().getExpandedXDFormProperties(true);
	for (int i = 0; i < props.length; i++) {
	    String value = ExcaliburUtil.getParameter(request, _handler,
		"s_" + props[i].getUniqueIdentificationString());
	    // An absent parameter leaves a criterion as it was. An empty one clears it to null.
	    if (value != null) {
		props[i].setStringValue(value.length() == 0 ? null : value);
	    }
	}
	// The batch size is reset to the model's page size before querying again from the first row.
	model.getXDItemSet().setBatchSize(model.getBatchSize());
	executeQuery(model);
	return model;
    }

    private String key(String name) {
	// The component-name prefix keeps the attributes of different components in one state apart.
	return _handler.getComponentName() + name;
    }
}
