/*
 * Writes the model's item set as XML, choosing the layout from the request's event. Item events
 * produce a Properties list of the requested column labels, followed by one Row per item with a
 * Col for each requested column. Cross-reference events produce one attribute-only Row per link,
 * holding the item IDs of its source and target. It reads the same request parameters the event
 * handler used (ITEM_TYPE, CrossRefType), so those must be present on paging requests too.
 */
package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class ItemImportXMLData extends ExcaliburXMLData {
    ItemImportModel _model;
    PageRequest _req = null;
    ItemImportComponent _comp;

    public ItemImportXMLData(PageRequest req, ItemImportModel model, ItemImportComponent comp) throws XDException {
        super(comp, req);
        _model = model;
        _comp = comp;
        _req = req;
    }

    public void toXML(XMLData writer) throws Exception {
        try {
            String event = _comp.getEvent(_req);
            // Both the initial event and its Next event write whatever rows the item set currently
            // holds.
            if (event.equalsIgnoreCase("GetItemsForCategory") || event.equalsIgnoreCase("GetItemsForCategoryNext")) {
                XDItemSet itemSet = _model.getItemSet();

                int iColCount = itemSet.getNumberOfColumns();
                String sReqProps = _model.getRequiredProps();

                Hashtable attrs;
                XDFormProperty xdFormProp;

                writer.addStartTag("Properties");

                // The header keeps each column whose label occurs anywhere in the requested
                // string. The row loop below uses the stricter test of label followed by '|'.
                for (int i = 0; i < iColCount; i++) {
                    xdFormProp = itemSet.getXDFormProperty(i);
                    if (sReqProps.contains(xdFormProp.getLabel())) {
                        attrs = new Hashtable();
                        attrs.put("name", xdFormProp.getLabel());
                        writer.addString("Property", "", attrs);
                    }
                }

                writer.addEndTag("Properties");
                String sJSFormat = "";
                XDItem xdItem;
                String sColIdx = "";
                // Read again from this request, so a GetItemsForCategoryNext call must also carry
                // ITEM_TYPE.
                String sItemType = _req.getParameter("ITEM_TYPE");

                int iRowCount = itemSet.getNumberOfRows();
                for (int i = 0; i < iRowCount ; i++) {
                    xdItem = itemSet.getXDItem(i);

                    // Only an exact "I" adds PLM_ITEM_ID and PLM_REVISION attributes to the Row,
                    // each left out when the item has no value for it. Other types get a bare Row.
                    if (sItemType.equals("I")) {
                        attrs = new Hashtable();
                        sJSFormat = xdItem.getStringValue(itemSet.getXDForm().getXDFormPropertyByDBName("SDM_PLM_ITEM_ID"));
                        if (sJSFormat != null)
                            attrs.put("PLM_ITEM_ID", sJSFormat);

                        sJSFormat = xdItem.getStringValue(itemSet.getXDForm().getXDFormPropertyByDBName("SDM_PLM_REV"));
                        if (sJSFormat != null)
                            attrs.put("PLM_REVISION", sJSFormat);

                        writer.addStartTag("Row", attrs);
                    } else
                        writer.addStartTag("Row");

                    for (int j = 0; j < iColCount; j++) {
                        xdFormProp = itemSet.getXDFormProperty(j);
                        String sLabel = xdFormProp.getLabel();
                        // With the requested string "NAME|DESC|", a column labelled NAME matches
                        // "NAME|" and is written, while an unlisted column is skipped.
                        if (sReqProps.contains(sLabel + "|")) {
                            attrs = new Hashtable();
                            attrs.put("name", sLabel);
                            // Read by the column index j, matching the property fetched for this
                            // column. A null value becomes an empty value attribute.
                            sJSFormat = xdItem.getStringValue(j);
                            if (sJSFormat == null)
                                sJSFormat = "";
                            attrs.put("value", sJSFormat);

                            // sColIdx stays empty, so each Col carries its data only in the name
                            // and value attributes.
                            writer.addString("Col", sColIdx, attrs);
                        }
                    }

                    writer.addEndTag("Row");
                }
            } else if (event.equalsIgnoreCase("GetCrossRef") || event.equalsIgnoreCase("GetCrossRefNext")) {
                String sCrossRefType = _req.getParameter("CrossRefType");
                String sCrossRefClass = "";
                String sEI_ItemSelProp = "";
                String sTgt_ItemSelProp = "";
                String sTgt_ClassName = "";
                String sEI_ClassName = "";

                String sTag_SrcName = "";
                String sTag_TargetName = "";

                // Maps CrossRefType to the source and target item classes and to the attribute
                // names used for their IDs. The accepted types match those of the event handler,
                // and an unknown type throws.
                if (sCrossRefType.equals("EI_TO_MI")) // MI scenario
                {
                    sEI_ClassName = "CDM_ENTERPRISE_ITEM";
                    sTgt_ClassName = "CDM_MANUFACTURER_ITEM";

                    sTag_SrcName = "EI_ITEM_ID";
                    sTag_TargetName = "MI_ITEM_ID";
                } else if (sCrossRefType.equals("EI_TO_SI")) // SI scenario
                {
                    sEI_ClassName = "CDM_ENTERPRISE_ITEM";
                    sTgt_ClassName = "CDM_SUPPLIER_ITEM";

                    sTag_SrcName = "EI_ITEM_ID";
                    sTag_TargetName = "SI_ITEM_ID";
                } else if (sCrossRefType.equals("MI_TO_SI")) // SI scenario (Mapping All SIs linked to a MI)
                {
                    sEI_ClassName = "CDM_MANUFACTURER_ITEM";
                    sTgt_ClassName = "CDM_SUPPLIER_ITEM";

                    sTag_SrcName = "MI_ITEM_ID";
                    sTag_TargetName = "SI_ITEM_ID";
                } else {
                    throw new Exception("Unknown CrossRefType: " + sCrossRefType);
                }

                Hashtable attrs;

                XDItemSet itemSet = _model.getItemSet();
                XDItem xdItem;
                XDFormProperty xdFormProp;

                int iColCount = itemSet.getNumberOfColumns();

                int iRowCount = itemSet.getNumberOfRows();
                for (int i = 0; i < iRowCount; i++) {
                    xdItem = itemSet.getXDItem(i);

                    attrs = new Hashtable();
                    // Only columns named CDM_ITEM_ID count, and their base class tells source from
                    // target. For EI_TO_MI, a CDM_ENTERPRISE_ITEM column fills EI_ITEM_ID and a
                    // CDM_MANUFACTURER_ITEM column fills MI_ITEM_ID. A missing value becomes an
                    // empty string, and a second matching column would overwrite the first in the
                    // Hashtable.
                    for (int j = 0; j < iColCount; j++) {
                        xdFormProp = itemSet.getXDFormProperty(j);

                        String sPropName = xdFormProp.getDBName();
                        String sClassDBName = xdFormProp.getBaseXDClass().getDBName();

                        if (sPropName.equals("CDM_ITEM_ID")) {
                            if (xdFormProp.getBaseXDClass().getDBName().equals(sEI_ClassName)) {
                                String s = xdItem.getStringValue(xdFormProp);
                                if (s == null)
                                    s = "";
                                attrs.put(sTag_SrcName, s);
                            } else if (xdFormProp.getBaseXDClass().getDBName().equals(sTgt_ClassName)) {
                                String s = xdItem.getStringValue(xdFormProp);
                                if (s == null)
                                    s = "";
                                attrs.put(sTag_TargetName, s);
                            }
                        }
                    }
                    // Each link becomes an empty Row element whose attributes carry the two IDs. A
                    // row with neither ID yields a Row with no attributes.
                    writer.addStartTag("Row", attrs);
                    writer.addEndTag("Row");
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
    }
}
