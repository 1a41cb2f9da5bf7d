/*
 * Writes the model's object ID, whatever the event, as the value attribute of an OBJID element
 * inside a Utils element.
 */
package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class Live3dutilXMLData extends ExcaliburXMLData
{
    Live3dutilModel _model;
    PageRequest _req = null;
    Live3dutilComponent _comp;

    public Live3dutilXMLData(PageRequest req, Live3dutilModel model, Live3dutilComponent comp) throws XDException
    {
        super(comp, req);
        _model = model;
        _comp = comp;
        _req = req;
    }

    public void toXML(XMLData writer) throws Exception
    {
        try
        {
            _comp.getEvent(_req);

            Hashtable attrs;
            attrs = new Hashtable();

            // Hashtable rejects a null value, so a model without an object ID throws here before
            // any tag is written. The catch below prints the trace, and toXML then returns
            // normally with no Utils output.
            attrs.put("value", _model.getObjID());

            writer.addStartTag("Utils");
            writer.addString("OBJID", "", attrs);

            writer.addEndTag("Utils");
        }
        catch (Exception ex)
        {
            ex.getMessage();
            ex.printStackTrace();
        }
    }
}
