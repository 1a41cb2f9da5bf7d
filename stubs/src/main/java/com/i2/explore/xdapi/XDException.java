/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the checked exception of every catalog call.
 */
package com.i2.explore.xdapi;

import java.util.Locale;

public class XDException extends Exception {

    public XDException(String message) {
        super(message);
    }

    public String getLocalizedMessage(Locale locale) {
        return getMessage();
    }

    public void dumpAll() {
        printStackTrace();
    }
}
