/*
 * Keeps the session's CategoryBrowse in step with browser events. Every path returns a fresh model
 * that carries no browse data, because the browse state lives in the ModelManager. Initialisation
 * happens on load, when no starting class is set, or through doInitModel, and it takes the
 * starting class from the search form. Later events may move the current class only within the
 * starting class's subtree, and the chosen class also becomes the ModelManager's current class.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDForm;
import com.i2.srm.ui.csm.module.misc.CategoryBrowse;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * The events of the category browser: load starts it at the class of the
 * session's search form; any other event moves it to the category
 * CURRENT_CLASS_NAME, where given, below the starting class.
 */
public class CSMExCategoryBrowserEventHandler extends ExcaliburEventHandler {

    protected ModelManager modelManager;

    public CSMExCategoryBrowserEventHandler(ExcaliburComponent comp, ModelManager mm) {
        super(comp);
        modelManager = mm;
    }

    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest req)
            throws ExcaliburException {
        try {
            CategoryBrowse browse = modelManager.getCategoryBrowseObj();
            // A missing starting class forces initialisation even for a non-load event, so the
            // subclass check below never compares against null.
            if (event.equals("load") || browse.getBrowseStartingXDClass() == null) {
                return doInitBrowser(stateId, req);
            }
            String name = ExcaliburUtil.getParameter(req, _handler, "CURRENT_CLASS_NAME");
            XDClass cls = name == null ? null : modelManager.getConnection().getXDClassByName(name);
            // An absent name, or a class outside the starting class's subtree, leaves the current
            // class unchanged and just returns a new model; for example, with Parts as the start,
            // a move to a sibling of Parts is ignored.
            if (cls != null && (cls.equals(browse.getBrowseStartingXDClass())
                    || cls.isSubclassOf(browse.getBrowseStartingXDClass()))) {
                browse.setBrowseCurrentXDClass(cls);
                modelManager.setCurrentXDClass(cls);
            }
            return newModel(stateId, req);
        } catch (ExcaliburException e) {
            throw e;
        } catch (Exception e) {
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }

    /**
     * Starts the browser at the class of the session's search form (else
     * of the search preference's form), all categories chosen.
     */
    protected ExcaliburComponentModel doInitBrowser(String stateId, PageRequest req) throws Exception {
        SearchResultsData srData = modelManager.getSearchResultsData();
        XDForm form = srData.getSearchForm() != null ? srData.getSearchForm().getXDForm()
                : CSMExSearchHelper.getXDForm(modelManager, req, CSMExSearchHelper.getSearchPreference(req,
                        modelManager));
        if (form == null) {
            throw new ExcaliburException("No search form has been chosen.");
        }
        CategoryBrowse browse = modelManager.getCategoryBrowseObj();
        // The start is the class that owns the form, not its query class; resetting current to
        // null makes the component show the starting class itself.
        browse.setBrowseStartingXDClass(form.getOwningXDClass());
        browse.setBrowseCurrentXDClass(null);
        return newModel(stateId, req);
    }

    /**
     * The model holds only the connection, component name and state id; the XML source takes
     * everything else from the CategoryBrowse.
     */
    private ExcaliburComponentModel newModel(String stateId, PageRequest req) throws Exception {
        ExcaliburComponentModel model = new ExcaliburComponentModel(UIHelper.getSavedXDConnection(req),
                _handler.getComponentName(), stateId);
        model.setState(stateId);
        return model;
    }

    public ExcaliburComponentModel doInitModel(String stateId, PageRequest req) throws Exception {
        return doInitBrowser(stateId, req);
    }

    /**
     * Returning false means this handler never redirects on an event.
     */
    public boolean handlRedirectEvents(String event, String stateId, PageRequest req) throws Exception {
        return false;
    }
}
