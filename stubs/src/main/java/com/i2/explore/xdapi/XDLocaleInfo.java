/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the locale of a connection: words for booleans, date and time formats.
 */
package com.i2.explore.xdapi;

import java.util.Locale;

public class XDLocaleInfo {

    /** The stored word of a boolean value, YES or NO, for any of its spellings. */
    static String word(String value) {
        String v = value.trim().toUpperCase(Locale.US);
        return v.equals("TRUE") || v.equals("Y") || v.equals("1") ? "YES"
                : v.equals("FALSE") || v.equals("N") || v.equals("0") ? "NO" : v;
    }

    public Locale getLocale() throws XDException {
        return Locale.US;
    }

    public String getBooleanWord(boolean value) throws XDException {
        return value ? getTrueWord() : getFalseWord();
    }

    public String getTrueWord() throws XDException {
        return "YES";
    }

    public String getFalseWord() throws XDException {
        return "NO";
    }

    public Object getDateFormat() throws XDException {
        return "yyyy-MM-dd";
    }

    public Object getTimeFormat() throws XDException {
        return "HH:mm:ss";
    }
}
