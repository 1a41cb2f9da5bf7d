package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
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

/**
 * Event handling of an item edit page.
 * <ul>
 * <li>init, load: opens the item OBJID with its specification (ORG_OBJID,
 *     CREATOR_OBJID: the organization and creator it is edited for);</li>
 * <li>save: takes the entered values e_&lt;alias&gt; (u_&lt;alias&gt;: their
 *     unit) into the items and specifications and stores them; where a
 *     specification of another category was being created, the items then
 *     point to it;</li>
 * <li>reclassify: gives the items a new specification of the category
 *     SPEC_CLASS, created when saved;</li>
 * <li>loaditemselector: opens the item selector on the class the pointer
 *     property PROPERTY_ALIAS points to;</li>
 * <li>tabClicked: takes the entered values; other events show the model.</li>
 * </ul>
 * The model is kept in the start state of the edit under the component's name.
 */
public abstract class ItemEditEventHandler extends ExcaliburEventHandler {

    /** The page of the item selector. */
    protected static final String ITEM_SELECTOR_PAGE = "ItemSelectorPage";

    public ItemEditEventHandler(ExcaliburComponent handler) {
	super(handler);
    }

    /**
     * The alias of the class of the edited items (CSM_CLASS_MI, ...).
     */
    protected abstract String getItemClassAlias();

    /**
     * A new, empty model of the edit.
     */
    protected abstract ItemEditModel createEditModel(XDConnection conn, String stateId, ModelManager mm,
	XDClass cls, XDForm itemForm) throws Exception;

    public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
	throws ExcaliburException {
	try {
	    if (!eventTargetedForThisComponent(request)) {
		return getSavedModel(stateId, request);
	    }
	    if (event.equals("init") || event.equals("load")) {
		return doLoadModel(stateId, request);
	    }
	    ItemEditModel model = getSavedModel(stateId, request);
	    if (model == null) {
		return null;
	    }
	    model.resetAlert();
	    if (event.equals("save")) {
		return doSave(stateId, request, model);
	    }
	    if (event.equals("reclassify") || event.equals("tabClicked") || event.equals("loaditemselector")) {
		mergeFromInputs(model, request);
	    }
	    if (event.equals("reclassify")) {
		doReclassify(model, request);
	    }
	    else if (event.equals("loaditemselector")) {
		// only reached where the property is no pointer
		model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.NO_POINTER"));
		model.setHasError(true);
	    }
	    return model;
	}
	catch (ExcaliburException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
	}
    }

    public ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception {
	return doLoadModel(stateId, request);
    }

    /**
     * loaditemselector: takes the entered values and opens the item selector
     * on the class of the pointer PROPERTY_ALIAS.
     */
    public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception {
	if (!event.equals("loaditemselector") || !eventTargetedForThisComponent(request)) {
	    return false;
	}
	ItemEditModel model = getSavedModel(stateId, request);
	String alias = ExcaliburUtil.getParameter(request, _handler, "PROPERTY_ALIAS");
	XDFormProperty prop = model == null || alias == null ? null
	    : model.getItemXDForm().getXDFormPropertyByUniqueIdentificationString(alias);
	if (prop == null && model != null && model.getSpecXDForm() != null && alias != null) {
	    prop = model.getSpecXDForm().getXDFormPropertyByUniqueIdentificationString(alias);
	}
	if (prop == null || !prop.isPointer()) {
	    return false;
	}
	mergeFromInputs(model, request);
	String page = ExcaliburUtil.getParameter(request, _handler, "page");
	UIHelper.redirect(request, UIHelper.createPageURL(request, ITEM_SELECTOR_PAGE, "init",
	    "CLS_NAME=" + prop.getPointedAtXDClass().getDBName() + "&invokerPage=" + page
	    + "&invokerComponent=" + _handler.getComponentName() + "&PROPERTY_ALIAS=" + alias
	    + "&STATE=" + stateId));
	return true;
    }

    /**
     * Opens the items for editing.
     */
    public ItemEditModel doLoadModel(String stateId, PageRequest request) throws Exception {
	return (ItemEditModel) doInitForEdit(stateId, request);
    }

    /**
     * Opens the item OBJID with its specification, organization and creator.
     */
    public ExcaliburComponentModel doInitForEdit(String stateId, PageRequest request) throws Exception {
	ItemEditModel model = (ItemEditModel) doCommonInit(stateId, request);
	String objId = getItemObjId(stateId, request);
	if (objId != null) {
	    XDItemSet set = model.getXDItemSet();
	    set.setXDObject(0, model.getXDConnection().getXDObject(objId));
	    set.fetchValues(0);
	    model.setSpecPointerProperty(getItemtoSpecPointerProperty(set, model.getModelManager()));
	    loadSpecXDItemSet(model);
	    hideSomeItemProperties(model);
	    hideItemPKProperties(model);
	    hideSpecPKProperties(model);
	}
	String orgObjId = getOrgObjId(stateId, request);
	if (orgObjId != null && !orgObjId.equals("")) {
	    setOrgXDItemSet(model, orgObjId);
	    model.setOrgObjId(orgObjId);
	}
	setHeader(stateId, request);
	return model;
    }

    /**
     * Makes the model of the edit with a one-row item set, and saves it.
     */
    protected ExcaliburComponentModel doCommonInit(String stateId, PageRequest request) throws Exception {
	ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
	XDConnection conn = UIHelper.getSavedXDConnection(request);
	XDClass cls = mm.getDiscoveryClasses().getXDClass(conn, getItemClassAlias());
	// the items are edited through their root class, which defines their properties
	XDClass root = cls;
	while (root.getParent() != null) {
	    root = root.getParent();
	}
	XDForm form = root.getDetailEditXDForm();
	ItemEditModel model = createEditModel(conn, stateId, mm, cls, form);
	XDItemSet set = form.getXDItemSet();
	set.insertRowAtEnd();
	model.setXDItemSet(set);
	model.setShowSystemFields("true".equals(ExcaliburUtil.getParameter(request, _handler, "showSystemFields")));
	XDFormProperty[] props = form.getXDFormProperties();
	for (int i = 0; i < props.length; i++) {
	    if (props[i].isPrimaryKey()) {
		model.getItemInfoProperties().addElement(props[i]);
	    }
	}
	String startStateId = _util.getStartStateId(stateId, request);
	ItemEditModel saved = (ItemEditModel) _util.getStateAttribute(startStateId, request, _handler.getComponentName());
	if (saved == null || startStateId.equals(stateId)) {
	    _util.setStateAttribute(startStateId, request, _handler.getComponentName(), model);
	}
	else {
	    saved.setEditModelGivenState(stateId, model);
	}
	return model;
    }

    /**
     * The model of the edit in this state.
     */
    protected ItemEditModel getSavedModel(String stateId, PageRequest request) throws Exception {
	if (Output.Debug) {
	    Output.writeWithSessionId(request, "ItemEditEventHandler->getSavedModel() " + stateId, 5);
	}
	String startStateId = _util.getStartStateId(stateId, request);
	ItemEditModel model = (ItemEditModel) _util.getStateAttribute(startStateId, request,
	    _handler.getComponentName());
	return model == null ? null : model.getEditModelGivenState(stateId);
    }

    protected String getItemObjId(String stateId, PageRequest request) {
	return ExcaliburUtil.getParameter(request, _handler, "OBJID");
    }

    protected String getOrgObjId(String stateId, PageRequest request) {
	return ExcaliburUtil.getParameter(request, _handler, "ORG_OBJID");
    }

    protected String getCreatorObjId(String stateId, PageRequest request) {
	return ExcaliburUtil.getParameter(request, _handler, "CREATOR_OBJID");
    }

    /**
     * The items' pointer to their specification.
     */
    protected XDFormProperty getItemtoSpecPointerProperty(XDItemSet itemSet, ModelManager mm) throws Exception {
	return itemSet.getXDForm().getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR");
    }

    /**
     * The most specific class of an object: the category of a specification.
     */
    protected XDClass getBottomClassFromObjId(XDConnection conn, String objId) throws Exception {
	XDClass cls = objId == null ? null : conn.getXDObject(objId).getBottomXDClass();
	if (cls == null) {
	    throw new ExcaliburException("eXcalibur: no object " + objId);
	}
	return cls;
    }

    /**
     * The form a specification of the category is edited through.
     */
    protected XDForm getRelatedSpecForm(XDClass specClass, ModelManager mm) throws Exception {
	return specClass.getDetailEditXDForm();
    }

    /**
     * Reads the specification of each item, which the items' pointers name;
     * none where the first item has none.
     */
    protected void loadSpecXDItemSet(ItemEditModel model) throws Exception {
	XDItemSet items = model.getXDItemSet();
	String specObjId = items.getStringValue(0, model.getSpecPointerProperty());
	if (specObjId == null) {
	    return;
	}
	XDClass specClass = getBottomClassFromObjId(model.getXDConnection(), specObjId);
	XDForm specForm = getRelatedSpecForm(specClass, model.getModelManager());
	XDItemSet specs = specForm.getXDItemSet();
	for (int i = 0; i < items.getNumberOfRows(); i++) {
	    specs.insertRowAtEnd();
	    specs.setXDObject(i, model.getXDConnection().getXDObject(
		items.getStringValue(i, model.getSpecPointerProperty())));
	    specs.fetchValues(i);
	}
	model.setSpecXDForm(specForm);
	model.setSpecXDItemSet(specs);
    }

    /**
     * Hides the items' pointer to their specification (only reclassifying
     * changes it) and, unless asked for, the system properties.
     */
    protected void hideSomeItemProperties(ItemEditModel model) throws Exception {
	XDFormProperty[] props = model.getXDItemSet().getXDForm().getXDFormProperties();
	for (int i = 0; i < props.length; i++) {
	    if (props[i].getDBName().equals("CDM_DEF_SPEC_PTR") || (props[i].isSystem() && !model.getShowSystemFields())) {
		props[i].setHiddenFromDisplay(true);
	    }
	}
    }

    protected void hideItemPKProperties(ItemEditModel model) throws Exception {
	hidePrimaryKeys(model.getXDItemSet());
    }

    protected void hideSpecPKProperties(ItemEditModel model) throws Exception {
	hidePrimaryKeys(model.getSpecXDItemSet());
    }

    private static void hidePrimaryKeys(XDItemSet set) throws XDException {
	XDFormProperty[] props = set == null ? new XDFormProperty[0] : set.getXDForm().getXDFormProperties();
	for (int i = 0; i < props.length; i++) {
	    if (props[i].isPrimaryKey()) {
		props[i].setHiddenFromDisplay(true);
	    }
	}
    }

    /**
     * Reads the organizations (object ids a|b) the items are edited for.
     */
    protected void setOrgXDItemSet(ItemEditModel model, String orgObjId) throws Exception {
	XDConnection conn = model.getXDConnection();
	String first = orgObjId.indexOf('|') < 0 ? orgObjId : orgObjId.substring(0, orgObjId.indexOf('|'));
	XDForm form = getBottomClassFromObjId(conn, first).getDefaultXDForm();
	form.setObjectIDProperty(orgObjId);
	XDItemSet set = form.getXDItemSet();
	set.executeQuery();
	model.setOrgXDItemSet(set);
    }

    /**
     * The head of the edit page shows the edited items.
     */
    protected void setHeader(String stateId, PageRequest request) throws Exception {
	ItemEditModel model = getSavedModel(stateId, request);
	model.setHeaderItemSet(model.getXDItemSet());
    }

    /**
     * Takes the entered values into the items and their specifications.
     */
    protected boolean mergeFromInputs(ItemEditModel model, PageRequest request) throws Exception {
	boolean ok = mergeFromInputToItemSet(model, model.getXDItemSet(), request);
	if (model.getSpecXDItemSet() != null) {
	    ok = mergeFromInputToItemSet(model, model.getSpecXDItemSet(), request) && ok;
	}
	return ok;
    }

    /**
     * Takes the entered values of the shown, editable properties into every row.
     */
    protected boolean mergeFromInputToItemSet(ItemEditModel model, XDItemSet set, PageRequest request)
	throws XDException, Exception {
	boolean ok = true;
	XDFormProperty[] props = set.getXDForm().getXDFormProperties();
	for (int i = 0; i < props.length; i++) {
	    XDFormProperty prop = props[i];
	    if (!prop.isHidden() && !prop.isHiddenFromDisplay() && !prop.isDerivedExternally()
		&& !model.isPropertyInItemInfo(prop.getUniqueIdentificationString())
		&& !prop.isPrimaryKeyInOwningXDClass()) {
		ok = mergeColumnValue(model, set, prop, request) && ok;
	    }
	}
	return ok;
    }

    /**
     * Takes the value e_&lt;alias&gt; (in the unit u_&lt;alias&gt;) of a
     * property into every row; an empty value clears it, none leaves it. A
     * pointer takes an object id ("0": none, "-1": unchanged) or the values of
     * the pointed keys.
     */
    protected boolean mergeColumnValue(ItemEditModel model, XDItemSet set, XDFormProperty prop,
	PageRequest request) throws XDException, Exception {
	String id = prop.getUniqueIdentificationString();
	String value = ExcaliburUtil.getParameter(request, _handler, "e_" + id);
	if (value == null) {
	    return true;
	}
	if (value.equals("")) {
	    value = null;
	}
	XDUOM uom = null;
	String uomLabel = ExcaliburUtil.getParameter(request, _handler, "u_" + id);
	XDUOM[] uoms = prop.getXDUOMs();
	for (int i = 0; uomLabel != null && i < uoms.length; i++) {
	    if (uoms[i].getLabel().equals(uomLabel)) {
		uom = uoms[i];
		model.setDisplayUOM(prop, uom);
	    }
	}
	boolean ok = true;
	for (int row = 0; row < set.getNumberOfRows(); row++) {
	    if (!prop.isPointer()) {
		ok = setXDItemSetValue(model, set, row, prop, value, uom) && ok;
	    }
	    else if (value != null && !value.equals("0") && !value.equals("-1")) {
		ok = setXDItemSetValue(model, set, row, prop, value, null) && ok;
	    }
	    else if (!"-1".equals(value) && !hasPrimaryKeyValues(prop, request)) {
		ok = setXDItemSetValue(model, set, row, prop, null, null) && ok;
	    }
	}
	XDProperty[] keys = prop.isPointer() ? prop.getPointedPrimaryKeys() : new XDProperty[0];
	for (int k = 0; k < keys.length; k++) {
	    ok = mergeColumnValue(model, set, (XDFormProperty) keys[k], request) && ok;
	}
	return ok;
    }

    /**
     * True where values are entered for the keys of the object a pointer points to.
     */
    protected boolean hasPrimaryKeyValues(XDFormProperty pointer, PageRequest request) throws Exception {
	XDProperty[] keys = pointer.getPointedPrimaryKeys();
	for (int i = 0; i < keys.length; i++) {
	    String value = ExcaliburUtil.getParameter(request, _handler,
		"e_" + ((XDFormProperty) keys[i]).getUniqueIdentificationString());
	    if (value != null && value.length() > 0) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Sets a value, given in the unit uom, in the property's own unit;
     * a number that is none is refused with an alert.
     */
    protected boolean setXDItemSetValue(ItemEditModel model, XDItemSet set, int row, XDFormProperty prop,
	String value, XDUOM uom) throws Exception {
	try {
	    XDDataTypeENC type = prop.getDataType();
	    if (value != null && type == XDDataTypeENC.INTEGER) {
		Long.parseLong(value.trim());
	    }
	    else if (value != null && type == XDDataTypeENC.FLOAT) {
		Double.parseDouble(value.trim());
	    }
	}
	catch (NumberFormatException e) {
	    model.setAlert(prop.getLabel() + ": '" + value + "' is not a number.");
	    model.setHasError(true);
	    return false;
	}
	if (value != null && uom != null && prop.getDisplayXDUOM() != null) {
	    value = uom.convertValue(prop.getDisplayXDUOM(), value);
	}
	set.setStringValue(row, prop, value);
	return true;
    }

    /**
     * save: takes the entered values and stores the items and specifications.
     */
    protected ItemEditModel doSave(String stateId, PageRequest request, ItemEditModel model) throws Exception {
	XDItemSet specs = model.getSpecXDItemSet();
	if (!model.isSpecCreate() && specs != null && specs.getXDItem(0).getObjectID() == null) {
	    // the new specification was given up: back to the stored one
	    loadSpecXDItemSet(model);
	}
	if (!mergeFromInputs(model, request)) {
	    return model;
	}
	model = doEdit(stateId, request);
	if (model.isSpecCreate() && !model.getHasError()) {
	    XDItemSet items = model.getXDItemSet();
	    specs = model.getSpecXDItemSet();
	    for (int i = 0; i < items.getNumberOfRows(); i++) {
		items.setPointerValue(i, model.getSpecPointerProperty(), specs.getXDItem(i));
	    }
	    items.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
	    if (!items.executeEdit()) {
		model.setAlert(items.getEditMessage(0));
		model.setHasError(true);
	    }
	    model.setSpecCreate(false);
	}
	return model;
    }

    /**
     * Stores the specifications, then the items, in one transaction.
     */
    public ItemEditModel doEdit(String stateId, PageRequest request) throws Exception {
	ItemEditModel model = getSavedModel(stateId, request);
	XDConnection conn = model.getXDConnection();
	XDItemSet items = model.getXDItemSet();
	XDItemSet specs = model.getSpecXDItemSet();
	if (specs != null) {
	    if (model.isSpecCreate()) {
		setSpecDefaultProperties(model);
	    }
	    specs.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
	    clearExternallyDerivedProperties(specs);
	}
	items.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
	clearExternallyDerivedProperties(items);
	conn.setCommitMode(XDCommitModeENC.MANUAL);
	try {
	    XDItemSet failed = specs != null && !specs.executeEdit() ? specs : !items.executeEdit() ? items : null;
	    if (failed == null) {
		model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ITEM_SAVE_SUCCESS"));
		conn.commit();
	    }
	    else {
		XDException x = null;
		for (int i = 0; x == null && i < failed.getNumberOfRows(); i++) {
		    x = failed.getEditXDException(i);
		}
		model.setAlert(x == null ? LocalizationHelper.getLocalizedAlertMessage(request,
		    "Excalibur.EditComponent.EDIT_CANCELLED") : x.getMessage());
		if (x != null) {
		    model.setException(x);
		}
		model.setHasError(true);
		conn.rollback();
	    }
	}
	finally {
	    conn.setCommitMode(XDCommitModeENC.AUTO);
	}
	return model;
    }

    /**
     * reclassify: the items get new specifications of the category
     * SPEC_CLASS, created when the items are saved.
     */
    protected void doReclassify(ItemEditModel model, PageRequest request) throws Exception {
	String clsName = ExcaliburUtil.getParameter(request, _handler, "SPEC_CLASS");
	XDClass cls = clsName == null ? null : model.getXDConnection().getXDClassByDBName(clsName);
	if (cls == null || !cls.isSubclassOf(model.getSpecPointerProperty().getPointedAtXDClass())) {
	    model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.NO_CATEGORY")
		+ " " + clsName);
	    model.setHasError(true);
	    return;
	}
	XDForm form = getRelatedSpecForm(cls, model.getModelManager());
	XDItemSet specs = form.getXDItemSet();
	for (int i = 0; i < model.getXDItemSet().getNumberOfRows(); i++) {
	    specs.insertRowAtEnd();
	}
	model.setSpecXDForm(form);
	model.setSpecXDItemSet(specs);
	model.setSpecCreate(true);
	hideSpecPKProperties(model);
    }

    /**
     * Gives the new specifications the default values of their properties.
     */
    protected void setSpecDefaultProperties(ItemEditModel model) throws Exception {
	setDefaults(model.getSpecXDItemSet());
    }

    protected void setItemDefaultProperties(ItemEditModel model) throws Exception {
	setDefaults(model.getXDItemSet());
    }

    private static void setDefaults(XDItemSet set) throws XDException {
	XDFormProperty[] props = set.getXDForm().getXDFormProperties();
	for (int row = 0; row < set.getNumberOfRows(); row++) {
	    for (int i = 0; i < props.length; i++) {
		if (set.getStringValue(row, props[i]) == null && props[i].getDefaultStringValue() != null) {
		    set.setStringValue(row, props[i], props[i].getDefaultStringValue());
		}
	    }
	}
    }

    /**
     * Leaves the values the catalog derives itself out of the edit.
     */
    protected void clearExternallyDerivedProperties(XDItemSet set) throws Exception {
	XDFormProperty[] props = set.getXDForm().getXDFormProperties();
	for (int row = 0; row < set.getNumberOfRows(); row++) {
	    for (int i = 0; i < props.length; i++) {
		if (props[i].isDerivedExternally()) {
		    set.markValueAsModified(row, props[i], false);
		}
	    }
	}
    }

    /**
     * Returns the first row that was cancelled or has an edit exception, else 0.
     */
    protected int getFailedRow(XDItemSet set) throws Exception {
	for (int row = 0; row < set.getNumberOfRows(); row++) {
	    if (set.getEditStatus(row) == XDEditStatusENC.CANCELLED || set.getEditXDException(row) != null) {
		return row;
	    }
	}
	return 0;
    }
}
