/*
 * Handles the events of the PLM profile component on an item details page, using the XD connection
 * saved with the request for every query and edit. handleEvent sends each event id to a loader or
 * an edit action. Loaders query SDM_ITEM_TO_PLM_ITEM for the current item, wrap the rows in an
 * SDMPLMProfileModel, store it under the state id and component name, and then fill its project
 * lists. The attach-list, attach, detach, link and approval-status events fetch that stored model
 * through getModel, so a loader must have run first in the same state. Attach and detach write
 * PLM_LINK_TO_PLM_PROJECT rows in manual commit mode and switch back to auto commit afterwards.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMPLMProfile;

import com.ds.SDMWebServicesImpl.SDMCSM.admin.project.PLMProjectException;
import com.ds.SDMWebServicesImpl.SDMCSM.admin.project.PLMProjectUtil;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.srm.ui.csm.module.itemdetails.SDMItemDetailsHeader.SDMItemDetailsHeaderModel;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Relies on the inherited _handler for the component name and parameter lookups, and on the
 * inherited _util when storing models.
 */
public class SDMPLMProfileEventHandler extends ExcaliburEventHandler {

    public SDMPLMProfileEventHandler(ExcaliburComponent component) {
        super(component);
    }

    /**
     * Decides what action to take depending on the event
     */
    public ExcaliburComponentModel handleEvent(String eventID, String stateID, PageRequest request) throws ExcaliburException {
        SDMPLMProfileModel model = null;
        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("Inside SDMPLMProfileEventHandler.handleEvent curStateId=" + stateID + " event=" + eventID);
        }
        try {
            // Event ids are compared ignoring case. An id that matches no branch leaves model
            // null, so null is returned.
            if (eventID.equalsIgnoreCase("load")) {
                model = (SDMPLMProfileModel) doInitModel(stateID, request);
            }
            else if (eventID.equalsIgnoreCase("editload")) {
                model = (SDMPLMProfileModel) doEditInitModel(stateID, request);
            }
            else if (eventID.equalsIgnoreCase("PlmProfileInfo")) {
                model = (SDMPLMProfileModel) doInitializeModel(stateID, request);
            }
            else if (eventID.equalsIgnoreCase("attachPrjLoad")) {
                model = (SDMPLMProfileModel) doAttachPrjLoad(stateID, request);
            }
            else if (eventID.equalsIgnoreCase("attachPrj")) {
                model = (SDMPLMProfileModel) doAttachPrj(stateID, request);
            }
            else if (eventID.equalsIgnoreCase("detachPrj")) {
                model = (SDMPLMProfileModel) doDetachPrj(stateID, request);
            }
            else if (eventID.equalsIgnoreCase("loadPLMAtrrs")) {
                model = (SDMPLMProfileModel) doloadPLMAtrrs(stateID, request);
            }
            else if (eventID.equalsIgnoreCase("linktoPLMItem")) {
                model = (SDMPLMProfileModel) dolinktoPLMItem(stateID, request);
            }
            else if (eventID.equalsIgnoreCase("getApprovStatusVV")) {
                model = (SDMPLMProfileModel) getVV(stateID, request);
            }
        } catch (Exception e) {
            // Any failure from a handler is printed and rethrown wrapped in ExcaliburException
            // with the original message. This includes the duplicate-link exception from
            // dolinktoPLMItem.
            e.printStackTrace();
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
        return model;
    }

    public boolean handlRedirectEvents(String eventID, String stateID, PageRequest request) throws Exception {
        // Always returns false, so this handler takes no redirect events.
        return false;

    }

    /**
     * Initializes SDMPLMProfileModel model based SDMItem attributes
     * 
     * @param stateID
     * @param request
     * @return SDMPLMProfileModel
     * @throws Exception
     */
    public ExcaliburComponentModel doInitModel(String stateID, PageRequest request) throws Exception //getting proj details etc.
    {
        XDConnection xdConnection = UIHelper.getSavedXDConnection(request);
        XDItemSet xdItemSet = null;
        ExcaliburUtil excaliburUtil = _util;
        String sdmObjId = null;
        SDMItem sdmitem = null;

        // The item comes from the details header model stored under the same state id, so the
        // header component must already have loaded its model.
        SDMItemDetailsHeaderModel sdmItemDetailsHeaderModel = (SDMItemDetailsHeaderModel) ExcaliburUtil.getModel(stateID,
                "SDMItemDetailsHeaderComponent", request);
        sdmitem = sdmItemDetailsHeaderModel.getsdmitem();
        Output.write("inside doInitModel:SDMPLMProfileEventHandler sdmItem:" + sdmitem);

        String itemType = sdmitem.getitemType();

        Output.write("inside doInitModel:SDMPLMProfileEventHandler itemType:" + itemType);

        // Only an item of type "II" (any case) supplies an object id, its internal part object id.
        // For any other type, or a null id, the fixed literal below is used instead, so the query
        // always has a filter value.
        if (itemType.equalsIgnoreCase("II")) {
            sdmObjId = sdmitem.getintPartObjID();
        }

        if (sdmObjId == null) {
            sdmObjId = "00123";
        }

        Output.write("inside doInitModel:SDMPLMProfileEventHandler objId:" + sdmObjId);

        // A value set on a form property acts as the filter for the item set later taken from that
        // form. This pattern is used throughout the class. Here it selects the link rows whose
        // SDM_ITEM_PTR equals the object id.
        XDClass xdClass = xdConnection.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM");
        XDForm xdForm = xdClass.getDefaultXDForm();
        XDFormProperty prop = xdForm.getXDFormPropertyByDBName("SDM_ITEM_PTR");
        Output.write("inside doInitModel:prop name: " + prop.getDBName());

        if (prop != null) {
            prop.setStringValue(sdmObjId);
        }

        // Get data from DB
        xdItemSet = xdForm.getXDItemSet();
        xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
        xdItemSet.executeQuery();
        Output.write("inside doInitModel:SDMPLMProfileEventHandler getNumberOfRows:" + xdItemSet.getNumberOfRows());

        /* Get required parameters */
        String invoker = excaliburUtil.getParameter(request, _handler, "invokerComponent");
        String invokerPage = excaliburUtil.getParameter(request, _handler, "invokerPage");
        String page = excaliburUtil.getParameter(request, _handler, "page");

        // The model is stored before projects are loaded. getProjects then fills this same object,
        // which is what later events retrieve through getModel.
        SDMPLMProfileModel sDMPLMProfileComponentModel = new SDMPLMProfileModel(xdConnection, xdItemSet, stateID, page, invokerPage);
        sDMPLMProfileComponentModel.setState(stateID);
        excaliburUtil.setModel(stateID, _handler.getComponentName(), request, sDMPLMProfileComponentModel);

        // Projects are loaded only when at least one link row exists. The object id of the first
        // row becomes the PLM_LINK_PTR filter in getProjects.
        if (xdItemSet.getNumberOfRows() > 0) {
            getProjects(xdItemSet.getXDItem(0).getObjectID(), xdConnection, sDMPLMProfileComponentModel);
        }

        return sDMPLMProfileComponentModel;
    }

    /**
     * Loads the PLM link rows for a global item id taken from the ItemID parameter, optionally
     * narrowed by the ItemType and Rev parameters.
     */
    public ExcaliburComponentModel doloadPLMAtrrs(String stateID, PageRequest request) throws Exception { //getting proj attributes

        XDConnection xdConnection = UIHelper.getSavedXDConnection(request);
        XDItemSet xdItemSet = null;
        XDClass xdClass = null;
        XDForm homeForm = null;

        // A blank ItemType becomes null so that it is not used as a filter. For example, "  "
        // trims to "" and is dropped, while " Part " becomes "Part".
        String ItemType = ExcaliburUtil.getParameter(request, _handler, "ItemType");
        if (ItemType != null) {
            ItemType = ItemType.trim();
            if (ItemType.length() == 0) {
                ItemType = null;
            }
            else {
                System.out.println("ItemType = *" + ItemType + "*, NOT NULL, length = " + ItemType.length());
            }
        }

        // Rev gets the same trimming, and a blank value becomes null.
        String Rev = ExcaliburUtil.getParameter(request, _handler, "Rev");
        if (Rev != null) {
            Rev = Rev.trim();
            if (Rev.length() == 0) {
                Rev = null;
            }
            else {
                System.out.println("Rev = *" + Rev + "*, NOT NULL, length = " + Rev.length());
            }
        }

        // ItemID is used untrimmed and is the one required parameter. When it is absent the method
        // returns null before any query, and handleEvent passes that null back.
        String globalItemId = ExcaliburUtil.getParameter(request, _handler, "ItemID");

        try {
            if (globalItemId == null) {
                return null;
            }

            xdItemSet = null;
            xdClass = xdConnection.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM");
            homeForm = xdClass.getDefaultXDForm();
            Output.write("detailfrm " + homeForm);

            // Filters are set on the expanded properties by exact DB name. CDM_ITEM_ID is set
            // whenever the form has it; type and revision are set only when they were supplied.
            XDFormProperty[] xdFormPropertyArray = homeForm.getExpandedXDFormProperties(true);

            for (int j = 0; j < xdFormPropertyArray.length; j++) {
                if (xdFormPropertyArray[j].getDBName().equals("CDM_ITEM_ID")) {
                    xdFormPropertyArray[j].setStringValue(globalItemId);
                }

                if (xdFormPropertyArray[j].getDBName().equals("CDM_ITEM_TYPE")) {
                    if (ItemType != null) {
                        xdFormPropertyArray[j].setStringValue(ItemType);
                    }
                }

                if (xdFormPropertyArray[j].getDBName().equals("CDM_REVISION")) {
                    if (Rev != null) {
                        xdFormPropertyArray[j].setStringValue(Rev);
                    }

                }
            }

            xdItemSet = homeForm.getXDItemSet();
            xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
            xdItemSet.executeQuery();

            Output.write("inside SDMPLMProfileEventHandler getNumberOfRows:" + xdItemSet.getNumberOfRows());

            /* Get required parameters */
            String invoker = ExcaliburUtil.getParameter(request, _handler, "invokerComponent");
            String invokerPage = ExcaliburUtil.getParameter(request, _handler, "invokerPage");
            String page = ExcaliburUtil.getParameter(request, _handler, "page");

            SDMPLMProfileModel sDMPLMProfileComponentModel = new SDMPLMProfileModel(xdConnection, xdItemSet, stateID, page, invokerPage);

            sDMPLMProfileComponentModel.setState(stateID);

            ExcaliburUtil.setModel(stateID, _handler.getComponentName(), request, sDMPLMProfileComponentModel);

            // The project list here comes from the domain of row 0, not from attached link rows.
            getProjectsDescribedByDomain(xdItemSet, homeForm, xdConnection, sDMPLMProfileComponentModel, request);

            return sDMPLMProfileComponentModel;
        } catch (Exception e) {
            // Any failure in this block is printed and turned into a null return rather than an
            // exception.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Edit-mode counterpart of doInitModel. It uses the same header-model lookup and SDM_ITEM_PTR
     * filter, but on the edit form named DETAIL, with no fallback object id. Its projects come
     * from the item's domain rather than from the link table.
     */
    public ExcaliburComponentModel doEditInitModel(String stateID, PageRequest request) throws Exception //getting proj details etc.
    {

        XDConnection xdConnection = UIHelper.getSavedXDConnection(request);
        XDItemSet xdItemSet = null;
        XDClass xdClass = null;
        XDForm editForm = null;
        String sdmObjId = null;
        SDMItem sdmitem = null;

        SDMItemDetailsHeaderModel sdmItemDetailsHeaderModel = (SDMItemDetailsHeaderModel) ExcaliburUtil.getModel(stateID,
                "SDMItemDetailsHeaderComponent", request);
        sdmitem = sdmItemDetailsHeaderModel.getsdmitem();
        Output.write("inside SDMPLMProfileEventHandler sdmItem:" + sdmitem);

        String itemType = sdmitem.getitemType();
        Output.write("inside SDMPLMProfileEventHandler itemType:" + itemType);

        // For types other than "II", sdmObjId stays null and that null is set as the filter value.
        if (itemType.equalsIgnoreCase("II")) {
            sdmObjId = sdmitem.getintPartObjID();
        }

        Output.write("inside SDMPLMProfileEventHandler objId:" + sdmObjId);

        // get the DETAIL edit form of the SDM item to PLM item relation
        xdClass = xdConnection.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM");
        editForm = xdClass.getEditXDFormByName("DETAIL");
        XDFormProperty prop = editForm.getXDFormPropertyByDBName("SDM_ITEM_PTR");

        Output.write("inside prop name: " + prop.getDBName());

        if (prop != null) {
            prop.setStringValue(sdmObjId);
        }

        // Get data from DB
        xdItemSet = editForm.getXDItemSet();
        xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
        xdItemSet.executeQuery();

        Output.write("inside SDMPLMProfileEventHandler getNumberOfRows:" + xdItemSet.getNumberOfRows());

        /* Get required parameters */
        String invoker = ExcaliburUtil.getParameter(request, _handler, "invokerComponent");
        String invokerPage = ExcaliburUtil.getParameter(request, _handler, "invokerPage");
        String page = ExcaliburUtil.getParameter(request, _handler, "page");

        SDMPLMProfileModel sDMPLMProfileComponentModel = new SDMPLMProfileModel(xdConnection, xdItemSet, stateID, page, invokerPage);
        sDMPLMProfileComponentModel.setState(stateID);

        ExcaliburUtil.setModel(stateID, _handler.getComponentName(), request, sDMPLMProfileComponentModel);
        // The model is already stored under this state, so the domain projects filled in here land
        // on the stored object.
        getProjectsDescribedByDomain(xdItemSet, editForm, xdConnection, sDMPLMProfileComponentModel, request);

        return sDMPLMProfileComponentModel;
    }

    /**
     * Builds the list of projects that can still be attached: every project known to
     * PLMProjectUtil, minus those already on the stored model.
     */
    public ExcaliburComponentModel doAttachPrjLoad(String stateID, PageRequest request) throws Exception //attach project
    {
        XDConnection xdConnection = UIHelper.getSavedXDConnection(request);
        SDMPLMProfileModel sDMPLMProfileModel;

        PLMProjectUtil plmProjUtil = new PLMProjectUtil();
        String[] allProjects = plmProjUtil.getAllProjects(xdConnection);
        // The full list is echoed to standard output, comma-separated.
        for (int i = 0; i < allProjects.length; i++)
            System.out.print(allProjects[i] + ",");

        // Needs a model stored by an earlier loader in this state, or the component-level fallback
        // found by getModel.
        sDMPLMProfileModel = getModel(stateID, request);
        String[] pLMProjects = sDMPLMProfileModel.getPLMProjects();

        String[] addProjects = null;

        // With nothing attached, the full array itself is offered. Otherwise func removes the
        // attached names; for example, all {A,B,C} with attached {B} gives {A,C}.
        if (pLMProjects == null || pLMProjects.length == 0) {
            addProjects = allProjects;
        }
        else {
            addProjects = func(allProjects, pLMProjects);
        }

        sDMPLMProfileModel.setAddProjects(addProjects);
        return sDMPLMProfileModel;
    }

    // Removes some of the project 
    // from the list of projects
    String[] func(String[] original, String[] toBeRemoved) {
        // Uses a Hashtable as a mark table. Every original name is marked "1", every name to
        // remove is then overwritten with "0", and originals still marked "1" are kept in their
        // original order. Example: original {A,B,C,A} and toBeRemoved {B,D} give marks A=1, B=0,
        // C=1, D=0 and the result {A,C,A}. Matching is exact, since Hashtable keys compare with
        // equals, and entries must be non-null because Hashtable rejects null keys.
        Vector kept = new Vector();
        Hashtable tmp = new Hashtable();
        String ONE = "1";
        String ZERO = "0";

        for (int i = 0; i < original.length; i++) {
            tmp.put(original[i], ONE);
        }

        for (int i = 0; i < toBeRemoved.length; i++) {
            tmp.put(toBeRemoved[i], ZERO);
        }

        for (int i = 0; i < original.length; i++) {
            if (((String) tmp.get(original[i])).equalsIgnoreCase(ONE)) {
                kept.addElement(original[i]);
            }
        }

        String[] finalArray = new String[kept.size()];
        kept.copyInto(finalArray);
        return finalArray;
    }

    /**
     * Attaches projects to PLM part. If "ALL" is selected, deletes the old rows in <code>PLM_LINK_TO_PLM_PROJECT</code>, and inserts new rows.
     * 
     * @param stateID
     * @param request
     * @return SDMPLMProfileModel
     * @throws Exception
     */
    public ExcaliburComponentModel doAttachPrj(String stateID, PageRequest request) throws Exception {

        XDConnection xdConnection = UIHelper.getSavedXDConnection(request);
        SDMPLMProfileModel plmModel;
        // Uses the name-to-object-id table that getProjects stored on the model. A selected name
        // missing from that table gets null written as its PLM_PROJECT_PTR.
        plmModel = getModel(stateID, request);

        // each value is "projectName@approvalStatus"
        String[] addedProjects = ExcaliburUtil.getParameterValues(request, _handler, "ATTACH_SELECTED_PROJS");
        // OBJ_ID is the owner id written to PLM_LINK_PTR on each new row. deleteOldProj also uses
        // it to find the old rows.
        String ownerItemObjectID = ExcaliburUtil.getParameter(request, _handler, "OBJ_ID");

        XDClass xdClass = null;
        xdClass = xdConnection.getXDClassByDBName("PLM_LINK_TO_PLM_PROJECT");
        XDForm xdForm = xdClass.getDefaultXDForm();
        XDItemSet xdItemSet = xdForm.getXDItemSet();

        Hashtable projObj = plmModel.getAllProjAndObjId();
        // Manual commit keeps the optional deletion of old rows and all the inserts in one unit,
        // which is committed or rolled back together below.
        xdConnection.setCommitMode(XDCommitModeENC.MANUAL);
        for (int i = 0; i < addedProjects.length; i++) {

            String projNameAndstatus = addedProjects[i];

            // Each value is split at the first '@'. For example, "Alpha@Approved" has atIndex 5,
            // giving name "Alpha" and status "Approved". A value without '@' gives atIndex -1, and
            // substring(0, -1) throws StringIndexOutOfBoundsException.
            int atIndex = projNameAndstatus.indexOf('@');
            String projStatus = projNameAndstatus.substring(atIndex + 1);
            String projName = projNameAndstatus.substring(0, atIndex);

            // A name of "ALL" (any case) first deletes every existing link row for the owner. A
            // row is still inserted for "ALL" itself, like any other name.
            if (projName.equalsIgnoreCase("ALL")) {
                deleteOldProj(xdConnection, ownerItemObjectID);
            }

            //create a new row

            int newRowID = xdItemSet.insertRowAtBeginning();
            // Each selected value adds one new row at the start of the same item set, marked
            // INSERT. Nothing is written until executeEdit below.
            XDItem xdItem = xdItemSet.getXDItem(newRowID);
            xdItem.setEditOperation(XDEditOperationENC.INSERT); //set edit operation

            // Each column is filled only when the default form exposes that property.
            XDFormProperty approvalStatus = xdForm.getXDFormPropertyByDBName("SDM_APPROVAL_STATUS");
            if (approvalStatus != null) {
                xdItem.setStringValue(approvalStatus, projStatus);
            }

            XDFormProperty plmLinkPtr = xdForm.getXDFormPropertyByDBName("PLM_LINK_PTR");
            if (plmLinkPtr != null) {
                xdItem.setStringValue(plmLinkPtr, ownerItemObjectID);
            }

            XDFormProperty plmProjPtr = xdForm.getXDFormPropertyByDBName("PLM_PROJECT_PTR");
            if (plmProjPtr != null) {
                xdItem.setStringValue(plmProjPtr, (String) projObj.get(projName));
            }
        }

        // executeEdit applies all queued inserts at once. True commits them together with any
        // deletions made by deleteOldProj; false rolls all of them back.
        boolean o = xdItemSet.executeEdit();
        Output.write("doAttachPrj:attached" + o);

        if (o == true) {
            xdConnection.commit();
        }

        else {
            xdConnection.rollback();
        }

        // Auto commit is restored on both the commit and the rollback path before the same model
        // is returned.
        xdConnection.setCommitMode(XDCommitModeENC.AUTO);

        return plmModel;
    }

    /**
     * Deletes each PLM_LINK_TO_PLM_PROJECT row whose PLM_LINK_PTR equals the given id. It works
     * inside the caller's manual-commit transaction and never commits itself.
     */
    private void deleteOldProj(XDConnection conn, String globalItemId)
            throws Exception {

        XDClass plmLinkToProjectClass = conn.getXDClassByDBName("PLM_LINK_TO_PLM_PROJECT");
        XDForm xdForm = plmLinkToProjectClass.getDefaultXDForm();
        XDItemSet detach_set = xdForm.getXDItemSet();
        conn.setCommitMode(XDCommitModeENC.MANUAL);
        detach_set.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
        XDFormProperty plm_link_ptr = xdForm.getXDFormPropertyByDBName("PLM_LINK_PTR");

        if (plm_link_ptr != null) {
            plm_link_ptr.setStringValue(globalItemId);
        }

        // executeQuery returns the row count, and that count fixes the loop bound before any row
        // is marked for deletion.
        int size = detach_set.executeQuery();
        int stableCount;
        int i;
        XDItem detachedItem = null;
        boolean o = true;

        for (i = 0, stableCount = size; i < stableCount; i++) {
            detachedItem = detach_set.getXDItem(i);
            detachedItem.setEditOperation(XDEditOperationENC.DELETE); //set edit operation
            // Each row's delete is applied at once with its own executeEdit. The variable o keeps
            // the result of the most recent one, and stays true when no rows were found.
            o = detachedItem.executeEdit();

        }

        // On a false result, the whole transaction is rolled back, auto commit is restored and an
        // exception is thrown. doAttachPrj lets that exception reach handleEvent, which wraps it.
        if (o != true) {
            conn.rollback();
            conn.setCommitMode(XDCommitModeENC.AUTO);
            throw new Exception("Could not delete the old project rows");
        }
    }

    /**
     * Detach projects from PLM part,Deletes rows from <code>PLM_LINK_TO_PLM_PROJECT</code>
     * 
     * @param stateID
     * @param request
     * @return SDMPLMProfileModel
     * @throws Exception
     */
    public ExcaliburComponentModel doDetachPrj(String stateID, PageRequest request) throws Exception {

        XDConnection xdConnection = UIHelper.getSavedXDConnection(request);
        SDMPLMProfileModel plmModel;
        plmModel = getModel(stateID, request);

        // Each selected value is used directly as a key into the name-to-object-id table stored on
        // the model.
        String[] detachedProjects = ExcaliburUtil.getParameterValues(request, _handler, "DETACH_SELECTED_PROJS");

        String ownerItemObjectID = ExcaliburUtil.getParameter(request, _handler, "OBJ_ID");

        XDClass xdClass = null;
        xdClass = xdConnection.getXDClassByDBName("PLM_LINK_TO_PLM_PROJECT");

        XDForm xdForm = xdClass.getDefaultXDForm();
        XDItemSet xdItemSet = xdForm.getXDItemSet();
        xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);

        Hashtable projObj = plmModel.getAllProjAndObjId();

        xdConnection.setCommitMode(XDCommitModeENC.MANUAL);

        // These two pointer properties act as the filter for every pass. Each pass overwrites both
        // values before querying.
        XDFormProperty plmLinkPtr = xdForm.getXDFormPropertyByDBName("PLM_LINK_PTR");
        XDFormProperty plmProjPtr = xdForm.getXDFormPropertyByDBName("PLM_PROJECT_PTR");

        //delete the row of the detached Projects  
        boolean o = true;
        for (int i = 0; i < detachedProjects.length; i++) { //for each detached Project do

            String projName = detachedProjects[i];

            String projectObjectID = (String) projObj.get(projName);

            // Set the required values
            if (plmLinkPtr != null) {
                plmLinkPtr.setStringValue(ownerItemObjectID);
            }

            if (plmProjPtr != null) {
                plmProjPtr.setStringValue(projectObjectID);
            }

            // The query runs even for an unknown name. The name is skipped when no object id was
            // found or no link row matches; for example, a name absent from getAllProjAndObjId is
            // passed over without changing o.
            int size = xdItemSet.executeQuery(); //execute query
            if (projectObjectID == null || size <= 0) {
                continue;
            }
            // Only the first matching row is deleted for each name, and its delete is applied
            // immediately.
            XDItem detachedItem = xdItemSet.getXDItem(0); //get the first item
            detachedItem.setEditOperation(XDEditOperationENC.DELETE); //set edit operation
            o = detachedItem.executeEdit();
            Output.write("inside doDetachPrj:" + " removed:" + o);

        }

        // o holds the result of the last delete. It stays true when nothing was deleted, and the
        // transaction is then committed.
        if (o == true) {
            xdConnection.commit();
        }

        else {
            xdConnection.rollback();
        }

        xdConnection.setCommitMode(XDCommitModeENC.AUTO);

        return plmModel;
    }

    /**
     * Reports whether some SDM_ITEM_TO_PLM_ITEM row already has the PLM item id from
     * s_SDM_PLM_ITEM_ID and the connection info from PLM_DOMAIN.
     */
    public boolean isPLMItemAlreadyMapped(XDConnection xdConnection, String stateID, PageRequest request) throws Exception {
        Output.write("inside isPLMItemAlreadyMapped: ");
        XDItemSet xdItemSet = null;

        // create the XDForm
        XDClass xdClass = xdConnection.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM");
        XDForm xdForm = xdClass.getDefaultXDForm();

        XDFormProperty sdmItemPtr = null;
        XDFormProperty plmConnInfo = null;
        // The two filter properties are found by exact DB name in the expanded list. If a name
        // occurs more than once, the last match wins.
        XDFormProperty[] xdFormPropertyArray = xdForm.getExpandedXDFormProperties(false);

        // find the properties used for querying
        for (int j = 0; j < xdFormPropertyArray.length; j++) {
            if (xdFormPropertyArray[j].getDBName().equals("SDM_PLM_ITEM_ID")) {
                sdmItemPtr = xdFormPropertyArray[j];
            }
            else if (xdFormPropertyArray[j].getDBName().equals("PLM_CONNECTION_INFO")) {
                plmConnInfo = xdFormPropertyArray[j];
            }

        }

        String SDMPLMItemId = ExcaliburUtil.getParameter(request, _handler, "s_SDM_PLM_ITEM_ID");
        // A missing parameter leaves its filter property untouched.
        if (SDMPLMItemId != null) {
            sdmItemPtr.setLiteralStringValue(SDMPLMItemId);
        }
        String plmDomain = ExcaliburUtil.getParameter(request, _handler, "PLM_DOMAIN");

        if (plmDomain != null) {
            plmConnInfo.setLiteralStringValue(plmDomain);
        }

        xdItemSet = xdForm.getXDItemSet();
        xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
        int count = xdItemSet.executeQuery();
        Output.write("inside isPLMItemAlreadyMapped: count is" + count);

        // Any positive count means the PLM item is already mapped.
        if (count > 0) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Links the current SDM item to a PLM item in three steps. It rejects a duplicate, finds or
     * creates the PLM system instance for the domain, and then writes the submitted s_ fields and
     * the instance pointer into the item's link row.
     */
    public ExcaliburComponentModel dolinktoPLMItem(String stateID, PageRequest request) throws Exception {
        XDConnection xdConnection = UIHelper.getSavedXDConnection(request);
        SDMPLMProfileModel sDMPLMProfileModel = null;
        sDMPLMProfileModel = getModel(stateID, request);

        //check if already exists
        if (isPLMItemAlreadyMapped(xdConnection, stateID, request)) {
            sDMPLMProfileModel.setIsPLMItemAlreadyLinked(true);
            sDMPLMProfileModel.setPLMItemId(ExcaliburUtil.getParameter(request, _handler, "s_SDM_PLM_ITEM_ID"));
            sDMPLMProfileModel.setPLMDomain(ExcaliburUtil.getParameter(request, _handler, "PLM_DOMAIN"));
            String plmItemAlertCode = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.PLM_ITEM");
            String plmDomainAlertCode = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.PLM_DOMAIN");
            String plmMapAlertCode = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.MAP");
            throw new Exception(plmItemAlertCode + ":" + sDMPLMProfileModel.getPLMItemId() + plmDomainAlertCode + ":"
                    + sDMPLMProfileModel.getPLMDomain() + " " + plmMapAlertCode);
        }

        String itemOwnedByInstancePtr = null;
        // Is the connection (domain+system) available in DB?
        XDClass xdClass = xdConnection.getXDClassByDBName("PLM_SYSTEM_INSTANCE");
        XDForm xdForm = xdClass.getDefaultXDForm();
        XDFormProperty tmpProperty = xdForm.getXDFormPropertyByDBName("PLM_CONNECTION_INFO");
        String connectionValue = ExcaliburUtil.getParameter(request, _handler, "PLM_DOMAIN");
        Output.write("connValue:" + connectionValue);

        if (tmpProperty != null) {
            tmpProperty.setLiteralStringValue(connectionValue);
        }

        XDFormProperty domainTypeProperty = xdForm.getXDFormPropertyByDBName("PLM_DOMAIN_TYPE");
        String domainTypeValue = ExcaliburUtil.getParameter(request, _handler, "PLM_DOMAIN_TYPE");
        Output.write("domValue:" + domainTypeValue);

        if (domainTypeProperty != null) {
            domainTypeProperty.setLiteralStringValue(domainTypeValue);
        }

        XDItemSet xdItemSet = xdForm.getXDItemSet();
        xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
        int count = xdItemSet.executeQuery();

        // An existing instance is reused; the object id of the first matching row becomes the
        // owner pointer.
        if (count > 0) {// there is a row in the DB - get ownerPtr
            Output.write("record present" + count);
            XDItem theRow = xdItemSet.getXDItem(0);
            itemOwnedByInstancePtr = theRow.getObjectID();
            Output.write("ItemOwnedByInstancePtr:" + itemOwnedByInstancePtr);

        }
        else {// The row is new and will be created
            Output.write("insert in plm system instance");
            // A fresh item set from the same form takes the new row, marked INSERT and given the
            // same two values.
            XDItemSet xdItemSetNew = xdForm.getXDItemSet();

            int newRow = xdItemSetNew.insertRowAtBeginning();
            XDItem xdItem = xdItemSetNew.getXDItem(newRow);
            xdItem.setEditOperation(XDEditOperationENC.INSERT); // set edit operation

            if (tmpProperty != null) {
                xdItem.setStringValue(tmpProperty, connectionValue);
            }
            if (domainTypeProperty != null) {
                xdItem.setStringValue(domainTypeProperty, domainTypeValue);
            }

            boolean success = xdItemSetNew.executeEdit();

            // If the insert fails, itemOwnedByInstancePtr stays null, and that null is later
            // written as the instance pointer.
            if (true == success) {
                itemOwnedByInstancePtr = xdItem.getObjectID();
            }
            Output.write("ItemOwnedByInstancePtr:" + itemOwnedByInstancePtr);
        }

        String sdmObjectId = null;

        // get detail XDForm of the SDM item to PLM item relation
        sdmObjectId = ExcaliburUtil.getParameter(request, _handler, "OBJ_ID");
        xdClass = xdConnection.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM");
        xdForm = xdClass.getDetailXDForm();
        XDFormProperty prop = xdForm.getXDFormPropertyByDBName("SDM_ITEM_PTR");

        Output.write("inside prop name: " + prop.getDBName());

        if (prop != null) {
            prop.setStringValue(sdmObjectId);
        }

        xdItemSet = xdForm.getXDItemSet();
        xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
        xdItemSet.executeQuery();

        try {
            HttpServletRequest httpRequest = request.getServletRequest();
            Enumeration paramEnum = httpRequest.getParameterNames();
            // copy every "s_<DB name>" request parameter into the matching form property
            while (paramEnum.hasMoreElements()) {
                String name = (String) paramEnum.nextElement();
                if (name.startsWith("s_")) {
                    // The "s_" prefix is stripped to get the DB name, so "s_SDM_PLM_ITEM_ID" maps
                    // to property SDM_PLM_ITEM_ID. Parameters with no matching property are
                    // ignored.
                    String fiedldName = name.substring(2);

                    String fieldValue = ExcaliburUtil.getParameter(request, _handler, name);
                    XDFormProperty formProp = xdForm.getXDFormPropertyByDBName(fiedldName);
                    if (null == formProp) {
                        continue;
                    }
                    xdItemSet.setStringValue(0, formProp, fieldValue);
                }
            }
            // The instance pointer is written after the loop, so it replaces any value set from an
            // s_ITEM_OWNED_PLM_INST_PTR parameter.
            xdItemSet.setStringValue(0, xdForm.getXDFormPropertyByDBName("ITEM_OWNED_PLM_INST_PTR"), itemOwnedByInstancePtr);
            // The whole set is marked MODIFY and written in a single executeEdit call.
            xdItemSet.setEditOperation(XDEditOperationENC.MODIFY);
            xdItemSet.executeEdit();

        } catch (Exception e) {
            // Failures are printed and rethrown unchanged, and handleEvent wraps them.
            e.printStackTrace();
            throw e;
        }

        return sDMPLMProfileModel;
    }

    /**
     * Initializes the component model with attributes from PLM Instance
     * 
     * @param stateID
     * @param request
     * @return SDMPLMProfileModel
     * @throws Exception
     */
    public ExcaliburComponentModel doInitializeModel(String stateID, PageRequest request) throws Exception {
        XDConnection xdConnection = UIHelper.getSavedXDConnection(request);
        XDClass xdClass = null;
        XDItemSet xdItemSet = null;
        XDForm xdForm = null;
        // The item is identified by the OBJ_ID parameter, not by the header model that doInitModel
        // uses.
        String sdmObjId = ExcaliburUtil.getParameter(request, _handler, "OBJ_ID");

        xdClass = xdConnection.getXDClassByDBName("SDM_ITEM_TO_PLM_ITEM");
        xdForm = xdClass.getDefaultXDForm();
        XDFormProperty prop = xdForm.getXDFormPropertyByDBName("SDM_ITEM_PTR");
        Output.write("inside prop name: " + prop.getDBName());

        if (prop != null) {
            prop.setStringValue(sdmObjId);
        }

        String plmDomainType = ExcaliburUtil.getParameter(request, _handler, "SDM_PLM_DOMAIN");
        // The domain type filter is placed on the PLM_DOMAIN_TYPE key reached through the
        // ITEM_OWNED_PLM_INST_PTR pointer. Rows are therefore narrowed by the domain type of their
        // owning PLM instance.
        XDFormProperty domainTypeProperty = xdForm.getXDFormPropertyByDBName("ITEM_OWNED_PLM_INST_PTR");
        domainTypeProperty = (XDFormProperty) domainTypeProperty.getPointedPrimaryKeyByDBName("PLM_DOMAIN_TYPE");

        Output.write("inside prop name: " + domainTypeProperty.getDBName());

        if (domainTypeProperty != null) {
            if (plmDomainType != null) {
                // The value is wrapped in double quotes before it is set; for example,
                // SDM_PLM_DOMAIN=Eng sets "Eng" including the quotes. When the parameter is
                // absent, no domain filter is applied.
                domainTypeProperty.setStringValue("\"" + plmDomainType + "\"");
            }
        }

        xdItemSet = xdForm.getXDItemSet();
        xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
        xdItemSet.executeQuery();
        Output.write("inside SDMPLMProfileEventHandler doInitializeModel getNumberOfRows:" + xdItemSet.getNumberOfRows());

        /* Get required parameters */
        ExcaliburUtil excaliburUtil = _util;
        String invoker = ExcaliburUtil.getParameter(request, _handler, "invokerComponent");
        String invokerPage = ExcaliburUtil.getParameter(request, _handler, "invokerPage");
        String page = ExcaliburUtil.getParameter(request, _handler, "page");

        // No project list is loaded here. The model is stored and returned holding only the link
        // rows.
        SDMPLMProfileModel sDMPLMProfileComponentModel = new SDMPLMProfileModel(xdConnection, xdItemSet, stateID, page, invokerPage);
        sDMPLMProfileComponentModel.setState(stateID);

        excaliburUtil.setModel(stateID, _handler.getComponentName(), request, sDMPLMProfileComponentModel);

        return sDMPLMProfileComponentModel;
    }

    /**
     * Loads controlled vocabolary values for the field SDM_APPROVAL_STATUS into the model
     * 
     * @param stateID
     * @param request
     * @return SDMPLMProfileModel
     * @throws Exception
     */
    public ExcaliburComponentModel getVV(String stateID, PageRequest request) throws Exception {
        Vector vv = null;
        XDConnection xdConnection = UIHelper.getSavedXDConnection(request);

        XDClass plmProjectLinkClass = xdConnection.getXDClassByDBName("PLM_LINK_TO_PLM_PROJECT");
        XDForm xdForm = plmProjectLinkClass.getDefaultXDForm();
        XDFormProperty approvalStatusProperty = xdForm.getXDFormPropertyByDBName("SDM_APPROVAL_STATUS");

        // Valid values are read from the enumerated value set of SDM_APPROVAL_STATUS on the
        // project link form.
        XDEnumeratedVVSet sdmVVSet = approvalStatusProperty.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, false, false);
        sdmVVSet.executeQuery();

        Output.write("get VV num of rows " + sdmVVSet.getNumberOfRows());

        vv = new Vector();

        // The do-while reads the current page first and then advances, stopping once getNextPage
        // returns zero or less. For example, pages of 3 and 2 rows give a Vector of 5 values in
        // order.
        do {
            for (int i = 0; i < sdmVVSet.getNumberOfRows(); i++) {
                vv.addElement(sdmVVSet.getValue(i));
            }

        } while (sdmVVSet.getNextPage() > 0);

        // The values are attached to the stored model, which must already exist for this state or
        // as the fallback.
        SDMPLMProfileModel sdmPlmModel = getModel(stateID, request);
        sdmPlmModel.setApprovalStatusVV(vv);

        return sdmPlmModel;
    }

    private SDMPLMProfileModel getModel(String stateID, PageRequest request) throws ExcaliburException, XDException {
        // Looks up the model stored for this state and component first. If there is none, it falls
        // back to the model stored under the component name alone, and it may still return null.
        SDMPLMProfileModel linkModel = (SDMPLMProfileModel) ExcaliburUtil
                .getModel(stateID, _handler.getComponentName(), request);

        if (linkModel == null) {
            linkModel = (SDMPLMProfileModel) ExcaliburUtil.getModel(_handler.getComponentName(), request);
            if (DiscoveryConstants.DEBUG) {
                CommonFunc.debug("Could not get SDMPLMProfileModel for state=" + stateID);
            }

            if (linkModel != null) {
                if (DiscoveryConstants.DEBUG) {
                    CommonFunc.debug("Retrieved SDMPLMProfileModel from the session");
                }

            }

        }
        return linkModel;

    }

    /**
     * Sets the model's PLM projects to every project of the domain referenced by row 0's
     * SDM_PLM_PROJ_DOMAIN value. That object id is first resolved to a domain name.
     */
    public void getProjectsDescribedByDomain(XDItemSet xdItemSet, XDForm xdForm, XDConnection xdConnection, SDMPLMProfileModel sdmPLMProfileModel,
            PageRequest request) throws PLMProjectException, XDException {

        XDFormProperty plmProjDomain;

        try {
            plmProjDomain = xdForm.getXDFormPropertyByDBName("SDM_PLM_PROJ_DOMAIN");
            String domainObjectID = xdItemSet.getStringValue(0, plmProjDomain);
            String domainName = plmProj_Objid_To_DomainHash_util(domainObjectID, true, xdConnection);
            Output.write("domainName  :: " + domainName);

            // When no matching domain is found, the model's project list is left as it was; this
            // is logged only when Output.Debug is on.
            if (domainName == null) {
                if (Output.Debug) {
                    Output.writeWithSessionId(request, "SDMDOMAIN value is not set", 5);
                }

                return;
            }

            PLMProjectUtil plmProjUtil = new PLMProjectUtil();

            String[] projs = plmProjUtil.getProjectsDescribedByDomain(xdConnection, domainName);
            sdmPLMProfileModel.setPLMProjects(projs);
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers continue with the model unchanged.
            e.printStackTrace();
        }

    }

    /**
     * Retrieves PLM projects attached to the PLM part.
     * 
     * @param partObjectID
     * @param xdConnection
     * @param sdmPLMProfileModel
     * @throws PLMProjectException
     * @throws XDException
     */
    public void getProjects(String partObjectID, XDConnection xdConnection, SDMPLMProfileModel sdmPLMProfileModel)
            throws PLMProjectException, XDException {

        try {
            Hashtable projectStatus = null;
            projectStatus = new Hashtable();
            XDClass plmProjectLinkClass = xdConnection.getXDClassByDBName("PLM_LINK_TO_PLM_PROJECT");
            XDForm detailForm = plmProjectLinkClass.getDetailXDForm();
            XDFormProperty plmProjectNameFP = null;
            XDFormProperty plmLinkPtrFP = null;
            XDFormProperty approvalStatusProperty = null;
            // The name, link pointer and approval status columns are located by exact DB name in
            // the expanded property list.
            XDFormProperty[] xdFormPropertyArray = detailForm.getExpandedXDFormProperties(true);

            for (int j = 0; j < xdFormPropertyArray.length; j++) {
                if (xdFormPropertyArray[j].getDBName().equals("SDM_PLM_PROJ_NAME")) {
                    plmProjectNameFP = xdFormPropertyArray[j];
                }
                else if (xdFormPropertyArray[j].getDBName().equals("PLM_LINK_PTR")) {
                    plmLinkPtrFP = xdFormPropertyArray[j];
                }
                else if (xdFormPropertyArray[j].getDBName().equals("SDM_APPROVAL_STATUS")) {
                    approvalStatusProperty = xdFormPropertyArray[j];
                }

            }

            // Filtering on PLM_LINK_PTR selects the link rows that belong to the given part.
            plmLinkPtrFP.setStringValue(partObjectID);

            XDItemSet xdItemSet = detailForm.getXDItemSet();
            xdItemSet.setBatchSize(-1);
            xdItemSet.executeQuery();

            // The total item count sizes the name array, and every row up to that count is read by
            // column id.
            int totalItemCount = xdItemSet.getTotalItemCount();
            Output.write("getProjects:Total Items: " + totalItemCount);

            String[] plmProjectNames = new String[totalItemCount];

            int plmProjectNameColumnID = xdItemSet.getColumnID(plmProjectNameFP);
            int approvalStatusColumnID = xdItemSet.getColumnID(approvalStatusProperty); //get property column id

            for (int i = 0; i < totalItemCount; i++) {
                String projName = xdItemSet.getXDItem(i).getStringValue(plmProjectNameColumnID);
                plmProjectNames[i] = projName;
                Output.write(projName);

                String plm_projStatus = xdItemSet.getXDItem(i).getStringValue(approvalStatusColumnID);
                Output.write(plm_projStatus);

                // Names map to approval status. If a name repeats, the later row's status replaces
                // the earlier one, while both names stay in the array.
                projectStatus.put(projName, plm_projStatus);

            }

            sdmPLMProfileModel.setPLMProjects(plmProjectNames);
            sdmPLMProfileModel.setPLMProjectStatus(projectStatus);

            PLMProjectUtil plmProjUtil = new PLMProjectUtil();

            // Also stores the name-to-object-id table for all projects, which doAttachPrj and
            // doDetachPrj use to resolve selected names.
            sdmPLMProfileModel.setAllProjAndObjId(plmProjUtil.getAllProjectsAndObjIds(xdConnection));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up an SDM project domain: returns the domain name for the given domain object id when fromObjId is
     * true, otherwise the object id of the domain with the given name.
     * 
     * @param objid
     * @param fromObjId
     * @param conn
     * @return String
     * @throws Exception
     */
    private String plmProj_Objid_To_DomainHash_util(String objid, boolean fromObjId, XDConnection conn) throws Exception {

        // Get XDForm for SDM_PROJECT_DOMAIN
        XDClass xdClass = conn.getXDClassByDBName("SDM_PROJECT_DOMAIN");
        XDForm xdForm = xdClass.getDefaultXDForm();
        XDItemSet xdItemSet = xdForm.getXDItemSet();
        XDFormProperty dbName_tmp;

        dbName_tmp = xdForm.getXDFormPropertyByDBName("SDM_DOMAIN_NAME");

        // With fromObjId, the lookup is by object id and SDM_DOMAIN_NAME is only read. Otherwise
        // the given string is a domain name used as a literal filter.
        if (fromObjId) {
            xdForm.setObjectIDProperty(objid);
        }
        else {
            dbName_tmp.setLiteralStringValue(objid);
        }

        xdItemSet.executeQuery();

        // No match returns null in either mode, and getProjectsDescribedByDomain treats that as an
        // unset domain.
        if (xdItemSet.getNumberOfRows() == 0) {
            return null;
        }

        // Only the first matching row is used.
        XDItem domainItem = xdItemSet.getXDItem(0);

        if (fromObjId) {
            return domainItem.getStringValue(dbName_tmp);
        }
        else {
            return domainItem.getObjectID();
        }

    }

    private ModelManager getModelManager(PageRequest request) {
        ModelManager modelManager = null;
        HttpServletRequest httpRequest = request.getServletRequest();
        try {
            // Gets the ModelManager through SessionUtils from the servlet request. Any failure is
            // printed and null is returned.
            modelManager = SessionUtils.getModelManager(httpRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelManager;
    }

}
