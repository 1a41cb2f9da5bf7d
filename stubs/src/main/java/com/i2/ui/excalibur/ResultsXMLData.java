/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the XML of a results list: the form's columns, the rows of the page, the paging.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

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
            XDFormProperty[] cols = columns(set.getXDForm());
            Hashtable attrs = new Hashtable();
            XDForm form = set.getXDForm();
            attrs.put("formname", form.getName());
            attrs.put("formlabel", form.getLabel());
            attrs.put("classlabel", form.getQueryXDClass().getLabel());
            attrs.put("classdbname", form.getQueryXDClass().getDBName());
            xml.addStartTag("XDForm", attrs);
            for (int i = 0; i < cols.length; i++) {
                attrs = new Hashtable();
                attrs.put("alias", cols[i].getUniqueIdentificationString());
                attrs.put("dbname", cols[i].getDBName());
                attrs.put("label", cols[i].getLabel());
                attrs.put("displaytype", String.valueOf(cols[i].getDisplayType()));
                if (cols[i].getSortDirection() != null) {
                    attrs.put("sortdir", cols[i].getSortDirection().toString());
                }
                xml.addStartTag("XDFormProperty", attrs);
                xml.addEndTag("XDFormProperty");
            }
            xml.addEndTag("XDForm");
            int start = set.getRelativeStartingItemIndex();
            attrs = new Hashtable();
            attrs.put("startindex", Integer.toString(start + 1));
            attrs.put("endindex", Integer.toString(start + set.getNumberOfRows()));
            attrs.put("hasprevious", String.valueOf(start > 0));
            attrs.put("hasnext", String.valueOf(start + set.getNumberOfRows() < set.getTotalItemCount()));
            xml.addStartTag("XDItemSet", attrs);
            for (int r = 0; r < set.getNumberOfRows(); r++) {
                XDItem item = set.getXDItem(r);
                attrs = new Hashtable();
                attrs.put("obj_id", item.getObjectID() == null ? "" : item.getObjectID());
                attrs.put("row_id", Integer.toString(start + r));
                xml.addStartTag("Row", attrs);
                for (int i = 0; i < cols.length; i++) {
                    attrs = new Hashtable();
                    attrs.put("alias", cols[i].getUniqueIdentificationString());
                    attrs.put("dbname", cols[i].getDBName());
                    String value = item.getStringValue(cols[i]);
                    xml.addString("Col", value == null ? "" : value, attrs);
                }
                xml.addEndTag("Row");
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
    private static XDFormProperty[] columns(XDForm form) throws XDException {
        XDFormProperty[] all = form.getExpandedXDFormProperties(true);
        ArrayList list = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            if (!all[i].isHidden() && !all[i].isHiddenFromDisplay()) {
                list.add(all[i]);
            }
        }
        return (XDFormProperty[]) list.toArray(new XDFormProperty[list.size()]);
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
