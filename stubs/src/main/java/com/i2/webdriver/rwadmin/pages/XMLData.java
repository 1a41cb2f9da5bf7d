/*
 * Stand-in for the web host (com.i2.webdriver.rwadmin.pages): the XML
 * document a page answers with, which its components append to.
 */
package com.i2.webdriver.rwadmin.pages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class XMLData {

    private final StringBuffer _xml = new StringBuffer();

    static String escape(String text) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private void open(String tag, Hashtable attrs) {
        _xml.append('<').append(tag);
        if (attrs != null) {
            ArrayList names = new ArrayList(attrs.keySet());
            Collections.sort(names);
            for (int i = 0; i < names.size(); i++) {
                Object name = names.get(i);
                _xml.append(' ').append(name).append("=\"").append(escape(String.valueOf(attrs.get(name)))).append('"');
            }
        }
        _xml.append('>');
    }

    public void addStartTag(String tag) {
        open(tag, null);
    }

    public void addStartTag(String tag, Hashtable attrs) {
        open(tag, attrs);
    }

    public void addEndTag(String tag) {
        _xml.append("</").append(tag).append('>');
    }

    /** Text of the element that is open. */
    public void addString(String text) {
        _xml.append(escape(text));
    }

    /** An element holding the text. */
    public void addString(String tag, String value) {
        addString(tag, value, null);
    }

    public void addString(String tag, String value, Hashtable attrs) {
        open(tag, attrs);
        _xml.append(escape(value));
        addEndTag(tag);
    }

    /** An element holding the markup as it is. */
    public void addxmlString(String tag, String xml) {
        open(tag, null);
        _xml.append(xml == null ? "" : xml);
        addEndTag(tag);
    }

    int length() {
        return _xml.length();
    }

    /** Drops what was written after the length (a component that failed half way). */
    void truncate(int length) {
        _xml.setLength(length);
    }

    public String toString() {
        return _xml.toString();
    }
}
