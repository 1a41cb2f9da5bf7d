/*
 * Stand-in for the web-UI framework (com.i2.ui.utils):
 * one page the session has visited.
 */
package com.i2.ui.utils;

public class HttpHistory {

    private final String _pageId;
    private final String _url;

    public HttpHistory(String pageId, String url) {
        _pageId = pageId;
        _url = url;
    }

    /** The name of the page. */
    public String getPageId() {
        return _pageId;
    }

    /** The URL the page was asked with. */
    public String getURL() {
        return _url;
    }
}
