/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * a component of a page, which the host invokes for each request.
 */
package com.i2.ui.excalibur;

import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public abstract class ExcaliburComponent {

    private String _componentName;

    public ExcaliburComponent() {
    }

    public abstract void invoke(PageRequest request) throws ExcaliburException;

    /** Called by the host with the name the page wiring gives the component. */
    public void setComponentName(String name) {
        _componentName = name;
    }

    public String getComponentName() {
        return _componentName;
    }

    /** This component's event: the parameter <component>_EVENT, else EVENT. */
    public String getEvent(PageRequest request) {
        return ExcaliburUtil.getParameter(request, this, "EVENT");
    }

    protected String getCurrentStateId(PageRequest request) {
        return ExcaliburUtil.getParameter(request, this, "STATE");
    }

    /** The names of the components the request is for, separated by : | or ,; null for all. */
    protected String getInvokedComponent(PageRequest request) {
        return request.getParameter("invokedComponent");
    }

    public String getInvokedPage(PageRequest request) {
        return request.getParameter("invokerPage");
    }

    /** Writes the state and component of this answer into the request's XML. */
    public void addSessionInfo(String stateId, PageRequest request) {
        Hashtable attrs = new Hashtable();
        attrs.put("component", getComponentName());
        attrs.put("stateId", stateId == null ? "" : stateId);
        XMLData xml = request.getXMLData();
        xml.addStartTag("StateInfo", attrs);
        xml.addEndTag("StateInfo");
    }

    public Object getStateAttribute(String stateId, PageRequest request, String key) {
        return ExcaliburUtil.getStateAttribute(stateId, request, key);
    }
}
