package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Access to the CSM objects of the HTTP session: the model manager
 * (CSM_MODEL_MANAGER), the locale (I2_LOCALE) and the Jasper session.
 */
public final class SessionUtils {

    private SessionUtils() {
    }

    public static ModelManager getModelManager(HttpServletRequest req) {
        // Null when the attribute is unset. A value of another type fails the cast. getSession()
        // creates a session when none exists, as in every method here.
        return (ModelManager) req.getSession().getAttribute("CSM_MODEL_MANAGER");
    }

    public static LocaleBuiltin getI2Locale(HttpServletRequest req) {
        return (LocaleBuiltin) req.getSession().getAttribute("I2_LOCALE");
    }

    /**
     * The Jasper session of the user, the HTTP session itself.
     */
    public static Object getI2Session(HttpServletRequest req) {
        // Returns the HttpSession itself, not a separate Jasper object.
        return req.getSession();
    }

    /**
     * The URL of a Jasper page, in the user's Jasper session.
     *
     * @param req the request
     * @param resp the response
     * @param page the page
     * @return the URL, with its query
     */
    public static String createJasperLink(HttpServletRequest req, HttpServletResponse resp, String page) {
        // With context "/app", page "a.jsp" and id "42", this gives
        // "/app/a.jsp?JASPER_SESSION_ID=42", and encodeURL may then add the servlet session id. If
        // the attribute is unset, the query carries the text "null".
        return resp.encodeURL(req.getContextPath() + "/" + page + "?JASPER_SESSION_ID="
                + getSessionAttribute(req, "JASPER_SESSION_ID"));
    }

    public static void setSessionAttribute(HttpServletRequest req, String name, Object value) {
        req.getSession().setAttribute(name, value);
    }

    public static Object getSessionAttribute(HttpServletRequest req, String name) {
        return req.getSession().getAttribute(name);
    }
}
