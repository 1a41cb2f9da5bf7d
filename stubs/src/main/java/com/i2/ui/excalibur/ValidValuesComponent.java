/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the valid-values pop-up of a search or edit field. It writes
 * <ValidValues property field destFormId currentPage [uom]> with a
 * <ValidValue [selected]>value</ValidValue> for each valid value of the
 * page shown, in the current unit where one is chosen.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class ValidValuesComponent extends DefaultExcaliburComponent {

    public ExcaliburComponentModel createModel(XDConnection connection, String stateId, String name)
            throws ExcaliburException {
        return null;
    }

    public ValidValuesConfigData getConfigDataSource() {
        if (_configData == null) {
            _configData = new ValidValuesConfigData(this);
        }
        return (ValidValuesConfigData) _configData;
    }

    public ExcaliburEventHandler getEventHandler() {
        return getVVEventHandler();
    }

    protected ValidValuesEventHandler getVVEventHandler() {
        return new ValidValuesEventHandler(this);
    }

    public ExcaliburXMLData getXMLDataSource(XMLData xml, ExcaliburConfigData config,
            final ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException {
        return new ExcaliburXMLData(this, request) {
            public void toXML(XMLData xml) throws Exception {
                ValidValuesModel vv = (ValidValuesModel) model;
                Hashtable attrs = new Hashtable();
                attrs.put("property", vv.getXDProperty().getLabel());
                attrs.put("field", vv.getPropName());
                attrs.put("destFormId", vv.getDestFormId() == null ? "" : vv.getDestFormId());
                attrs.put("currentPage", Integer.toString(vv.getCurrentPageNumber()));
                if (vv.getCurrentXDUom() != null) {
                    attrs.put("uom", vv.getCurrentXDUom().getLabel());
                }
                xml.addStartTag("ValidValues", attrs);
                XDEnumeratedVVSet set = vv.getXDEnumeratedVVSet();
                XDUOM stored = ((XDFormProperty) vv.getXDProperty()).getDisplayXDUOM();
                for (int i = 0; i < set.getNumberOfRows(); i++) {
                    String value = String.valueOf(set.getValue(i));
                    if (stored != null && vv.getCurrentXDUom() != null) {
                        value = stored.convertValue(vv.getCurrentXDUom(), value);
                    }
                    attrs = new Hashtable();
                    if (vv.getSelectedVVs().contains(value)) {
                        attrs.put("selected", "true");
                    }
                    xml.addString("ValidValue", value, attrs);
                }
                xml.addEndTag("ValidValues");
            }
        };
    }
}
