package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.CategoryBrowse;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The events of a CSM results list: load runs the search of the session's
 * search form with the criteria of the request (s_&lt;alias&gt;) and lists
 * its results; the categories of the results can be listed and searched
 * one by one; the other events (paging, sorting) are the results list's.
 */
public class CSMExResultsEventHandler extends ResultsEventHandler {

    static final String TRUE = "true";

    protected ModelManager modelManager;
    protected SearchResultsData srData;

    public CSMExResultsEventHandler(ExcaliburComponent handler, ModelManager mm) {
        super(handler);
        modelManager = mm;
        srData = mm.getSearchResultsData();
    }

    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest req)
            throws ExcaliburException {
        // Only a load aimed at this component runs a new search. It runs before super.handleEvent,
        // so the results list works on the new result.
        if (event.equals("load") && eventTargetedForThisComponent(req)) {
            try {
                handleOnSearchEvent(req, true);
            } catch (ExcaliburException e) {
                throw e;
            } catch (Exception e) {
                throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
            }
        }
        return super.handleEvent(event, stateId, req);
    }

    /**
     * Runs the search of the request: its values (s_&lt;alias&gt;, or the
     * keyword) as an advanced search or a keyword one, then lists the
     * categories of what it finds.
     */
    protected void handleOnSearchEvent(PageRequest req, boolean homeClicked) throws Exception {
        modelManager.setCurrentScreenID(2);
        SearchParams params = srData.getSearchParams();
        params.getAdvSearchValues(req.getServletRequest(), true, false);
        params.setAdvancedSearch(homeClicked);
        runSearch(req);
        // Categories are listed from the bottom classes of the new result.
        setCategoryListMgr(null, srData.getResult().getSearchForm().getXDForm(), srData.getResult().getBottomClasses());
    }

    /** Runs the session's search values on the search form. */
    private void runSearch(PageRequest req) throws Exception {
        // Order matters: a new result is made first, then its form is cleared, then the session's
        // values are set and the items fetched. Setting the values before clearing would wipe
        // them.
        createNewItemResult();
        ItemResult result = srData.getResult();
        setSearchPattern(req, result.getSearchForm());
        result.getSearchForm().setSearchCriteria(srData.getSearchParams(), modelManager.getUser());
        result.getResultItems(SessionUtils.getI2Session(req.getServletRequest()), srData.getSearchParams());
    }

    /**
     * Starts a new result on the session's search form.
     */
    public void createNewItemResult() throws ExcaliburException, XDException {
        // Throws rather than build a result with no form.
        if (srData.getSearchForm() == null) {
            throw new ExcaliburException("No search form has been chosen.");
        }
        srData.setResult(new ItemResult(srData.getSearchForm(), modelManager));
        // The HTML results are replaced together with the result, on the same form.
        modelManager.setHTMLResults(new HTMLResults(srData.getSearchForm().getXDForm()));
    }

    /**
     * Sets up the search objects: ON_SEARCH with atCurrentClass moves the
     * search form to the current class where that lies below it.
     */
    public void setSearchObjects(String mode, boolean atCurrentClass) throws Exception {
        XDClass cls = modelManager.getCurrentXDClass();
        XDForm form = srData.getSearchForm() == null ? null : srData.getSearchForm().getXDForm();
        // The form moves only for ON_SEARCH at the current class. It moves only to a class below
        // its owning class that is not already its query class.
        if ("ON_SEARCH".equals(mode) && atCurrentClass && cls != null && form != null
                && !cls.equals(form.getQueryXDClass()) && cls.isSubclassOf(form.getOwningXDClass())) {
            CSMExSearchHelper.setConfigurationAtCurrentClass(modelManager, cls);
        }
    }

    /**
     * A new search lists only the categories it finds.
     */
    public void setOnNewSearch(PageRequest req, boolean isNewSearch) {
        if (isNewSearch) {
            // The flag stays false until doShowAllBottomCategories sets it again. Until then,
            // category lists show only the classes found.
            modelManager.getPersonalize().setShowAllMatchingCategories(false);
        }
    }

    /**
     * Counts the results of each category of the result, where not done yet.
     */
    public void getBottomClassesCount(ItemResult result) throws XDException {
        // Bottom classes are computed once per result; a non-null list is kept as it is.
        if (result.getBottomClasses() == null) {
            result.execGetBottomClasses(false);
        }
    }

    /**
     * Clears the criteria of an earlier search from the form; subclasses add
     * the criteria of their own.
     */
    protected void setSearchPattern(PageRequest req, SearchForm searchForm) throws XDException {
        searchForm.getXDForm().clearAllValues();
    }

    /**
     * The rows of the last search, else of the session's search form.
     */
    public XDItemSet getXDItemSet(PageRequest req) throws Exception {
        // Falls back to the form's own rows when no search has run.
        if (srData.getResult() != null) {
            return srData.getResult().getItemSet();
        }
        if (srData.getSearchForm() == null) {
            throw new ExcaliburException("No search form has been chosen.");
        }
        return srData.getSearchForm().getXDForm().getXDItemSet();
    }

    /**
     * Builds the results model of the rows, a page of the user's page size
     * (else the configured one), and saves it for the state.
     */
    public ResultsModel setupTheModel(String state, PageRequest req, XDItemSet set, String pattern)
            throws Exception {
        ResultsConfigData config = (ResultsConfigData) ((ResultsComponent) _handler).getConfigDataSource();
        ResultsModel model = createResultsModel(UIHelper.getSavedXDConnection(req), set, state,
                ExcaliburUtil.getParameter(req, _handler, "page"),
                ExcaliburUtil.getParameter(req, _handler, "invokerPage"), config, true);
        model.setStartingXDClass(set.getXDForm().getQueryXDClass());
        model.setStartingXDForm(set.getXDForm());
        model.setSelectedPattern(pattern);
        // A page size of -1 falls back to the configured batch size.
        int batchSize = modelManager.getPersonalize().getResultDisplayBatchSize();
        set.setBatchSize(batchSize != -1 ? batchSize : config.batchSize());
        // The page is fetched from one past the set's relative starting index, e.g. index 20 gives
        // item 21.
        set.getPageStartingAtItem(set.getRelativeStartingItemIndex() + 1);
        model.setXDItemSet(set);
        // The model is saved under the state before setSearchCriteria, which reads it back from
        // there.
        ExcaliburUtil.setModel(state, _handler.getComponentName(), req, model);
        return setSearchCriteria(state, req);
    }

    protected ResultsModel createResultsModel(XDConnection conn, XDItemSet set, String state, String pageNo,
            String invokerPage, ResultsConfigData config, boolean createNewSearchForm) throws XDException {
        // Results are modelled by CSMExResultsModel, with the invoker page as the handler to
        // return to.
        ResultsModel model = new CSMExResultsModel(conn, set, _handler.getComponentName(), state, null, config,
                createNewSearchForm);
        model.setState(state);
        model.setReturnHandler(invokerPage);
        return model;
    }

    /**
     * The model saved for the state; the criteria of its search stay on the
     * form of its item set.
     */
    public ResultsModel setSearchCriteria(String state, PageRequest req) throws Exception {
        return getSavedModel(state, req);
    }

    /**
     * The criteria of the first search of a model are those of its form;
     * there is nothing more to keep.
     */
    public void saveInitialSearchCriteria(ResultsModel model) {
    }

    /**
     * Companies are listed once each: their forms hold no cross-class
     * columns that would repeat them.
     */
    public void setDistinctSearchForCompany(ResultsModel model) {
    }

    /**
     * The result forms of the class (XDFormDescriptor).
     */
    public Vector getUniqueXDFormDescriptors(XDClass cls) throws XDException {
        return new Vector(Arrays.asList(cls.getXDFormDescriptors(XDFormTypeENC.RESULT)));
    }

    /**
     * The configuration of the request's SEARCH_FORM_OBJID, or null.
     */
    public Configuration getConfigurationForObjID(PageRequest req) throws Exception {
        String objId = ExcaliburUtil.getParameter(req, _handler, "SEARCH_FORM_OBJID");
        // No SEARCH_FORM_OBJID in the request gives null, not an exception.
        return objId == null ? null : modelManager.getDiscoverySystemConfigurations().getConfigurationForOBJ_ID(objId);
    }

    public void setCurrentXDClass(String className) throws Exception {
        modelManager.setCurrentXDClass(modelManager.getConnection().getXDClassByName(className));
    }

    /**
     * Lists the categories of the search on the form: first the class the
     * form is defined on (all categories), then the classes given, else (or
     * where all are asked for) every bottom class below it, with the number
     * of results of the last search in each.
     */
    public void setCategoryListMgr(Object owner, XDForm form, XDClass[] classes) throws Exception {
        XDClass allClass = form.getOwningXDClass();
        if (classes == null || modelManager.getPersonalize().isShowAllMatchingCategories()) {
            ArrayList list = new ArrayList();
            addBottomClasses(allClass, list);
            classes = (XDClass[]) list.toArray(new XDClass[list.size()]);
        }
        ItemResult result = srData.getResult();
        // Before any search the total is 0 and the class counts are empty.
        srData.getCategoryListMgr().setCategories(allClass,
                result == null ? 0 : result.getItemSet().getTotalItemCount(), classes,
                result == null ? new Hashtable() : result.getClassCounts());
    }

    private static void addBottomClasses(XDClass cls, ArrayList list) throws XDException {
        // A class with no children is a bottom class. The walk is depth-first, so bottom classes
        // come in tree order, e.g. A with children B (child C) and D gives C, D.
        XDClass[] children = cls.getChildren();
        if (children.length == 0) {
            list.add(cls);
        }
        for (int i = 0; i < children.length; i++) {
            addBottomClasses(children[i], list);
        }
    }

    /**
     * Points the category browser at the class searched (browser) and the
     * valid-value pop-up at the search form (search).
     */
    public void setOtherDisplayComponents(PageRequest req, boolean browser, boolean search) throws Exception {
        // Requires a search form in the session.
        XDForm form = srData.getSearchForm().getXDForm();
        if (browser) {
            CategoryBrowse browse = modelManager.getCategoryBrowseObj();
            // The browser starts at the query class here, where doInitBrowser uses the owning
            // class.
            browse.setBrowseStartingXDClass(form.getQueryXDClass());
            browse.setBrowseCurrentXDClass(null);
        }
        if (search) {
            req.setSessionAttribute("CES_CURRENT_SEARCH_FORM", form);
        }
    }

    /** The first row of the page shown, in the item set. */
    public int getStartIndex(ResultsModel model) {
        // The page is the whole item set, rows 0 up to its row count.
        return 0;
    }

    /** The row after the last of the page shown, in the item set. */
    public int getEndIndex(ResultsModel model) throws XDException {
        return model.getXDItemSet().getNumberOfRows();
    }

    /**
     * Runs the search again on the search form (moved to the active
     * category) and lists its results.
     */
    public ExcaliburComponentModel doShowResultsForSelectedCategory(String state, PageRequest req)
            throws Exception {
        // Runs a whole new search; no saved pattern is selected for the model.
        runSearch(req);
        return setupTheModel(state, req, srData.getResult().getItemSet(), null);
    }

    /**
     * Lists every bottom category below the class searched.
     */
    public ExcaliburComponentModel doShowAllBottomCategories(String state, PageRequest req) throws Exception {
        // The flag is kept in the personalization, so later category lists stay complete until a
        // new search clears it.
        modelManager.getPersonalize().setShowAllMatchingCategories(true);
        // Null classes make setCategoryListMgr walk all bottom classes.
        setCategoryListMgr(null, srData.getSearchForm().getXDForm(), null);
        return getSavedModel(state, req);
    }
}
