/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the XML of a results list: the form's columns, the rows of the page, the paging.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Vector;

public class ResultsXMLData extends ExcaliburXMLData {

    protected ResultsModel _model;
    protected String _stateId;
    protected ResultsConfigData _configData;
    private final XMLData _xml;

    public ResultsXMLData(XMLData xml, ResultsModel model, String stateId, ResultsComponent component,
            PageRequest request) throws XDException {
        super(component, request);
        _xml = xml;
        _model = model;
        _stateId = stateId;
        _configData = (ResultsConfigData) component.getConfigDataSource();
    }

    public void toXML() throws Exception {
        toXML(_xml != null ? _xml : _request.getXMLData());
    }

    public void toXML(XMLData xml) throws Exception {
        XDItemSet set = _model.getXDItemSet();
        if (set != null) {
            Vector cols = getDisplayedProperties(set.getXDForm());
            toXDFormXML(xml, set.getXDForm(), cols);
            int start = set.getRelativeStartingItemIndex();
            Hashtable attrs = new Hashtable();
            attrs.put("startindex", Integer.toString(start + 1));
            attrs.put("endindex", Integer.toString(start + set.getNumberOfRows()));
            attrs.put("hasprevious", String.valueOf(start > 0));
            attrs.put("hasnext", String.valueOf(start + set.getNumberOfRows() < set.getTotalItemCount()));
            xml.addStartTag("XDItemSet", attrs);
            for (int r = 0; r < set.getNumberOfRows(); r++) {
                addRow(xml, set, new Hashtable(), cols, r, false);
            }
            xml.addEndTag("XDItemSet");
        }
        xml.addString("NumberOfItems", Integer.toString(_model.getCount()));
        Hashtable pages = new Hashtable();
        pages.put("currentpagenumber", Integer.toString(_model.getCurrentPageNumber()));
        pages.put("totalpages", Integer.toString(_model.getPageCount()));
        xml.addStartTag("NumberOfPages", pages);
        xml.addEndTag("NumberOfPages");
        addRelatedInfos(xml, _model);
        writeBatchSizes(xml, _model);
        addSessionInfo(xml, new SessionInfo(_stateId, _model.getReturnHandler()));
    }

    /** The shown columns: the form's properties and pointed keys that are not hidden. */
    public Vector getDisplayedProperties(XDForm form) throws XDException {
        XDFormProperty[] all = form.getExpandedXDFormProperties(true);
        Vector list = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (!all[i].isHidden() && !all[i].isHiddenFromDisplay()) {
                list.addElement(all[i]);
            }
        }
        return list;
    }

    /** Writes the form and its columns. */
    public void toXDFormXML(XMLData xml, XDForm form, Vector props) throws Exception {
        Hashtable attrs = new Hashtable();
        attrs.put("formname", form.getName());
        attrs.put("formlabel", form.getLabel());
        attrs.put("classlabel", form.getQueryXDClass().getLabel());
        attrs.put("classdbname", form.getQueryXDClass().getDBName());
        xml.addStartTag("XDForm", attrs);
        for (int i = 0; i < props.size(); i++) {
            addProperty(xml, (XDFormProperty) props.elementAt(i));
        }
        xml.addEndTag("XDForm");
    }

    /** Writes a column of the form. */
    public void addProperty(XMLData xml, XDFormProperty prop) throws Exception {
        Hashtable attrs = new Hashtable();
        attrs.put("alias", prop.getUniqueIdentificationString());
        attrs.put("dbname", prop.getDBName());
        attrs.put("label", prop.getLabel());
        attrs.put("displaytype", String.valueOf(prop.getDisplayType()));
        if (prop.getSortDirection() != null) {
            attrs.put("sortdir", prop.getSortDirection().toString());
        }
        xml.addStartTag("XDFormProperty", attrs);
        xml.addEndTag("XDFormProperty");
    }

    /**
     * Writes a row of the page (row: its index in the page) with a column
     * for each of the properties; values holds formatted values by alias
     * where the caller has them.
     */
    public void addRow(XMLData xml, XDItemSet set, Hashtable values, Vector properties, int row,
            boolean fixedProperty) throws Exception {
        Hashtable attrs = new Hashtable();
        String objId = set.getXDObject(row).getObjectID();
        attrs.put("obj_id", objId == null ? "" : objId);
        attrs.put("row_id", Integer.toString(set.getRelativeStartingItemIndex() + row));
        xml.addStartTag("Row", attrs);
        for (int i = 0; i < properties.size(); i++) {
            addColumn(xml, set, (XDFormProperty) properties.elementAt(i), row);
        }
        xml.addEndTag("Row");
    }

    /** Writes the value of a property in a row of the page. */
    public void addColumn(XMLData xml, XDItemSet set, XDFormProperty prop, int row) throws Exception {
        Hashtable attrs = new Hashtable();
        attrs.put("alias", prop.getUniqueIdentificationString());
        attrs.put("dbname", prop.getDBName());
        String value = set.getFormattedValue(row, prop);
        xml.addString("Col", value == null ? "" : value, attrs);
    }

    /** The related information of the rows; none here. */
    public void addRelatedInfos(XMLData xml, ResultsModel model) throws Exception {
    }

    /** The page sizes the list offers. */
    public void writeBatchSizes(XMLData xml, ResultsModel model) {
        Hashtable attrs = new Hashtable();
        attrs.put("selected", Integer.toString(model.getBatchSize()));
        xml.addStartTag("BatchSizes", attrs);
        xml.addEndTag("BatchSizes");
    }
}
