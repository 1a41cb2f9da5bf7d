/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the events of a results list: load (CLS_DBNAME, FORM_NAME, s_<alias> criteria), paging (next, previous, jumpToNextItem with DESTINATION_ITEM_NUMBER) and sorting (ascsort, dscsort, nosort with SORT_COLUMN);
 * the model of an item set (createResultsModel, setupTheModel), a column's sort (mergeFormInput) and the query (executeQuery).
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ResultsEventHandler extends ExcaliburEventHandler {

    public ResultsEventHandler(ExcaliburComponent handler) {
        super(handler);
    }

    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
            throws ExcaliburException {
        try {
            if (!eventTargetedForThisComponent(request)) {
                return getSavedModel(stateId, request);
            }
            if (event.equals("load")) {
                return doInitModel(stateId, request);
            }
            ResultsModel model = getSavedModel(stateId, request);
            if (model == null) {
                return event.equals("noop") ? doInitModel(stateId, request) : null;
            }
            if (event.equals("next") || event.equals("previous")) {
                int start = model.getXDItemSet().getRelativeStartingItemIndex()
                        + (event.equals("next") ? model.getBatchSize() : -model.getBatchSize());
                page(model, start + 1);
            } else if (event.equals("jumpToNextItem") || event.equals("doJumpToNextItem")) {
                String dest = ExcaliburUtil.getParameter(request, _handler, "DESTINATION_ITEM_NUMBER");
                page(model, dest == null ? 1 : Integer.parseInt(dest));
            } else if (event.equals("ascsort") || event.equals("dscsort") || event.equals("nosort")) {
                mergeFormInput(stateId, model, ExcaliburUtil.getParameter(request, _handler, "SORT_COLUMN"),
                        event.equals("nosort") ? null
                        : event.equals("ascsort") ? XDSortDirectionENC.ASCENDING : XDSortDirectionENC.DESCENDING,
                        request);
                executeQuery(model);
            }
            return model;
        } catch (ExcaliburException e) {
            throw e;
        } catch (Exception e) {
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }

    private void page(ResultsModel model, int item) throws XDException {
        XDItemSet set = model.getXDItemSet();
        set.setBatchSize(model.getBatchSize());
        set.getPageStartingAtItem(Math.max(item, 1));
        model.setXDItemSet(set);
    }

    /** Queries the class CLS_DBNAME through its form FORM_NAME, with the criteria s_<alias>. */
    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception {
        XDConnection conn = UIHelper.getSavedXDConnection(request);
        String clsName = ExcaliburUtil.getParameter(request, _handler, "CLS_DBNAME");
        XDClass cls = clsName == null ? null : conn.getXDClassByDBName(clsName);
        if (cls == null) {
            return null;
        }
        String formName = ExcaliburUtil.getParameter(request, _handler, "FORM_NAME");
        XDForm form = cls.getXDForm(formName == null ? "DEFAULT" : formName);
        XDFormProperty[] props = form.getExpandedXDFormProperties(true);
        for (int i = 0; i < props.length; i++) {
            String value = request.getParameter("s_" + props[i].getUniqueIdentificationString());
            if (value != null && value.length() > 0) {
                props[i].setStringValue(value);
            }
        }
        ResultsConfigData config = (ResultsConfigData) ((ResultsComponent) _handler).getConfigDataSource();
        XDItemSet set = form.getXDItemSet();
        set.setBatchSize(config.batchSize());
        set.executeQuery();
        ResultsModel model = new ResultsModel(conn, set, _handler.getComponentName(), stateId, null, config, false);
        model.setState(stateId);
        ExcaliburUtil.setModel(stateId, _handler.getComponentName(), request, model);
        return model;
    }

    /** The model of a results list; subclasses give their own kind of model. */
    protected ResultsModel createResultsModel(XDConnection conn, XDItemSet itemSet, String stateId, String page,
            String invokerPage, ResultsConfigData config, boolean newSearch) throws XDException {
        return new ResultsModel(conn, itemSet, page, stateId, invokerPage, config, newSearch);
    }

    /**
     * Makes the model of the item set, saves it for the state and runs its query,
     * a batch of the session's ResultsBatchSize where set, else of the setting batchSize.
     */
    public ResultsModel setupTheModel(String stateId, PageRequest request, XDItemSet itemSet, String pattern)
            throws Exception {
        if (stateId == null) {
            stateId = ExcaliburUtil.newState(request).getId();
        }
        ResultsConfigData config = (ResultsConfigData) ((ResultsComponent) _handler).getConfigDataSource();
        ResultsModel model = createResultsModel(UIHelper.getSavedXDConnection(request), itemSet, stateId,
                ExcaliburUtil.getParameter(request, _handler, "page"),
                ExcaliburUtil.getParameter(request, _handler, "invokerPage"), config, true);
        Object batch = request.getSessionAttribute("ResultsBatchSize");
        model.setBatchSize(batch != null ? Integer.parseInt(batch.toString()) : config.batchSize());
        model.setSelectedPattern(pattern);
        model.setState(stateId);
        ExcaliburUtil.setModel(stateId, _handler.getComponentName(), request, model);
        itemSet.setBatchSize(model.getBatchSize());
        executeQuery(model);
        return model;
    }

    /** Sorts the model's rows on the column of the alias only (no direction: unsorted). */
    public void mergeFormInput(String stateId, ResultsModel model, String columnAlias,
            XDSortDirectionENC direction, PageRequest request) throws Exception {
        XDForm form = model.getXDItemSet().getXDForm();
        XDFormProperty[] props = form.getExpandedXDFormProperties(true);
        for (int i = 0; i < props.length; i++) {
            props[i].setSort(0, null);
        }
        XDFormProperty prop = columnAlias == null ? null
                : form.getXDFormPropertyByUniqueIdentificationString(columnAlias);
        if (prop == null && direction != null) {
            throw new ExcaliburException("eXcalibur: no column " + columnAlias);
        }
        if (prop != null) {
            prop.setSort(1, direction);
        }
    }

    /** Runs the query of the model's item set as it stands, from the first row. */
    public void executeQuery(ResultsModel model) throws XDException {
        XDItemSet set = model.getXDItemSet();
        set.executeQuery();
        model.setXDItemSet(set);
    }

    public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception {
        return false;
    }

    /** The results model this component saved for the state. */
    protected ResultsModel getSavedModel(String stateId, PageRequest request) throws Exception {
        return ExcaliburUtil.getResultsModel(stateId, _handler.getComponentName(), request);
    }
}
