/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * what writes a component's model into the page's XML.
 */
package com.i2.ui.excalibur;

import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class ExcaliburXMLData {

    protected PageRequest _request;
    protected ExcaliburComponent _handler;

    public ExcaliburXMLData(ExcaliburComponent handler, PageRequest request) {
        _handler = handler;
        _request = request;
    }

    /** Writes into the request's XML. */
    public void toXML() throws Exception {
        toXML(_request.getXMLData());
    }

    public void toXML(XMLData xml) throws Exception {
    }

    public void addSessionInfo(XMLData xml, SessionInfo info) throws Exception {
        Hashtable attrs = new Hashtable();
        attrs.put("stateId", info.getStateId() == null ? "" : info.getStateId());
        attrs.put("returnHandler", info.getReturnHandler() == null ? "" : info.getReturnHandler());
        xml.addStartTag("SessionInfo", attrs);
        xml.addEndTag("SessionInfo");
    }
}
