/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * parameters, models and state attributes of the session.
 */
package com.i2.ui.excalibur;

import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

public class ExcaliburUtil {

    private static final String STATE_PREFIX = "ExcaliburState.";
    private static final String STATE_COUNT = "ExcaliburState.count";

    /** The parameter <component>_<name> where it is given, else <name>. */
    public static String getParameter(PageRequest request, ExcaliburComponent component, String name) {
        String value = component == null ? null : request.getParameter(component.getComponentName() + "_" + name);
        return value != null ? value : request.getParameter(name);
    }

    public static String getParameter(PageRequest request, String name) {
        return request.getParameter(name);
    }

    public static String[] getParameterValues(PageRequest request, ExcaliburComponent component, String name) {
        String[] values = component == null ? null
                : request.getParameterValues(component.getComponentName() + "_" + name);
        return values != null ? values : request.getParameterValues(name);
    }

    public static ExcaliburComponentModel getModel(String stateId, String componentName, PageRequest request) {
        Object model = getStateAttribute(stateId, request, componentName);
        return model instanceof ExcaliburComponentModel ? (ExcaliburComponentModel) model : null;
    }

    /** The model last saved for the component in the session, whatever its state. */
    public static ExcaliburComponentModel getModel(String componentName, PageRequest request) {
        Object model = request.getSessionAttribute(componentName);
        return model instanceof ExcaliburComponentModel ? (ExcaliburComponentModel) model : null;
    }

    /** The results model saved for (state, component), or null. */
    public static ResultsModel getResultsModel(String stateId, String componentName, PageRequest request) {
        ExcaliburComponentModel model = getModel(stateId, componentName, request);
        return model instanceof ResultsModel ? (ResultsModel) model : null;
    }

    public static void setModel(String stateId, String componentName, PageRequest request,
            ExcaliburComponentModel model) {
        setStateAttribute(stateId, request, componentName, model);
        setModel(componentName, request, model);
    }

    public static void setModel(String componentName, PageRequest request, ExcaliburComponentModel model) {
        request.setSessionAttribute(componentName, model);
    }

    /**
     * Opens a new state, a child of the request's state where it names one.
     * The components of one page request share the state it opens.
     */
    public static synchronized ExcaliburState newState(PageRequest request) {
        ExcaliburState opened = (ExcaliburState) request.getServletRequest().getAttribute(STATE_PREFIX + "new");
        if (opened != null) {
            return opened;
        }
        HttpSession session = request.getServletRequest().getSession();
        Integer count = (Integer) session.getAttribute(STATE_COUNT);
        int next = count == null ? 1 : count.intValue() + 1;
        session.setAttribute(STATE_COUNT, Integer.valueOf(next));
        ExcaliburState state = new ExcaliburState(Integer.toString(next), request.getParameter("STATE"));
        session.setAttribute(STATE_PREFIX + state.getId(), state);
        request.getServletRequest().setAttribute(STATE_PREFIX + "new", state);
        return state;
    }

    private static ExcaliburState state(String stateId, PageRequest request) {
        HttpSession session = request.getServletRequest().getSession();
        ExcaliburState state = (ExcaliburState) session.getAttribute(STATE_PREFIX + stateId);
        if (state == null) {
            state = new ExcaliburState(stateId, null);
            session.setAttribute(STATE_PREFIX + stateId, state);
        }
        return state;
    }

    public static Object getStateAttribute(String stateId, PageRequest request, String key) {
        return stateId == null || key == null ? null : state(stateId, request)._attributes.get(key);
    }

    public static void setStateAttribute(String stateId, PageRequest request, String key, Object value) {
        if (stateId == null || key == null) {
            return;
        }
        if (value == null) {
            state(stateId, request)._attributes.remove(key);
        } else {
            state(stateId, request)._attributes.put(key, value);
        }
    }

    public static void removeStateAttribute(String stateId, PageRequest request, String key) {
        setStateAttribute(stateId, request, key, null);
    }

    /** The first state of the chain that led to this state. */
    public static String getStartStateId(String stateId, PageRequest request) {
        String id = stateId;
        for (int i = 0; id != null && i < 1000; i++) {
            String parent = state(id, request).getParentId();
            if (parent == null || parent.equals(id)) {
                break;
            }
            id = parent;
        }
        return id;
    }

    /** Writes which component the XML that follows belongs to. */
    public static void addComponentHierarchyInfo(ExcaliburComponent component, XMLData xml) {
        Hashtable attrs = new Hashtable();
        attrs.put("name", component.getComponentName() == null ? "" : component.getComponentName());
        xml.addStartTag("ComponentInfo", attrs);
        xml.addEndTag("ComponentInfo");
    }
}
