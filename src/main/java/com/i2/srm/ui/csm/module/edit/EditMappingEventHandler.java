package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Event handling of a mapping tab of an item edit page.
 * <ul>
 * <li>init, load: lists the rows of the mapping class that point to the
 *     edited items (OBJID, else the state's ITEM_OBJID; a|b for several);</li>
 * <li>add: opens the Multiple Item Selector on the class of the objects to
 *     attach;</li>
 * <li>attach: attaches the objects picked there, then lists the rows again;</li>
 * <li>paging and sorting as in every results list.</li>
 * </ul>
 */
public abstract class EditMappingEventHandler extends ResultsEventHandler {

    /** The page of the multiple item selector. */
    protected static final String MULTIPLE_ITEM_SELECTOR_PAGE = "MultipleItemSelectorPage";

    public EditMappingEventHandler(ExcaliburComponent handler) {
	super(handler);
    }

    /** The alias of the class the tab lists and adds rows to. */
    protected abstract String getMappingClassAlias();

    /** The identifier of that class's pointer to the edited items (or to their qualifiers). */
    protected abstract String getMappedIdentifier();

    /** The DB name of the class of the objects to attach. */
    protected abstract String getAttachClassName(ModelManager mm, XDConnection conn) throws Exception;

    /** Attaches the picked objects to the edited items. */
    protected abstract boolean attach(String stateId, PageRequest request) throws Exception;

    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
	throws ExcaliburException {
	try {
	    // An event aimed at another component of the page returns the saved model unchanged, so
	    // this tab keeps its rows.
	    if (!eventTargetedForThisComponent(request)) {
		return getSavedModel(stateId, request);
	    }
	    // init and load both rebuild the list from scratch instead of going to the base handling.
	    if (event.equals("init") || event.equals("load")) {
		return doInitModel(stateId, request);
	    }
	    if (event.equals("attach")) {
		return doAttach(stateId, request);
	    }
	    return super.handleEvent(event, stateId, request);
	}
	catch (ExcaliburException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
	}
    }

    /**
     * add: opens the Multiple Item Selector, which calls this page back with attach.
     */
    public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception {
	// Returns false for any other event or component. True means the redirect was sent.
	if (!event.equals("add") || !eventTargetedForThisComponent(request)) {
	    return false;
	}
	ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
	// invokerPage, invokerComponent and STATE let the selector call this component back with
	// attach on the same state.
	UIHelper.redirect(request, UIHelper.createPageURL(request, MULTIPLE_ITEM_SELECTOR_PAGE, "init",
	    "CLS_NAME=" + getAttachClassName(mm, UIHelper.getSavedXDConnection(request)) + "&FORM_NAME=DEFAULT"
	    + "&invokerPage=" + ExcaliburUtil.getParameter(request, _handler, "page")
	    + "&invokerComponent=" + _handler.getComponentName() + "&STATE=" + stateId));
	return true;
    }

    /**
     * Lists the rows of the mapping class that point to the edited items.
     */
    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception {
	ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
	XDForm form = mm.getDiscoveryClasses().getXDClass(UIHelper.getSavedXDConnection(request),
	    getMappingClassAlias()).getDefaultXDForm();
	String objIds = getMappedObjIds(stateId, request);
	HrefUtility.getXDFormPropByIdentifier(form, getMappedIdentifier(), mm)
	    .setStringValue(objIds == null || objIds.length() == 0 ? "@" : objIds);
	// setupTheModel builds the model through createResultsModel, which the cast relies on.
	EditMappingModel model = (EditMappingModel) setupTheModel(stateId, request, form.getXDItemSet(), null);
	model.setModelManager(mm);
	// OBJID is kept in the state because later events of the tab, such as attach and paging, come
	// without it.
	setItemObjectId(stateId, request);
	return model;
    }

    /**
     * attach: attaches the objects picked in the selector and lists the rows again.
     */
    protected ExcaliburComponentModel doAttach(String stateId, PageRequest request) throws Exception {
	EditMappingModel model = (EditMappingModel) getSavedModel(stateId, request);
	// Cleared so that only the outcome of this attach is shown.
	model.resetAlert();
	// With nothing picked, no row is made and the list is not queried again.
	if (model.getToAttachObjIds() == null || model.getToAttachObjIds().isEmpty()) {
	    model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMSELECTOR.NOTHING_SELECTED"));
	    model.setHasError(true);
	    return model;
	}
	// The result is not used here because the outcome reaches the user through the alert. The list
	// is queried again either way.
	attach(stateId, request);
	// Cleared so that a repeated attach does not insert the same objects again.
	model.setToAttachObjIds(null);
	executeQuery(model);
	return model;
    }

    protected ResultsModel createResultsModel(XDConnection conn, XDItemSet itemSet, String stateId, String page,
	String invokerPage, ResultsConfigData config, boolean newSearch) throws XDException {
	return new EditMappingModel(conn, itemSet, stateId, page, invokerPage, config, newSearch);
    }

    /**
     * Keeps the edited items (OBJID) in the state for the later events of the tab.
     */
    public void setItemObjectId(String stateId, PageRequest request) throws Exception {
	String objIds = ExcaliburUtil.getParameter(request, _handler, "OBJID");
	if (objIds != null) {
	    // Without OBJID, the items kept from an earlier event stay in the state.
	    _util.setStateAttribute(stateId, request, "ITEM_OBJID", objIds);
	}
    }

    /**
     * The edited items: OBJID, else the items the edit page keeps in the state (a|b).
     */
    protected String getItemObjId(String stateId, PageRequest request) {
	String objIds = ExcaliburUtil.getParameter(request, _handler, "OBJID");
	// A request parameter wins over the state.
	return objIds != null ? objIds : (String) _util.getStateAttribute(stateId, request, "ITEM_OBJID");
    }

    /**
     * The objects the listed rows point to: the edited items.
     */
    protected String getMappedObjIds(String stateId, PageRequest request) {
	// Overridable where the rows point to something other than the edited items.
	return getItemObjId(stateId, request);
    }

    protected String getAttachSuccessMessage(String stateId, PageRequest request) {
	return LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ATTACH_SUCCESS");
    }

    protected String getAttachFailureMessage(String stateId, PageRequest request) {
	return LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ATTACH_FAILURE");
    }

    /**
     * The class of an alias.
     */
    protected static String getClassName(ModelManager mm, XDConnection conn, String alias) throws Exception {
	return mm.getDiscoveryClasses().getClassDBLabel(conn, alias);
    }

    /**
     * The class the mapping class's pointer of the identifier points to.
     */
    protected String getPointedClassName(ModelManager mm, XDConnection conn, String ident) throws Exception {
	XDForm form = mm.getDiscoveryClasses().getXDClass(conn, getMappingClassAlias()).getDefaultXDForm();
	return HrefUtility.getXDFormPropByIdentifier(form, ident, mm).getPointedAtXDClass().getDBName();
    }

    /**
     * Links each edited item to each picked object: a row of the mapping
     * class whose pointer itemIdent is the item and attachIdent the object.
     */
    protected boolean createLinks(String stateId, PageRequest request, String itemIdent, String attachIdent)
	throws Exception {
	EditMappingModel model = (EditMappingModel) getSavedModel(stateId, request);
	ModelManager mm = model.getModelManager();
	XDForm form = mm.getDiscoveryClasses().getXDClass(model.getXDConnection(), getMappingClassAlias())
	    .getDetailEditXDForm();
	XDItemSet set = form.getXDItemSet();
	ArrayList picked = model.getToAttachObjIds();
	// One row is made for each pair of edited item and picked object. For example, items a|b and 3
	// picked objects give 6 rows, while the count reported is 3.
	StringTokenizer items = new StringTokenizer(getItemObjId(stateId, request), "|");
	XDConnection conn = model.getXDConnection();
	// MANUAL commit lets executeEdit commit or roll back all rows together. The finally block
	// restores AUTO even when a step throws.
	conn.setCommitMode(XDCommitModeENC.MANUAL);
	try {
	    while (items.hasMoreTokens()) {
		String itemObjId = items.nextToken();
		for (int i = 0; i < picked.size(); i++) {
		    XDItem row = set.getXDItem(set.insertRowAtEnd());
		    row.setStringValue(HrefUtility.getXDFormPropByIdentifier(form, itemIdent, mm), itemObjId);
		    row.setStringValue(HrefUtility.getXDFormPropByIdentifier(form, attachIdent, mm), (String) picked.get(i));
		}
	    }
	    return executeEdit(stateId, request, model, set, picked.size());
	}
	finally {
	    conn.setCommitMode(XDCommitModeENC.AUTO);
	}
    }

    /**
     * Qualifies the picked objects for each qualifier of the state
     * (QLFR_OBJID): a row of the mapping class that points to the qualifier
     * and, through qualifiedIdent, to the object; where linkAlias is given,
     * to the item's link to the object (CSM_PROP_EI_PTR, linkIdent), which is
     * made first.
     */
    protected boolean qualify(String stateId, PageRequest request, String qualifiedIdent, String linkAlias,
	String linkIdent) throws Exception {
	EditMappingModel model = (EditMappingModel) getSavedModel(stateId, request);
	ModelManager mm = model.getModelManager();
	XDConnection conn = model.getXDConnection();
	String qualifiers = (String) _util.getStateAttribute(stateId, request, "QLFR_OBJID");
	String items = (String) _util.getStateAttribute(stateId, request, "ITEM_OBJID");
	ArrayList picked = model.getToAttachObjIds();
	// Without qualifiers or items in the state, no row is made.
	if (qualifiers == null || items == null) {
	    return false;
	}
	String[] qualifierIds = qualifiers.split("\\|");
	String[] itemIds = items.split("\\|");
	XDForm form = mm.getDiscoveryClasses().getXDClass(conn, getMappingClassAlias()).getDetailXDForm();
	XDItemSet set = form.getXDItemSet();
	conn.setCommitMode(XDCommitModeENC.MANUAL);
	try {
	    // Qualifiers and items are paired by position, and the shorter list sets the count. For
	    // example, q1|q2 with i1 qualifies for q1 and i1 only.
	    for (int q = 0; q < qualifierIds.length && q < itemIds.length; q++) {
		for (int i = 0; i < picked.size(); i++) {
		    String qualified = (String) picked.get(i);
		    if (linkAlias != null) {
			XDForm linkForm = mm.getDiscoveryClasses().getXDClass(conn, linkAlias).getDetailXDForm();
			// The link row is edited at once, before the qualification row. A failure rolls back
			// the links already made in this call.
			XDItem link = linkForm.getXDItemSet().getXDItem(linkForm.getXDItemSet().insertRowAtEnd());
			link.setStringValue(HrefUtility.getXDFormPropByIdentifier(linkForm, "CSM_PROP_EI_PTR", mm), itemIds[q]);
			link.setStringValue(HrefUtility.getXDFormPropByIdentifier(linkForm, linkIdent, mm), qualified);
			link.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
			if (!link.executeEdit()) {
			    model.setException(link.getEditXDException());
			    conn.rollback();
			    return false;
			}
			// The qualification row then points to the link instead of the picked object.
			qualified = link.getObjectID();
		    }
		    XDItem row = set.getXDItem(set.insertRowAtEnd());
		    row.setStringValue(HrefUtility.getXDFormPropByIdentifier(form, "CSM_QUALIFIER_PTR", mm), qualifierIds[q]);
		    row.setStringValue(HrefUtility.getXDFormPropByIdentifier(form, qualifiedIdent, mm), qualified);
		    // New qualifications start as Non-Preferred and Undergoing Qualification.
		    row.setStringValue(HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_PREFERENCE", mm), "Non-Preferred");
		    row.setStringValue(HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_STATUS", mm),
			"Undergoing Qualification");
		}
	    }
	    return executeEdit(stateId, request, model, set, picked.size());
	}
	finally {
	    conn.setCommitMode(XDCommitModeENC.AUTO);
	}
    }

    /**
     * Inserts the rows; commits and tells how many objects were attached, or
     * rolls back and tells why the rows failed.
     */
    private boolean executeEdit(String stateId, PageRequest request, EditMappingModel model, XDItemSet set,
	int count) throws Exception {
	XDConnection conn = model.getXDConnection();
	// The operation is set on the whole set, covering every inserted row.
	set.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
	if (set.executeEdit()) {
	    conn.commit();
	    // The count is put before the localized text, for example "3 " followed by the message.
	    model.setAlert(count + " " + getAttachSuccessMessage(stateId, request));
	    return true;
	}
	// Each failed row's exception replaces the previous one, so the model keeps the last.
	for (int i = 0; i < set.getNumberOfRows(); i++) {
	    if (set.getEditXDException(i) != null) {
		model.setException(set.getEditXDException(i));
	    }
	}
	// This also undoes the link rows that qualify made in the same transaction.
	conn.rollback();
	model.setAlert(getAttachFailureMessage(stateId, request));
	model.setHasError(true);
	return false;
    }
}
