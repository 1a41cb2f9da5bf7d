/*
 * Handles project-related UI events: handleEvent picks an action by event name, works through the
 * XD API on the connection saved for the request, and returns a fresh SDMProjectModel holding the
 * result. Read actions fill a form's search criteria from request parameters, run the query, and
 * turn each result row into a map from column DB name to string value. Edit actions build one row
 * per link and project pair, run a single batch edit, and report each row's outcome as a string.
 * The request, connection and model live in fields, so the public domain and project lookups can
 * run only after handleEvent has set them for the current request.
 */
package com.i2.srm.ui.admin.project;

import com.ds.SDMWebServicesImpl.SDMCSM.admin.project.PLMProjectException;
import com.ds.SDMWebServicesImpl.SDMCSM.admin.project.PLMProjectUtil;
import com.ds.SDMWebServicesImpl.SDMCSM.admin.project.PLMProjectUtilIF;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.util.CESUserSettings;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UtilityException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Per-request state sits in the three underscore fields, which each handleEvent call overwrites
 * before doing anything else.
 */
public class SDMProjectEventHandler extends ExcaliburEventHandler {
    /**
     * Helper behind the domain and project lookups; each of its calls here is passed the
     * connection held in _conn.
     */
    private PLMProjectUtilIF plmProjectUtil = new PLMProjectUtil();
    private SDMProjectModel _model;
    private PageRequest _req;
    private XDConnection _conn;

    public SDMProjectEventHandler(ExcaliburComponent component) {
        super(component);
    }

    /**
     * Dispatches on the exact, case-sensitive event name and always returns the model built for
     * this call, whose fields hold whatever the chosen action stored; any exception is wrapped in
     * ExcaliburException rather than returned as a null model.
     */
    public ExcaliburComponentModel handleEvent(String eventName, String arg1,
        PageRequest req) throws ExcaliburException {
        System.out.println("Before even try");

        try {
            if (Output.Debug) {
                Output.writeWithSessionId(req,
                    ("Inside the handleEvent: " + eventName), 5);
            }

            // These assignments come before the dispatch because every branch, and the public
            // lookups, read _req, _conn or _model; the model also receives arg1 and the "page"
            // parameter.
            this._req = req;
            _conn = UIHelper.getSavedXDConnection(req);
            this._model = new SDMProjectModel(_conn, arg1,
                    req.getParameter("page"));

            System.out.println("In the event: " + eventName);

            // An event name that matches no branch is not an error: the new model is returned
            // untouched.
            if (eventName.equals("allProjects")) {
                if (Output.Debug) {
                    Output.writeWithSessionId(req, "Event: allProjects", 5);
                }

                getAllProjects();
            } else if (eventName.equals("getProjAndSysInstances")) {
                System.out.println("Inside the event: " + eventName);

                if (Output.Debug) {
                    Output.writeWithSessionId(req,
                        "Event: getProjAndSysInstances", 5);
                }

                // The list holds one map per project/system-instance row, stored in the model's
                // projSysInstList slot.
                ArrayList projSysInstList = getProjAndSysInstances(req);

                this._model.setProjSysInstList(projSysInstList);
            } else if (eventName.equals("getProjectsForItem")) {
                System.out.println("Inside the event: " + eventName);

                if (Output.Debug) {
                    Output.writeWithSessionId(req,
                        "Event: getProjAndSysInstances", 5);
                }

                // Shares the projSysInstList slot with the other two query events, so the caller
                // reads rows from the same place whichever query ran.
                ArrayList projSysInstList = getProjectsForItem(req);

                this._model.setProjSysInstList(projSysInstList);
            } else if (eventName.equals("getProjectsForItemsByPLMObjID")) {
                System.out.println("Inside the event: " + eventName);

                if (Output.Debug) {
                    Output.writeWithSessionId(req,
                        "Event: getProjAndSysInstances", 5);
                }

                ArrayList projSysInstList = getProjectsForItemsByPLMObjID(req);

                this._model.setProjSysInstList(projSysInstList);
            } else if (eventName.equals("addItemsToProjects")) {
                System.out.println("Inside the event: " + eventName);

                if (Output.Debug) {
                    Output.writeWithSessionId(req, "Event: addItemsToProjects",
                        5);
                }

                // INSERT pairs every link with every project; the model gets one
                // "link:project:SUCCESS" or "...:FAILED" string per row.
                ArrayList projItemMapStatus = ManageItemsToProjects(req,
                        XDEditOperationENC.INSERT);

                this._model.setProjItemMapStatus(projItemMapStatus);
                System.out.println("List: " + projItemMapStatus);
            } else if (eventName.equals("changeApprovalStatus")) {
                System.out.println("Inside the event: " + eventName);

                if (Output.Debug) {
                    Output.writeWithSessionId(req, "Event: addItemsToProjects",
                        5);
                }

                // MODIFY pairs the nth link with the nth project and writes the submitted approval
                // status onto each pair.
                ArrayList projItemMapStatus = ManageItemsToProjects(req,
                        XDEditOperationENC.MODIFY);

                this._model.setProjItemMapStatus(projItemMapStatus);
                System.out.println("List: " + projItemMapStatus);
            } else if (eventName.equals("removeItemsFromProjects")) {
                System.out.println("Inside the event: " + eventName);

                if (Output.Debug) {
                    Output.writeWithSessionId(req, "Event: addItemsToProjects",
                        5);
                }

                // DELETE builds the same every-link-by-every-project rows as INSERT, but marks
                // them for removal.
                ArrayList projItemMapStatus = ManageItemsToProjects(req,
                        XDEditOperationENC.DELETE);

                this._model.setProjItemMapStatus(projItemMapStatus);
                System.out.println("List: " + projItemMapStatus);
            } else if (eventName.equals("getApprovalStatusForItem")) {
                System.out.println("Inside the event: " + eventName);

                if (Output.Debug) {
                    Output.writeWithSessionId(req,
                        "Event: getApprovalStatusForItem", 5);
                }

                // The result is stored in the model's approval status, not returned.
                getApprovalStatusForItem(req);
            } else if (eventName.equals("getCESSettings") ||
                    eventName.equals("getCESSettingsAsList")) {
                System.out.println("Inside the event: " + eventName);

                if (Output.Debug) {
                    Output.writeWithSessionId(req, "Event: getCESSettings", 5);
                }

                // Both event names take this path; the value getCESSettings returns is dropped,
                // and the model carries it instead.
                getCESSettings(req);
            } else if (eventName.equals("getApprovedStatesList")) {
                System.out.println("Inside the event: " + eventName);

                if (Output.Debug) {
                    Output.writeWithSessionId(req, "Event: getCESSettings", 5);
                }

                // Writes to the same model slot as the settings events, so callers read either
                // result the same way.
                getApprovedStatesList(req);
            }
        } catch (XDException xde) {
            xde.printStackTrace();

            if (Output.Debug) {
                Output.writeWithSessionId(req,
                    "The Error in handleEvent: " + xde, 5);
            }

            // XD errors get their own catch only for logging; both catches wrap the cause
            // unchanged.
            throw new ExcaliburException(xde);
        } catch (Exception exc) {
            exc.printStackTrace();

            if (Output.Debug) {
                Output.writeWithSessionId(req,
                    "The Error in handleEvent: " + exc, 5);
            }

            throw new ExcaliburException(exc);
        }

        return _model;
    }

    /**
     * Never redirects: it only logs when debugging is on and reports false.
     */
    public boolean handlRedirectEvents(String eventName, String arg1,
        PageRequest pmr) throws Exception {
        if (Output.Debug) {
            Output.writeWithSessionId(pmr, "Inside the handleredirect event", 5);
        }

        return false;
    }

    /**
     * No initial model is built here; the model is only created inside handleEvent.
     */
    public ExcaliburComponentModel doInitModel(String arg1, PageRequest req)
        throws Exception {
    
        return null;
    }

    /**
     * Passes every SDMPROJECT value to the helper at once; with the parameter absent it returns
     * early and the model's domain is left unset.
     */
    public void getDomainDescribingProjects() throws PLMProjectException {
        String[] sdmProjectsArray = _req.getParameterValues("SDMPROJECT");

        if (sdmProjectsArray == null) {
            if (Output.Debug)
                Output.writeWithSessionId(this._req,
                    "SDMPROJECT value is not set", 5);

            return;
        }

        if (Output.Debug) {
            Output.writeWithSessionId(this._req,
                "sdmProjectsArray :: " + sdmProjectsArray, 5);
        }

        String domain = plmProjectUtil.getDomainDescribingProjects(_conn,
                sdmProjectsArray);
        this._model.setPLMDomain(domain);
    }

    /**
     * Only the first SDMPROJECT value is used, even when several are sent.
     */
    public void getDomainsApprovedForProject() throws PLMProjectException {
        String[] sdmProjectsArray = _req.getParameterValues("SDMPROJECT");

        if (sdmProjectsArray == null) {
            if (Output.Debug)
                Output.writeWithSessionId(this._req,
                    "SDMPROJECT value is not set", 5);

            return;
        }

        if (Output.Debug) {
            Output.writeWithSessionId(this._req,
                "sdmProjectsArray :: " + sdmProjectsArray, 5);
        }

        String[] domains = plmProjectUtil.getDomainsApprovedForProject(_conn,
                sdmProjectsArray[0]);
        this._model.setPLMDomains(domains);
    }

    /**
     * Looks up projects for the first SDMDOMAIN value only; a missing parameter leaves the model's
     * project list unset.
     */
    public void getProjectsDescribedByDomain() throws PLMProjectException {
        String[] sdmDomainArray = _req.getParameterValues("SDMDOMAIN");

        if (sdmDomainArray == null) {
            if (Output.Debug)
                Output.writeWithSessionId(this._req,
                    "SDMDOMAIN value is not set", 5);

            return;
        }

        if (Output.Debug) {
            Output.writeWithSessionId(this._req,
                "sdmDomainArray :: " + sdmDomainArray, 5);
        }

        String[] projectList = plmProjectUtil.getProjectsDescribedByDomain(_conn,
                sdmDomainArray[0]);
        this._model.setPLMProjects(projectList);
    }

    /**
     * Fills the model's project list with no filtering from the request.
     */
    public void getAllProjects() throws PLMProjectException {
        String[] projectList = plmProjectUtil.getAllProjects(_conn);
        this._model.setPLMProjects(projectList);
    }

    /**
     * Queries the project/system-instance form and returns one map per row; a missing connection,
     * class or form throws rather than yielding an empty result.
     */
    private ArrayList getProjAndSysInstances(PageRequest req)
        throws PLMProjectException, UtilityException, XDException {
        XDConnection xdc = UIHelper.getSavedXDConnection(req);

        if (xdc == null) {
            throw new PLMProjectException("Could not get Connection");
        }

        XDClass projClass = xdc.getXDClassByDBName("SDM_ENG_PROJECT");

        if (projClass == null) {
            throw new PLMProjectException("Could not get project class");
        }

        XDForm instForm = projClass.getXDForm("PLM_PROJ_SYS_INST_FORM");

        if (instForm == null) {
            throw new PLMProjectException(
                "Could not get form: PLM_PROJ_SYS_INST_FORM");
        }

        //get req params
        String strReqParam = req.getParameter("projectName");

        // A missing or empty projectName means no filter on it; a supplied filter whose form
        // property is absent throws instead of running the query unfiltered.
        if ((strReqParam != null) && (strReqParam.length() > 0)) {
            XDFormProperty projField = instForm.getXDFormPropertyByDBName(
                    "SDM_PLM_PROJ_NAME");

            if (projField == null) {
                throw new PLMProjectException(
                    "Could not get property: SDM_PLM_PROJ_NAME");
            }

            projField.setStringValue(strReqParam);
        }

        strReqParam = req.getParameter("sysInstanceName");

        if ((strReqParam != null) && (strReqParam.length() > 0)) {
            XDFormProperty sysInstanceField = instForm.getXDFormPropertyByDBName(
                    "PLM_INSTANCE_TYPE");

            if (sysInstanceField == null) {
                throw new PLMProjectException(
                    "Could not get property: PLM_INSTANCE_TYPE");
            }

            sysInstanceField.setStringValue(strReqParam);
        }

        XDItemSet instSet = instForm.getXDItemSet();
        instSet.setBatchSize(-1);
        instSet.executeQuery();

        // A query with no matches throws, so callers never get back an empty list.
        if (instSet.getTotalItemCount() < 1) {
            throw new PLMProjectException("Zero rows returned!");
        }

        //get results from executeQuery
        ArrayList returnList = new ArrayList();
        int totalItemCount = instSet.getTotalItemCount();

        // The inner variable named row indexes columns: each map holds one entry per column, keyed
        // by that column's DB name.
        for (int inst = 0; inst < totalItemCount; inst++) {
            HashMap oneRow = new HashMap();
            returnList.add(oneRow);

            instSet.getXDItem(inst);

            for (int row = 0; row < instSet.getNumberOfColumns(); row++) {
                String column_name = instSet.getXDFormProperty(row).getDBName();
                String column_value = instSet.getXDItem(inst).getStringValue(row);
                System.out.println(column_name + ": " + column_value);
                oneRow.put(column_name, column_value);
            }
        }

        return returnList;
    }

    /**
     * Searches item-to-project link records using up to five optional criteria and returns one map
     * per match.
     */
    private ArrayList getProjectsForItem(PageRequest req)
        throws PLMProjectException, UtilityException, XDException {
        XDConnection xdc = UIHelper.getSavedXDConnection(req);

        if (xdc == null) {
            throw new PLMProjectException("Could not get Connection");
        }

        XDClass itemMapClass = xdc.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM");

        if (itemMapClass == null) {
            throw new PLMProjectException("Could not get project class");
        }

        XDForm mapForm = itemMapClass.getXDForm("PLM_LINK_PLM_PROJ_FORM");

        if (mapForm == null) {
            throw new PLMProjectException(
                "Could not get form: PLM_LINK_PLM_PROJ_FORM");
        }

        //get req params
        setCriteria(mapForm, "ITEM_OWNED_PLM_PROJECT_PTR", "SDM_PLM_PROJ_NAME",
            req.getParameter("OwnerProject"));
        // Each criterion is skipped when its parameter is missing or empty; the calls given a
        // pointer name set the key of the pointed record, so OwnerProject filters on
        // SDM_PLM_PROJ_NAME reached through ITEM_OWNED_PLM_PROJECT_PTR.
        setCriteria(mapForm, "SDM_ITEM_PTR", "CDM_ITEM_ID",
            req.getParameter("CESItemID"));
        setCriteria(mapForm, null, "SDM_PLM_ITEM_ID",
            req.getParameter("PLMItemID"));
        setCriteria(mapForm, null, "SDM_APPROVAL_STATUS",
            req.getParameter("ItemApprovalStatus"));
        setCriteria(mapForm, "PLM_PROJECT_PTR", "SDM_PLM_PROJ_NAME",
            req.getParameter("ItemPLMProject"));

        XDItemSet itemSet = mapForm.getXDItemSet();
        itemSet.setBatchSize(-1);
        itemSet.executeQuery();

        if (itemSet.getTotalItemCount() < 1) {
            throw new PLMProjectException("Zero rows returned!");
        }

        //get results from executeQuery
        ArrayList returnList = new ArrayList();
        int totalItemCount = itemSet.getTotalItemCount();

        for (int inst = 0; inst < totalItemCount; inst++) {
            HashMap oneRow = new HashMap();
            returnList.add(oneRow);

            itemSet.getXDItem(inst);

            for (int prop = 0; prop < itemSet.getNumberOfColumns(); prop++) {
                XDFormProperty xdfp = itemSet.getXDFormProperty(prop);

                String column_name = xdfp.getDBName();

                // Pointed keys get their pointer's name as a prefix, e.g.
                // "PLM_PROJECT_PTR:SDM_PLM_PROJ_NAME"; without it the owner-project and
                // item-project names, both SDM_PLM_PROJ_NAME, would share one key and the later
                // column would overwrite the earlier.
                if (xdfp.isPointedPrimaryKey()) {
                    column_name = xdfp.getPointerXDProperty()
                                .getDBName() + ":" + column_name;
                }

                String column_value = itemSet.getXDItem(inst).getStringValue(prop);
                System.out.println(column_name + ": " + column_value);
                oneRow.put(column_name, column_value);
            }
        }

        return returnList;
    }

    /**
     * Same query and row mapping as getProjectsForItem, but it selects the link record by object
     * ID instead of by CES item ID or PLM item ID.
     */
    private ArrayList getProjectsForItemsByPLMObjID(PageRequest req)
        throws PLMProjectException, UtilityException, XDException {
        XDConnection xdc = UIHelper.getSavedXDConnection(req);

        if (xdc == null) {
            throw new PLMProjectException("Could not get Connection");
        }

        XDClass itemMapClass = xdc.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM");

        if (itemMapClass == null) {
            throw new PLMProjectException("Could not get project class");
        }

        XDForm mapForm = itemMapClass.getXDForm("PLM_LINK_PLM_PROJ_FORM");

        if (mapForm == null) {
            throw new PLMProjectException(
                "Could not get form: PLM_LINK_PLM_PROJ_FORM");
        }

        //get req params
        setCriteria(mapForm, "ITEM_OWNED_PLM_PROJECT_PTR", "SDM_PLM_PROJ_NAME",
            req.getParameter("OwnerProject"));
        setCriteria(mapForm, null, "SDM_APPROVAL_STATUS",
            req.getParameter("ItemApprovalStatus"));
        setCriteria(mapForm, "PLM_PROJECT_PTR", "SDM_PLM_PROJ_NAME",
            req.getParameter("ItemPLMProject"));

        String plmItemObjID = req.getParameter("PLMItemObjID");

        // The object ID is applied only when supplied; otherwise the query runs on the other
        // criteria alone.
        if ((plmItemObjID != null) && (plmItemObjID.length() > 0)) {
            mapForm.setObjectIDProperty(plmItemObjID);
        }

        XDItemSet itemSet = mapForm.getXDItemSet();
        itemSet.setBatchSize(-1);
        itemSet.executeQuery();

        if (itemSet.getTotalItemCount() < 1) {
            throw new PLMProjectException("Zero rows returned!");
        }

        //get results from executeQuery
        ArrayList returnList = new ArrayList();
        int totalItemCount = itemSet.getTotalItemCount();

        for (int inst = 0; inst < totalItemCount; inst++) {
            HashMap oneRow = new HashMap();
            returnList.add(oneRow);

            itemSet.getXDItem(inst);

            for (int prop = 0; prop < itemSet.getNumberOfColumns(); prop++) {
                XDFormProperty xdfp = itemSet.getXDFormProperty(prop);

                String column_name = xdfp.getDBName();

                if (xdfp.isPointedPrimaryKey()) {
                    column_name = xdfp.getPointerXDProperty()
                                .getDBName() + ":" + column_name;
                }

                String column_value = itemSet.getXDItem(inst).getStringValue(prop);
                System.out.println(column_name + ": " + column_value);
                oneRow.put(column_name, column_value);
            }
        }

        return returnList;
    }

    /**
     * Turns pipe-separated link IDs and project names into edit rows for the given operation, runs
     * them as one batch, and returns one "link:project:STATUS" string per row, in insertion order.
     */
    private ArrayList ManageItemsToProjects(PageRequest req,
        XDEditOperationENC op) throws PLMProjectException, UtilityException,
        XDException {
        XDConnection xdc = UIHelper.getSavedXDConnection(req);

        if (xdc == null) {
            throw new PLMProjectException("Could not get Connection");
        }

        ArrayList returnList = new ArrayList();

        XDClass projMap = xdc.getXDClassByDBName("PLM_LINK_TO_PLM_PROJECT");

        if (projMap == null) {
            throw new PLMProjectException("Could not get project map class");
        }

        // Rows are appended to this item set, and after the edit status index i is read as the ith
        // appended row, which holds only while the set contains just the rows added here.
        XDForm detailForm = projMap.getDetailEditXDForm();
        XDItemSet itemSet = detailForm.getXDItemSet();
        XDFormProperty plmLink = detailForm.getXDFormPropertyByDBName(
                "PLM_LINK_PTR");
        // Projects are identified by name: values are written to the SDM_PLM_PROJ_NAME key reached
        // through PLM_PROJECT_PTR.
        XDFormProperty plmProject = (XDFormProperty) detailForm.getXDFormPropertyByDBName(
                "PLM_PROJECT_PTR").getPointedPrimaryKeyByDBName("SDM_PLM_PROJ_NAME");
        XDFormProperty apprStatus = detailForm.getXDFormPropertyByDBName(
                "SDM_APPROVAL_STATUS");
        String plmItemObjId = req.getParameter("PLMItemObjID");
        // StringTokenizer skips empty tokens, so "A||B" yields the two links A and B.
        StringTokenizer st = new StringTokenizer(plmItemObjId, "|");

        String multiProj = req.getParameter("ItemPLMProject");
        // One approval status string goes on every row built below, whatever the operation.
        String multiApprStatus = req.getParameter("ItemApprovalStatus");
        StringTokenizer stProj = new StringTokenizer(multiProj, "|");
        ArrayList projList = new ArrayList();

        while (stProj.hasMoreTokens()) {
            projList.add(stProj.nextToken());
        }

        // Counts the rows actually inserted, which is also how many status entries are read after
        // the edit.
        int totalCount = 0;

        while (st.hasMoreTokens()) {
            // With links "A|B" and projects "P1|P2", MODIFY builds two rows (A:P1 and B:P2), while
            // INSERT or DELETE builds four (A:P1, A:P2, B:P1, B:P2).
            if (op == XDEditOperationENC.MODIFY) {
                // one project per link, matched by position
                String link = st.nextToken();
                // MODIFY needs at least as many project tokens as link tokens; extra projects are
                // ignored, and too few make get throw IndexOutOfBoundsException, which handleEvent
                // wraps.
                String proj = (String) projList.get(totalCount);
                totalCount++;

                int newRow = itemSet.insertRowAtEnd();
                XDItem oneItem = itemSet.getXDItem(newRow);
                oneItem.setStringValue(plmLink, link);
                oneItem.setStringValue(plmProject, proj);
                oneItem.setStringValue(apprStatus, multiApprStatus);
                oneItem.setEditOperation(op);
            } else {
                // every link against every project
                String link = st.nextToken();

                // Every project is paired with the current link, so the row count is links times
                // projects.
                for (int i = 0; i < projList.size(); i++) {
                    totalCount++;

                    String proj = (String) projList.get(i);

                    int newRow = itemSet.insertRowAtEnd();
                    XDItem oneItem = itemSet.getXDItem(newRow);
                    oneItem.setStringValue(plmLink, link);
                    oneItem.setStringValue(plmProject, proj);
                    oneItem.setStringValue(apprStatus, multiApprStatus);
                    oneItem.setEditOperation(op);
                }
            }
        }

        // All rows go to the server in one edit call; each row's outcome is read back by index
        // afterwards.
        itemSet.executeEdit();

        for (int i = 0; i < totalCount; i++) {
            XDEditStatusENC editStatus = itemSet.getEditStatus(i);
            System.out.println("Status Code: " + String.valueOf(editStatus) +
                "  Status Message: " + itemSet.getEditMessage(i));

            XDItem oneItem = itemSet.getXDItem(i);
            String plmItemId = oneItem.getStringValue(plmLink);
            String plmProjId = oneItem.getStringValue(plmProject);
            // The label is built from the values read back from the row, e.g. link A with project
            // P1 gives "A:P1", reported as "A:P1:SUCCESS".
            String item = (plmItemId + ":") + plmProjId;
            String status = null;

            // A null status, FAILED, CANCELLED or UNSET counts as failure; any other status counts
            // as success.
            if ((editStatus == null) || (editStatus == XDEditStatusENC.FAILED) ||
                    (editStatus == XDEditStatusENC.CANCELLED) ||
                    (editStatus == XDEditStatusENC.UNSET)) {
                status = (item + ":") + "FAILED";
            } else {
                status = (item + ":") + "SUCCESS";
            }

            returnList.add(status);
        }

        return returnList;
    }

    /**
     * Sets one search value on the form, or on the key behind a pointer property when fkPropDBName
     * is given; a missing or empty value sets nothing.
     */
    private void setCriteria(XDForm mapForm, String fkPropDBName,
        String propDBName, String propValue) throws XDException {
        if ((propValue == null) || propValue.equals("")) {
            return;
        }

        XDFormProperty xdfp = null;

        if (fkPropDBName == null) {
            xdfp = mapForm.getXDFormPropertyByDBName(propDBName);
        } else {
            XDFormProperty fkProp = mapForm.getXDFormPropertyByDBName(fkPropDBName);

            if (fkProp != null) {
                xdfp = (XDFormProperty) fkProp.getPointedPrimaryKeyByDBName(propDBName);
            }
        }

        // An unknown property or pointer is skipped without error, so a mistyped name quietly
        // drops that filter.
        if (xdfp != null) {
            xdfp.setStringValue(propValue);
        }
    }

    /**
     * Looks up one link-to-project record by object ID and optional project name, and stores its
     * approval status in the model.
     */
    private void getApprovalStatusForItem(PageRequest req)
        throws PLMProjectException, UtilityException, XDException {
        XDConnection xdc = UIHelper.getSavedXDConnection(req);

        if (xdc == null) {
            throw new PLMProjectException("Could not get Connection");
        }

        XDClass itemMapClass = xdc.getXDClassByDBName("PLM_LINK_TO_PLM_PROJECT");

        if (itemMapClass == null) {
            throw new PLMProjectException("Could not get project class");
        }

        // Queries the class's default form, not a form looked up by name as the other queries do.
        XDForm mapForm = itemMapClass.getDefaultXDForm();

        if (mapForm == null) {
            throw new PLMProjectException(
                "Could not get form: PLM_LINK_PLM_PROJ_FORM");
        }

        //get req params
        setCriteria(mapForm, "PLM_PROJECT_PTR", "SDM_PLM_PROJ_NAME",
            req.getParameter("ItemPLMProject"));

        String plmItemObjID = req.getParameter("PLMItemObjID");

        if ((plmItemObjID != null) && (plmItemObjID.length() > 0)) {
            // The object ID is written straight to PLM_LINK_PTR, with no pointer lookup.
            setCriteria(mapForm, null, "PLM_LINK_PTR", plmItemObjID);

            XDItemSet itemSet = mapForm.getXDItemSet();
            itemSet.setBatchSize(-1);
            itemSet.executeQuery();

            if (itemSet.getTotalItemCount() < 1) {
                throw new PLMProjectException("Zero rows returned!");
            }

            XDFormProperty appStatProp = itemSet.getXDForm()
                                               .getXDFormPropertyByDBName("SDM_APPROVAL_STATUS");

            // Only the first matching row is read; any further matches are ignored.
            String appStat = itemSet.getXDItem(0).getStringValue(appStatProp);
            this._model.setApprovalStatus(appStat);
        } else {
            // Without an object ID no query runs, even though the project criterion may already be
            // set.
            throw new PLMProjectException(
                "PLM Object Id not specified rows returned!");
        }
    }

    /**
     * Reads the user setting named by CESSettingsKey, stores it in the model, and also returns it.
     */
    private String getCESSettings(PageRequest req) throws Exception {
        String settingsKey = req.getParameter("CESSettingsKey");
        String settingsVal = CESUserSettings.getSettingValue(req, settingsKey);
        this._model.setCESSettingsVal(settingsVal);

        return settingsVal;
    }

    /**
     * Reads the alias value for the fixed key "ApprovedState" and stores it in the same model slot
     * as getCESSettings.
     */
    private String getApprovedStatesList(PageRequest req) throws Exception {
        String settingsKey = "ApprovedState";
        String settingsVal = CESUserSettings.getAliasValue(req, settingsKey);
        this._model.setCESSettingsVal(settingsVal);

        return settingsVal;
    }
}
