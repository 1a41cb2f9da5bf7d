/*
 * Stand-in for the web-UI framework (com.i2.ui.utils): the saved catalog
 * connection, page URLs and redirects, alerts, and the catalog server
 * settings of UIProperties.properties.
 */
package com.i2.ui.utils;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UIHelper {

    /** The session attribute of the user's catalog connection. */
    public static final String XDCONNECTION = "ExploreNet.XDConnection";

    private static Properties _settings;

    private static synchronized String setting(String key) {
        if (_settings == null) {
            Properties p = new Properties();
            try {
                InputStream in = UIHelper.class.getClassLoader().getResourceAsStream("UIProperties.properties");
                if (in != null) {
                    p.load(in);
                    in.close();
                }
            } catch (IOException e) {
                Output.write(e);
            }
            _settings = p;
        }
        return _settings.getProperty(key, "");
    }

    public static XDConnection getSavedXDConnection(PageRequest request) throws UtilityException {
        HttpSession session = request.getServletRequest().getSession(false);
        XDConnection conn = session == null ? null : (XDConnection) session.getAttribute(XDCONNECTION);
        if (conn == null) {
            throw new UtilityException("Not logged in: there is no catalog connection in the session.");
        }
        return conn;
    }

    /** Whether the session has a connection; where not, an alert says so. */
    public static boolean checkLoggedIn(PageRequest request) {
        HttpSession session = request.getServletRequest().getSession(false);
        if (session != null && session.getAttribute(XDCONNECTION) != null) {
            return true;
        }
        addAlert(request, "Not logged in.", true);
        return false;
    }

    /** The URL of the page with the event; the query may start with &. */
    public static String createPageURL(PageRequest request, String page, String event, String query) {
        StringBuffer url = new StringBuffer(request.getServletRequest().getContextPath());
        url.append('/').append(page).append("?EVENT=").append(event == null ? "" : event);
        if (query != null && query.length() > 0) {
            url.append(query.startsWith("&") ? "" : "&").append(query);
        }
        return url.toString();
    }

    public static void redirect(PageRequest request, String url) {
        request.setRedirectURL(url);
    }

    public static void addAlert(PageRequest request, String message, boolean isError) {
        Hashtable attrs = new Hashtable();
        attrs.put("isError", String.valueOf(isError));
        request.getXMLData().addString("Alert", message == null ? "" : message, attrs);
    }

    public static void addAlert(PageRequest request, Vector alerts, Vector exceptions, boolean hasError) {
        for (int i = 0; alerts != null && i < alerts.size(); i++) {
            addAlert(request, String.valueOf(alerts.elementAt(i)), hasError);
        }
        for (int i = 0; exceptions != null && i < exceptions.size(); i++) {
            Object e = exceptions.elementAt(i);
            addAlert(request, e instanceof Exception ? ((Exception) e).getMessage() : String.valueOf(e), true);
        }
    }

    public static void addAlert(XMLData xml, String message) {
        Hashtable attrs = new Hashtable();
        attrs.put("isError", "true");
        xml.addString("Alert", message, attrs);
    }

    public static void addLocaleInfo(XMLData xml, XDLocaleInfo info) throws XDException {
        Hashtable attrs = new Hashtable();
        attrs.put("dateFormat", String.valueOf(info.getDateFormat()));
        attrs.put("timeFormat", String.valueOf(info.getTimeFormat()));
        attrs.put("trueWord", info.getTrueWord());
        attrs.put("falseWord", info.getFalseWord());
        xml.addStartTag("LocaleInfo", attrs);
        xml.addEndTag("LocaleInfo");
    }

    public static String encodeURL(String url) {
        try {
            return url == null ? "" : URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /** The text as a quoted-string literal: quotes and back slashes escaped. */
    public static String getLiteralStringValue(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    /** A picture value as a URL: relative ones are made relative to the host. */
    public static String parse(PageRequest request, String value) {
        if (value == null || value.length() == 0 || value.indexOf("://") > 0 || value.startsWith("/")) {
            return value;
        }
        return request.getServletRequest().getContextPath() + "/" + value;
    }

    public static String getBaseURL(PageRequest request) {
        HttpServletRequest r = request.getServletRequest();
        return r.getScheme() + "://" + r.getServerName() + ":" + r.getServerPort() + r.getContextPath();
    }

    public static String getServerURL() {
        return setting("explore.server.url");
    }

    public static String getJ2EEServer() {
        return setting("j2ee.server");
    }

    public static String getServerHostName() {
        return setting("explore.server.host");
    }

    public static String getServerPort() {
        return setting("explore.server.port");
    }

    public static String getProtocol() {
        return setting("explore.server.protocol");
    }
}
