/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the compare page: the items chosen on a results page side by side, each
 * read at its own category (bottom class), so that the properties of the
 * category are compared too. It writes <CompareDetails itemCount
 * selectedItem/> and for each item <Item objectid category [selected]>
 * with <Property alias label displayType>value</Property> elements.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Vector;

public class CompareComponent extends ExcaliburComponent {

    protected CompareDetailsEventHandler getEventHandler(String handlerId) {
        return new CompareEventHandler(handlerId, this);
    }

    public void invoke(PageRequest request) throws ExcaliburException {
        try {
            if (!UIHelper.checkLoggedIn(request)) {
                return;
            }
            String event = getEvent(request);
            String stateId = getCurrentStateId(request);
            if (stateId == null) {
                stateId = ExcaliburUtil.newState(request).getId();
            }
            ExcaliburComponentModel model = getEventHandler(event).handleEvent(event == null ? "noop" : event,
                    stateId, request);
            if (model instanceof CompareDetailsModel) {
                toXML(request.getXMLData(), (CompareDetailsModel) model);
                addSessionInfo(stateId, request);
            }
        } catch (ExcaliburException e) {
            throw e;
        } catch (Exception e) {
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }

    private static void toXML(XMLData xml, CompareDetailsModel model) throws Exception {
        Vector items = model.getItems();
        Hashtable attrs = new Hashtable();
        attrs.put("itemCount", Integer.toString(items.size()));
        attrs.put("selectedItem", model.getObjectId() == null ? "" : model.getObjectId());
        xml.addStartTag("CompareDetails", attrs);
        xml.addEndTag("CompareDetails");
        for (int i = 0; i < items.size(); i++) {
            XDItem item = atCategory((XDItem) items.elementAt(i));
            attrs = new Hashtable();
            attrs.put("objectid", item.getObjectID());
            attrs.put("category", item.getBottomXDClass().getLabel());
            if (item.getObjectID().equals(model.getObjectId())) {
                attrs.put("selected", "yes");
            }
            xml.addStartTag("Item", attrs);
            XDFormProperty[] props = item.getXDForm().getExpandedXDFormProperties(true);
            for (int p = 0; p < props.length; p++) {
                if (!props[p].isHidden() && !props[p].isHiddenFromDisplay() && !props[p].isPointer()) {
                    attrs = new Hashtable();
                    attrs.put("alias", props[p].getUniqueIdentificationString());
                    attrs.put("label", props[p].getLabel());
                    attrs.put("displayType", String.valueOf(props[p].getDisplayType()));
                    String value = item.getFormattedValue(props[p]);
                    xml.addString("Property", value == null ? "" : value, attrs);
                }
            }
            xml.addEndTag("Item");
        }
    }

    /** The item read through the form of the same name at its bottom class. */
    private static XDItem atCategory(XDItem item) throws Exception {
        XDClass cls = item.getBottomXDClass();
        XDFormDescriptor[] forms = cls.getXDFormDescriptors(null);
        for (int i = 0; i < forms.length; i++) {
            if (forms[i].getName().equals(item.getXDForm().getName())) {
                XDForm form = cls.getXDForm(forms[i], true, null);
                form.setObjectIDProperty(item.getObjectID());
                if (form.getXDItemSet().executeQuery() > 0) {
                    return form.getXDItemSet().getXDItem(0);
                }
            }
        }
        return item;
    }
}
