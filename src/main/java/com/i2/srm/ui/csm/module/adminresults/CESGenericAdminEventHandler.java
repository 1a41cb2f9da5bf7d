/*
 * Serves the generic admin results screen of a catalog class: it loads a class's form into a paged
 * results model, passes paging and sorting to the base handler, and applies insert, modify or
 * delete edits. doInitModel runs a query on the form chosen by the request, using criteria from
 * the request, and stores the model under the state id. doSave later gets that same model back,
 * edits rows of the current page, runs the query again and keeps the same page. Each outcome of an
 * edit is kept on the model, and handleEvent clears the edit flag on every other event.
 */
package com.i2.srm.ui.csm.module.adminresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Event handler of the generic admin screen on a catalog class.
 * load: CLS_DBNAME (class DB name), FORM_NAME (form name or label, DEFAULT
 * where absent) and s_&lt;alias&gt; criteria; the paging and sorting events
 * of a results list; save: EDIT_OPERATION (INSERT, MODIFY or DELETE,
 * MODIFY where absent) on the rows ROW_ID of the page shown, with the
 * values v_&lt;alias&gt;.
 */
public class CESGenericAdminEventHandler extends ResultsEventHandler {

    public CESGenericAdminEventHandler(ExcaliburComponent comp) {
        super(comp);
    }

    public ExcaliburComponentModel handleEvent(String event, String id, PageRequest req)
        throws ExcaliburException {
        try {
            // A save goes straight to doSave, so the base handler never sees it.
            if (event.equals("save")) {
                return doSave(id, req);
            }
            ExcaliburComponentModel model = super.handleEvent(event, id, req);
            // Clears the flag so that a page or sort event after a save does not show the last
            // edit's outcome again.
            if (model instanceof CESGenericAdminModel) {
                ((CESGenericAdminModel) model).setEditEvent(false);
            }
            return model;
        }
        catch (ExcaliburException e) {
            throw e;
        }
        catch (Exception e) {
            // Any other failure, such as a non-numeric ROW_ID, becomes an ExcaliburException that
            // keeps the original as its cause.
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }

    /**
     * Queries the class CLS_DBNAME through the form FORM_NAME and saves
     * the model of the first page.
     */
    public ExcaliburComponentModel doInitModel(String id, PageRequest req) throws Exception {
        XDConnection conn = UIHelper.getSavedXDConnection(req);
        String clsName = ExcaliburUtil.getParameter(req, _handler, "CLS_DBNAME");
        // With no class parameter there is nothing to show, and the caller gets null and no model
        // is saved.
        if (clsName == null) {
            return null;
        }
        XDClass xdClass = conn.getXDClassByDBName(clsName);
        if (xdClass == null) {
            throw new Exception("Could not retrieve XDClass: " + clsName);
        }

        ArrayList descriptors = new ArrayList();
        XDFormDescriptor[] fds = xdClass.getXDFormDescriptors(XDFormTypeENC.RESULT);
        String formName = ExcaliburUtil.getParameter(req, _handler, "FORM_NAME");
        // A null FORM_NAME picks the class's default form, and any other value is first looked up
        // as a form name.
        XDForm form = formName == null ? xdClass.getDefaultXDForm() : xdClass.getXDFormByName(formName);
        for (int i = 0; i < fds.length; i++) {
            descriptors.add(fds[i]);
            // If no form has that name, the first result descriptor whose label equals it supplies
            // the form. A null formName matches no label, so a missing default form leads to the
            // exception below.
            if (form == null && fds[i].getLabel().equals(formName)) {
                form = xdClass.getXDFormByName(fds[i].getName());
            }
        }
        if (form == null) {
            throw new Exception("Could not get form: " + formName);
        }

        Vector displayed = new Vector();
        XDFormProperty[] props = form.getExpandedXDFormProperties(true);
        for (int i = 0; i < props.length; i++) {
            String value = req.getParameter("s_" + props[i].getUniqueIdentificationString());
            // An empty or missing s_ value leaves that property's criterion as it was.
            if (value != null && value.length() > 0) {
                props[i].setStringValue(value);
            }
            // Hidden properties still take part in the query's criteria but are not added to the
            // displayed columns.
            if (!props[i].isHiddenFromDisplay()) {
                displayed.addElement(props[i]);
            }
        }

        XDItemSet itemSet = form.getXDItemSet();
        itemSet.setBatchSize(new ResultsConfigData(_handler).batchSize());
        itemSet.executeQuery();
        if (Output.Debug) {
            Output.write("CESGenericAdminEventHandler: " + itemSet.getSQL());
        }

        CESGenericAdminModel model = new CESGenericAdminModel(conn, itemSet, _handler.getComponentName(), id);
        model.setDisplayedProperties(displayed);
        model.setFormDescriptors(descriptors);
        model.setState(id);
        // Saving the model here is what lets doSave and later paging events find it again by id.
        ExcaliburUtil.setModel(id, _handler.getComponentName(), req, model);
        return model;
    }

    /**
     * Edits the rows of the page shown, then queries the form again and
     * shows the same page.
     */
    public ExcaliburComponentModel doSave(String id, PageRequest req) throws Exception {
        CESGenericAdminModel model = (CESGenericAdminModel) getSavedModel(id, req);
        if (model == null) {
            // Save needs a list loaded in this state, so it fails here if none exists.
            throw new Exception("No list to edit: load a class first.");
        }
        XDItemSet itemSet = model.getXDItemSet();
        XDForm form = itemSet.getXDForm();

        String op = ExcaliburUtil.getParameter(req, _handler, "EDIT_OPERATION");
        // Any EDIT_OPERATION other than INSERT or DELETE, including a missing one, becomes MODIFY.
        XDEditOperationENC operation = XDEditOperationENC.MODIFY;
        if ("INSERT".equalsIgnoreCase(op)) {
            operation = XDEditOperationENC.INSERT;
        }
        else if ("DELETE".equalsIgnoreCase(op)) {
            operation = XDEditOperationENC.DELETE;
        }

        ArrayList rows = new ArrayList();
        if (operation == XDEditOperationENC.INSERT) {
            // An insert always edits exactly one new row added at the end, and ROW_ID is ignored.
            rows.add(Integer.valueOf(itemSet.insertRowAtEnd()));
        }
        else {
            String[] rowIds = ExcaliburUtil.getParameterValues(req, _handler, "ROW_ID");
            for (int i = 0; rowIds != null && i < rowIds.length; i++) {
                rows.add(Integer.valueOf(rowIds[i]));
            }
        }

        Vector displayed = model.getDisplayedProperties();
        for (int r = 0; r < rows.size(); r++) {
            int row = ((Integer) rows.get(r)).intValue();
            // Every row being inserted or modified gets the same v_ values. A missing parameter
            // leaves that column unchanged, but an empty string is still written.
            if (operation != XDEditOperationENC.DELETE) {
                for (int i = 0; i < displayed.size(); i++) {
                    XDFormProperty prop = (XDFormProperty) displayed.elementAt(i);
                    String value = req.getParameter("v_" + prop.getUniqueIdentificationString());
                    if (value != null) {
                        itemSet.setStringValue(row, prop, value);
                    }
                }
            }
            itemSet.setEditOperation(row, operation);
        }

        form.setEditFailureMode(XDEditFailureModeENC.CONTINUE);
        // When there are no rows, executeEdit is skipped and the status is false.
        boolean status = rows.size() > 0 && itemSet.executeEdit();

        ArrayList messages = new ArrayList();
        for (int r = 0; r < rows.size(); r++) {
            int row = ((Integer) rows.get(r)).intValue();
            XDException x = itemSet.getEditXDException(row);
            // Each message holds the row's object id, its edit status, its edit message and its
            // exception message, or null when it has no exception.
            messages.add(new String[] {itemSet.getXDItem(row).getObjectID(),
                String.valueOf(itemSet.getEditStatus(row)), itemSet.getEditMessage(row),
                x == null ? null : x.getMessage()});
        }

        // The position is read before the query runs again, so the same page can be shown
        // afterwards. For example, a start of 20 asks for the page beginning at item 21.
        int start = itemSet.getRelativeStartingItemIndex();
        itemSet.executeQuery();
        itemSet.getPageStartingAtItem(start + 1);
        model.setXDItemSet(itemSet);
        model.setEditEvent(true);
        model.setEditStatus(status);
        model.setEditStatusMessage(messages);
        return model;
    }
}
