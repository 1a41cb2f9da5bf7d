package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The model of an item edit page: the edited items (one row each), their
 * specifications (one row each, of one category), the organizations and
 * creator they were opened for, and the state of the edit (a new
 * specification being created, a pick from the item selector, the units
 * chosen per property).
 * The model opened at the start state of an edit keeps the models of the
 * later states of that edit.
 */
public class ItemEditModel extends ExcaliburComponentModel {

    private final ModelManager _modelManager;
    private final XDClass _xdClass;
    private final XDForm _itemForm;
    private XDItemSet _itemSet;
    private XDItemSet _specSet;
    private XDClass _specClass;
    private XDForm _specForm;
    private XDFormProperty _specPointer;
    private XDItemSet _headerSet;
    private XDItemSet _orgSet;
    private String _orgObjId;
    private String _creatorObjId;
    private boolean _specCreate;
    private boolean _comingFromItemSelector;
    private boolean _modified;
    private boolean _showSystemFields;
    /**
     * Holds only XDFormProperty elements: isPropertyInItemInfo casts each one.
     */
    private final Vector _itemInfo = new Vector();
    /**
     * Chosen units are keyed by a property's unique identification string, so properties that
     * share that string share one unit.
     */
    private final Hashtable _displayUOMs = new Hashtable();
    /**
     * Models of the later states, keyed by state id. Hashtable takes no null key or value.
     */
    private final Hashtable _stateModels = new Hashtable();

    /**
     * @param conn the user's connection
     * @param componentName the edit component
     * @param stateId the state of the model
     * @param modelManager the session's model manager
     * @param xdClass the class of the edited items
     * @param itemForm the form the items are edited through
     */
    public ItemEditModel(XDConnection conn, String componentName, String stateId, ModelManager modelManager,
	XDClass xdClass, XDForm itemForm) {
	super(conn, componentName, stateId);
	_modelManager = modelManager;
	_xdClass = xdClass;
	_itemForm = itemForm;
	setState(stateId);
    }

    /**
     * The model of a state of this edit; this model where the state has none of its own.
     */
    public ItemEditModel getEditModelGivenState(String stateId) {
	// A null state id, or one never registered, falls back to this model, so callers always get a
	// model.
	ItemEditModel model = stateId == null ? null : (ItemEditModel) _stateModels.get(stateId);
	return model != null ? model : this;
    }

    /**
     * Neither argument may be null, because Hashtable rejects both. A later call with the same
     * state replaces the earlier model.
     */
    public void setEditModelGivenState(String stateId, ItemEditModel model) {
	_stateModels.put(stateId, model);
    }

    public ModelManager getModelManager() {
	return _modelManager;
    }

    public XDClass getXDClass() {
	return _xdClass;
    }

    public XDForm getItemXDForm() {
	return _itemForm;
    }

    public XDItemSet getXDItemSet() {
	return _itemSet;
    }

    public void setXDItemSet(XDItemSet itemSet) {
	_itemSet = itemSet;
    }

    public XDItemSet getSpecXDItemSet() {
	return _specSet;
    }

    public void setSpecXDItemSet(XDItemSet specSet) {
	_specSet = specSet;
    }

    public void setSpecXDClass(XDClass specClass) {
	_specClass = specClass;
    }

    public XDForm getSpecXDForm() {
	return _specForm;
    }

    public void setSpecXDForm(XDForm specForm) {
	_specForm = specForm;
    }

    /** The items' pointer to their specification. */
    public XDFormProperty getSpecPointerProperty() {
	return _specPointer;
    }

    public void setSpecPointerProperty(XDFormProperty specPointer) {
	_specPointer = specPointer;
    }

    /** The rows shown at the head of the edit page. */
    public XDItemSet getHeaderItemSet() {
	return _headerSet;
    }

    public void setHeaderItemSet(XDItemSet headerSet) {
	_headerSet = headerSet;
    }

    public XDItemSet getOrgXDItemSet() {
	return _orgSet;
    }

    public void setOrgXDItemSet(XDItemSet orgSet) {
	_orgSet = orgSet;
    }

    public String getOrgObjId() {
	return _orgObjId;
    }

    public void setOrgObjId(String orgObjId) {
	_orgObjId = orgObjId;
    }

    public void setCreaterObjID(String creatorObjId) {
	_creatorObjId = creatorObjId;
    }

    /** The edit page opens stored items: it creates none. */
    public boolean isCreate() {
	return false;
    }

    /** The edit page opens stored items: it duplicates none. */
    public boolean isDuplicate() {
	return false;
    }

    /** True while a specification of another category is to be created for the items. */
    public boolean isSpecCreate() {
	return _specCreate;
    }

    public void setSpecCreate(boolean specCreate) {
	_specCreate = specCreate;
    }

    public boolean isComingFromItemSelector() {
	return _comingFromItemSelector;
    }

    public void setIsComingFromItemSelector(boolean comingFromItemSelector) {
	_comingFromItemSelector = comingFromItemSelector;
    }

    public void setModified(boolean modified) {
	_modified = modified;
    }

    public boolean getShowSystemFields() {
	return _showSystemFields;
    }

    public void setShowSystemFields(boolean showSystemFields) {
	_showSystemFields = showSystemFields;
    }

    /**
     * The properties (XDFormProperty) that identify the items: shown as item
     * information, not edited.
     */
    public Vector getItemInfoProperties() {
	// This is the Vector itself, not a copy. Elements added through it show up in
	// isPropertyInItemInfo and in the written page.
	return _itemInfo;
    }

    public boolean isPropertyInItemInfo(String propUniqueId) throws XDException {
	// Matches by unique identification string, not by object identity. A property of another form
	// with the same string counts as item information.
	for (int i = 0; i < _itemInfo.size(); i++) {
	    XDFormProperty prop = (XDFormProperty) _itemInfo.elementAt(i);
	    if (prop.getUniqueIdentificationString().equals(propUniqueId)) {
		return true;
	    }
	}
	return false;
    }

    /** The unit a property's value is shown and entered in; null: its own display unit. */
    public XDUOM getDisplayUOM(XDFormProperty prop) throws XDException {
	// Returns null until setDisplayUOM has been called for this property's identification string.
	return (XDUOM) _displayUOMs.get(prop.getUniqueIdentificationString());
    }

    public void setDisplayUOM(XDFormProperty prop, XDUOM uom) throws XDException {
	// uom must not be null, because Hashtable takes no null value. A chosen unit can be replaced
	// here but not cleared.
	_displayUOMs.put(prop.getUniqueIdentificationString(), uom);
    }
}
