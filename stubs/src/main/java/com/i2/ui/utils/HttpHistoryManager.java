/*
 * Stand-in for the web-UI framework (com.i2.ui.utils):
 * the pages a session has visited, kept in the session; the host adds each page it answers.
 */
package com.i2.ui.utils;

import java.util.Vector;

import javax.servlet.http.HttpSession;

public class HttpHistoryManager {

    private static final String SESSION_KEY = "HttpHistoryManager";

    private final Vector _pages = new Vector();

    /** The history of the session, made where it has none yet. */
    public static synchronized HttpHistoryManager getHttpHistoryManager(HttpSession session) {
        HttpHistoryManager manager = (HttpHistoryManager) session.getAttribute(SESSION_KEY);
        if (manager == null) {
            manager = new HttpHistoryManager();
            session.setAttribute(SESSION_KEY, manager);
        }
        return manager;
    }

    public static HttpHistoryManager getHttpHistoryManager(HttpSession session, String sessionId) {
        return getHttpHistoryManager(session);
    }

    /** Adds a page the session has been answered. */
    public synchronized void add(HttpHistory page) {
        _pages.addElement(page);
    }

    /** The page last visited, or null. */
    public synchronized HttpHistory getMostRecent() {
        return _pages.isEmpty() ? null : (HttpHistory) _pages.lastElement();
    }
}
