/*
 * Stand-in for the web-UI framework (com.i2.ui.utils):
 * the log; it writes only where -Dcsm.debug=true.
 */
package com.i2.ui.utils;

import com.i2.webdriver.rwadmin.pages.PageRequest;

public class Output {

    public static boolean Debug = Boolean.getBoolean("csm.debug");

    public static void write(String message) {
        if (Debug) {
            System.out.println(message);
        }
    }

    public static void write(String message, int level) {
        write(message);
    }

    public static void write(String where, String message, int level) {
        write(where + ": " + message);
    }

    public static void write(Throwable e) {
        if (Debug) {
            e.printStackTrace(System.out);
        }
    }

    public static void writeWithSessionId(PageRequest request, String message, int level) {
        if (Debug) {
            write("[" + request.getServletRequest().getSession().getId() + "] " + message);
        }
    }
}
