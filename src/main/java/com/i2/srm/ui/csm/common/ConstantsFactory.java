package com.i2.srm.ui.csm.common;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The named constants of CSM (class and property DB names, defaults), read
 * from the constant elements of the discovery configuration:
 * &lt;constant name=".." value=".."/&gt;.
 */
public class ConstantsFactory {

    /**
     * load replaces this table as a whole rather than filling it in place.
     */
    private static Hashtable _consts = new Hashtable();

    /**
     * Reads the constants of the discovery configuration; DEBUG also sets
     * DiscoveryConstants.DEBUG.
     *
     * @param discovery the discovery configuration
     */
    public static synchronized void load(Document discovery) {
        NodeList nodes = discovery.getElementsByTagName("constant");
        // The table is built apart and swapped in at the end, so getConsts never sees a half-read
        // table.
        Hashtable consts = new Hashtable();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            // A constant named twice keeps the value that comes last in the document.
            consts.put(e.getAttribute("name"), e.getAttribute("value"));
        }
        _consts = consts;
        // Only the exact value "true" turns debugging on. Any other value, or no DEBUG constant,
        // turns it off.
        DiscoveryConstants.DEBUG = "true".equals(consts.get("DEBUG"));
    }

    /**
     * The value of a constant, or null.
     *
     * @param key the name of the constant
     * @return its value
     */
    public static String getConsts(String key) {
        return (String) _consts.get(key);
    }
}
