/*
 * Stand-in for the web host (com.i2.webdriver.rwadmin.pages): one request
 * to a page, with its response, session and XML output.
 */
package com.i2.webdriver.rwadmin.pages;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageRequest {

    private final HttpServletRequest _request;
    private final HttpServletResponse _response;
    private final HttpServlet _servlet;
    private final XMLData _xml = new XMLData();
    private boolean _redirected;
    private String _redirectURL;

    PageRequest(HttpServletRequest request, HttpServletResponse response, HttpServlet servlet) {
        _request = request;
        _response = response;
        _servlet = servlet;
    }

    public String getParameter(String name) {
        return _request.getParameter(name);
    }

    public String[] getParameterValues(String name) {
        return _request.getParameterValues(name);
    }

    public HttpServletRequest getServletRequest() {
        return _request;
    }

    public HttpServletResponse getServletResponse() {
        return _response;
    }

    public HttpServlet getHttpServlet() {
        return _servlet;
    }

    public Object getSessionAttribute(String name) {
        return _request.getSession().getAttribute(name);
    }

    public void setSessionAttribute(String name, Object value) {
        _request.getSession().setAttribute(name, value);
    }

    public Object getAttribute(String name) {
        return _request.getAttribute(name);
    }

    public XMLData getXMLData() {
        return _xml;
    }

    /**
     * The response has been sent already (a file, say); where the component
     * has sent nothing, the host still answers the XML.
     */
    public void setIsRedirected(boolean redirected) {
        _redirected = redirected;
    }

    boolean isRedirected() {
        return _redirected;
    }

    /** Answer the request with a redirect to the URL. */
    public void setRedirectURL(String url) {
        _redirectURL = url;
    }

    String getRedirectURL() {
        return _redirectURL;
    }
}
