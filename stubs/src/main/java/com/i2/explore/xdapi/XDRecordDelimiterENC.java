/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the record delimiter of an export.
 */
package com.i2.explore.xdapi;

public final class XDRecordDelimiterENC {

    public static final XDRecordDelimiterENC CR = new XDRecordDelimiterENC("CR");
    public static final XDRecordDelimiterENC LF = new XDRecordDelimiterENC("LF");
    public static final XDRecordDelimiterENC CRLF = new XDRecordDelimiterENC("CRLF");

    private final String _name;

    private XDRecordDelimiterENC(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
