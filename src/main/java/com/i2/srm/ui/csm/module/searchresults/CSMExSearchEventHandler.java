package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * The events every CSM search page shares: a request for another component
 * or noop shows the page again, SEARCH_TYPE_CHANGE switches to the search
 * configuration SEARCH_FORM_OBJID. handleEvent answers null for the events
 * of the page itself, which the subclass handles.
 */
public abstract class CSMExSearchEventHandler extends ExcaliburEventHandler {

    protected ModelManager modelManager;
    protected SearchResultsData srData;
    protected CSMExSearchModel searchModel;

    public CSMExSearchEventHandler(ExcaliburComponent comp, ModelManager mm) {
        super(comp);
        modelManager = mm;
        // Later calls use the search data taken here, not a fresh lookup.
        srData = mm.getSearchResultsData();
    }

    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
            throws ExcaliburException {
        try {
            // When the request is not for this component, the event is never read. Noop and
            // foreign events show the page from its model unchanged.
            if (!eventTargetedForThisComponent(request) || event.equals("noop")) {
                return getModel(curStateId, request);
            }
            if (event.equals("SEARCH_TYPE_CHANGE")) {
                // The field is set here, and doDefaultSearch reads it. A default search therefore
                // needs a model set by an earlier call.
                searchModel = getModel(curStateId, request);
                String formId = request.getParameter("SEARCH_FORM_OBJID");
                // The model holds the new id before the content type switch runs.
                searchModel.setCurrentFormId(formId);
                performContentTypeChange(request, formId);
                return searchModel;
            }
        } catch (ExcaliburException e) {
            throw e;
        } catch (Exception e) {
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
        // Null tells the subclass the event is its own to handle.
        return null;
    }

    public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
        return getModel(curStateId, request);
    }

    /**
     * The search page's model.
     */
    protected abstract CSMExSearchModel getModel(String curState, PageRequest request)
            throws ExcaliburException, XDException;

    /**
     * Switches the search to the configuration of the object id.
     */
    protected abstract void performContentTypeChange(PageRequest request, String formID) throws Exception;

    /**
     * Sets up the default search of a new search page: the find page's
     * preference in the page's mode, with no values entered; kept as the
     * preference of the home page too where storeSearchPref is true.
     */
    public void doDefaultSearch(PageRequest request, boolean storeSearchPref) throws Exception {
        SearchPreference sp = CSMExSearchHelper.getFindSearchPreference(modelManager);
        // The preference takes the page's current mode before it is stored.
        sp.setIsAdvanced(searchModel.isAdvancedMode());
        searchModel.setCurrentSearchPreference(sp);
        if (storeSearchPref) {
            srData.setHomePageSearchPref(sp);
        }
        // Values are cleared only after the preference is stored, so the default search starts
        // with nothing entered.
        srData.getSearchParams().clearValues();
    }
}
