/*
 * Writes the page XML for the component. Only for the event "copyItemRevisionInfo", it adds a
 * COMMITED element holding the model's "true" or "false" string, so the page can show whether the
 * copy was saved. Other events add nothing.
 */
package com.i2.srm.ui.csm.module.nci;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class CopyRevisionInfoXMLData extends ExcaliburXMLData {

    PageRequest _req = null;
    Hashtable orgNamesHash = new Hashtable();

    CopyRevisionInfoModel _model;

    CopyRevisionInfoComponent _comp;

    public CopyRevisionInfoXMLData(PageRequest req, CopyRevisionInfoModel model, CopyRevisionInfoComponent comp, XMLData parentXML, String wrapperName)
    throws XDException {
        super(comp, req);
        this._model = model;
        this._comp = comp;
        this._req = req;

    }

    public void toXML(XMLData root) throws Exception {

        // The event is read again from the request, because this object is built separately from
        // the handler.
        String eventName = _comp.getEvent(_req);

        if (Output.Debug) {
            Output.writeWithSessionId(_req, "eventName :: " + eventName,5);
        }
        if (eventName.equals("copyItemRevisionInfo")) {
            root.addString("COMMITED", _model.isCommited());

        }

    }


}
