/*
 * Turns an ItemEditModel into the page's XML. toXML opens ItemEdit with the model's two flags,
 * writes an info block for each item (using the model's item-info properties) and for each
 * organization, then the header rows and specification rows through writeItem. writeItem picks
 * which of a form's local properties to show and hands each to writeProperty. writeProperty adds
 * the value in the chosen unit, the unit list, the valid values and, for a pointer, the pointed
 * keys by calling itself. Alerts and session information follow the closing ItemEdit tag.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes an item edit page:
 * &lt;ItemEdit specCreate comingFromItemSelector&gt;
 * &lt;ItemInfo obj_id&gt;&lt;Property alias label value/&gt;...&lt;/ItemInfo&gt;... (the keys of each item),
 * &lt;OrganizationInfo obj_id&gt;&lt;Property .../&gt;...&lt;/OrganizationInfo&gt;...,
 * &lt;EditHeader&gt;&lt;XDItem&gt;... (the items), &lt;EditSpec&gt;&lt;XDItem&gt;... (their specifications)
 * &lt;/ItemEdit&gt;, the alerts and the session information. An XDItem holds an
 * XDProperty for each shown property of its class: its attributes, value,
 * units (XDUoms/XDUom) and valid values (ValidValues/ValidValue), and for a
 * pointer the keys of the pointed object.
 */
public class ItemEditXMLData extends ExcaliburXMLData {

    protected ItemEditModel _model;
    protected String _stateId;
    /**
     * Output given to the first constructor; when it is null, toXML() writes into the request's
     * own XML data instead.
     */
    private XMLData _xml;

    public ItemEditXMLData(XMLData xml, ItemEditModel model, String stateId, ItemEditComponent component,
	PageRequest request) throws Exception {
	super(component, request);
	_xml = xml;
	_model = model;
	_stateId = stateId;
    }

    public ItemEditXMLData(ExcaliburComponent component, PageRequest request) {
	super(component, request);
    }

    public void toXML() throws Exception {
	toXML(_xml != null ? _xml : _request.getXMLData());
    }

    public void toXML(XMLData xml) throws Exception {
	Hashtable attrs = new Hashtable();
	attrs.put("specCreate", String.valueOf(_model.isSpecCreate()));
	attrs.put("comingFromItemSelector", String.valueOf(_model.isComingFromItemSelector()));
	xml.addStartTag("ItemEdit", attrs);
	XDItemSet items = _model.getXDItemSet();
	// The null test sits in the loop condition, so a model without an item set writes no ItemInfo
	// blocks.
	for (int i = 0; items != null && i < items.getNumberOfRows(); i++) {
	    writeInfo(xml, "ItemInfo", items.getXDItem(i), _model.getItemInfoProperties());
	}
	XDItemSet orgs = _model.getOrgXDItemSet();
	for (int i = 0; orgs != null && i < orgs.getNumberOfRows(); i++) {
	    Vector props = new Vector();
	    // An organization's shown keys are its form's local properties minus the hidden, system
	    // and pointer ones; the list is rebuilt for every row.
	    XDFormProperty[] local = orgs.getXDForm().getLocalXDFormProperties();
	    for (int p = 0; p < local.length; p++) {
		if (!local[p].isHidden() && !local[p].isSystem() && !local[p].isPointer()) {
		    props.addElement(local[p]);
		}
	    }
	    writeInfo(xml, "OrganizationInfo", orgs.getXDItem(i), props);
	}
	// Header rows come before the specifications, giving the order ItemInfo, OrganizationInfo,
	// EditHeader, EditSpec inside ItemEdit.
	addHeader(xml);
	XDItemSet specs = _model.getSpecXDItemSet();
	if (specs != null) {
	    xml.addStartTag("EditSpec");
	    for (int i = 0; i < specs.getNumberOfRows(); i++) {
		writeItem(xml, specs.getXDItem(i));
	    }
	    xml.addEndTag("EditSpec");
	}
	xml.addEndTag("ItemEdit");
	// Alerts and session information are written after ItemEdit is closed, outside that element.
	UIHelper.addAlert(_request, _model.getAlerts(), null, _model.getHasError());
	addSessionInfo(xml, new SessionInfo(_stateId, _model.getReturnHandler()));
    }

    /**
     * Writes the edited items.
     */
    public void addHeader(XMLData xml) throws Exception {
	XDItemSet header = _model.getHeaderItemSet();
	if (header != null) {
	    xml.addStartTag("EditHeader");
	    for (int i = 0; i < header.getNumberOfRows(); i++) {
		writeItem(xml, header.getXDItem(i));
	    }
	    xml.addEndTag("EditHeader");
	}
    }

    private void writeInfo(XMLData xml, String tag, XDItem item, Vector props) throws Exception {
	Hashtable attrs = new Hashtable();
	// An item without an object id gets an empty obj_id, so every info block carries the
	// attribute; writeItem leaves the attribute out instead.
	attrs.put("obj_id", item.getObjectID() == null ? "" : item.getObjectID());
	xml.addStartTag(tag, attrs);
	for (int i = 0; i < props.size(); i++) {
	    XDFormProperty prop = (XDFormProperty) props.elementAt(i);
	    String value = item.getStringValue(prop);
	    attrs = new Hashtable();
	    attrs.put("alias", prop.getUniqueIdentificationString());
	    attrs.put("label", prop.getLabel());
	    // A null value becomes an empty string, so each Property tag always has a value attribute.
	    attrs.put("value", value == null ? "" : value);
	    xml.addStartTag("Property", attrs);
	    xml.addEndTag("Property");
	}
	xml.addEndTag(tag);
    }

    private void writeItem(XMLData xml, XDItem item) throws Exception {
	XDForm form = item.getXDForm();
	Hashtable attrs = new Hashtable();
	attrs.put("clsname", form.getBaseXDClass().getDBName());
	attrs.put("clslabel", form.getBaseXDClass().getLabel());
	attrs.put("formLabel", form.getLabel());
	if (item.getObjectID() != null) {
	    attrs.put("obj_id", item.getObjectID());
	}
	if (_model.getShowSystemFields()) {
	    attrs.put("showSystemFields", "true");
	}
	xml.addStartTag("XDItem", attrs);
	XDFormProperty[] props = form.getLocalXDFormProperties();
	for (int i = 0; i < props.length; i++) {
	    // Hidden properties are skipped. Non-pointer properties already listed as item info are
	    // skipped too, since ItemInfo shows them, while pointers are written even when they are
	    // item info.
	    if (!props[i].isHidden() && !props[i].isHiddenFromDisplay()
		&& (props[i].isPointer() || !_model.isPropertyInItemInfo(props[i].getUniqueIdentificationString()))) {
		writeProperty(xml, props[i], item);
	    }
	}
	xml.addEndTag("XDItem");
    }

    private void writeProperty(XMLData xml, XDFormProperty prop, XDItem item) throws Exception {
	Hashtable attrs = getPropertyAttributes(prop);
	String value = item.getStringValue(prop);
	XDUOM shown = _model.getDisplayUOM(prop);
	// Conversion happens only when the model holds a unit for this property and the property has a
	// display unit; the value then goes from the display unit into the chosen one.
	if (value != null && shown != null && prop.getDisplayXDUOM() != null) {
	    value = prop.getDisplayXDUOM().convertValue(shown, value);
	}
	// A pointer without a value is written as "0"; any other null value leaves the value attribute
	// out.
	if (prop.isPointer() && value == null) {
	    value = "0";
	}
	if (value != null) {
	    attrs.put("value", value);
	}
	boolean hasValidValues = isValidValuesAvailable(prop);
	attrs.put("hasValidValues", String.valueOf(hasValidValues));
	xml.addStartTag("XDProperty", attrs);
	XDUOM[] uoms = prop.getXDUOMs();
	if (uoms.length > 0) {
	    // The selected unit is the one chosen in the model, else the display unit; the list
	    // entries are matched to it by label.
	    String selected = (shown != null ? shown : prop.getDisplayXDUOM()).getLabel();
	    xml.addStartTag("XDUoms");
	    for (int i = 0; i < uoms.length; i++) {
		Hashtable u = new Hashtable();
		u.put("label", uoms[i].getLabel());
		if (uoms[i].getLabel().equals(selected)) {
		    u.put("selected", "Yes");
		}
		xml.addStartTag("XDUom", u);
		xml.addEndTag("XDUom");
	    }
	    xml.addEndTag("XDUoms");
	}
	if (hasValidValues) {
	    // The valid values are queried anew for every property written with them, giving one
	    // ValidValue per row of the result.
	    XDEnumeratedVVSet vvs = prop.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, true, true);
	    vvs.executeQuery();
	    xml.addStartTag("ValidValues");
	    for (int i = 0; i < vvs.getNumberOfRows(); i++) {
		Hashtable v = new Hashtable();
		v.put("value", vvs.getXDItem(i).getStringValue(0));
		xml.addStartTag("ValidValue", v);
		xml.addEndTag("ValidValue");
	    }
	    xml.addEndTag("ValidValues");
	}
	// For a pointer, the primary keys of the pointed class are written as nested XDProperty
	// elements by calling this method again on the same item.
	XDProperty[] keys = prop.isPointer() ? prop.getPointedPrimaryKeys() : new XDProperty[0];
	for (int i = 0; i < keys.length; i++) {
	    writeProperty(xml, (XDFormProperty) keys[i], item);
	}
	xml.addEndTag("XDProperty");
    }

    /**
     * The attributes of a property's XDProperty tag.
     */
    protected Hashtable getPropertyAttributes(XDFormProperty prop) throws Exception {
	Hashtable attrs = new Hashtable();
	attrs.put("label", prop.getLabel());
	attrs.put("alias", prop.getUniqueIdentificationString());
	attrs.put("dbname", prop.getDBName());
	attrs.put("displayType", prop.getDisplayType().toString());
	// A property counts as required if either its required or its mandatory flag is set, and as
	// editable unless it is derived externally.
	attrs.put("isRequired", String.valueOf(prop.isRequired() || prop.isMandatory()));
	attrs.put("isEditable", String.valueOf(!prop.isDerivedExternally()));
	attrs.put("isPointer", String.valueOf(prop.isPointer()));
	if (prop.getDisplayXDUOM() != null) {
	    attrs.put("displayUom", prop.getDisplayXDUOM().getLabel());
	}
	if (prop.isPointer()) {
	    attrs.put("pointedClassDBName", prop.getPointedAtXDClass().getDBName());
	}
	return attrs;
    }

    /**
     * True where the property offers a list of valid values.
     */
    protected boolean isValidValuesAvailable(XDFormProperty prop) throws Exception {
	XDVVTypeENC type = prop.getValidValueType();
	// Only enumerated and range types produce a ValidValues list; a null type produces none.
	return type != null && (type.equals(XDVVTypeENC.ENUM) || type.equals(XDVVTypeENC.RANGE));
    }
}
