package com.i2.srm.ui.csm.common;

import com.i2.srm.ui.csm.module.misc.CommonFunc;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The named constants of CSM (class and property DB names, defaults), read
 * from the constant elements of the discovery file:
 * &lt;constant name=".." value=".."/&gt;.
 */
public class ConstantsFactory {

    private static Hashtable _consts = new Hashtable();

    /**
     * Reads the constants of the discovery file; DEBUG also sets
     * DiscoveryConstants.DEBUG.
     *
     * @param fileName the discovery file
     */
    public static synchronized void load(String fileName) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList nodes = f.newDocumentBuilder().parse(new File(fileName)).getElementsByTagName("constant");
            Hashtable consts = new Hashtable();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                consts.put(e.getAttribute("name"), e.getAttribute("value"));
            }
            _consts = consts;
            DiscoveryConstants.DEBUG = "true".equals(consts.get("DEBUG"));
        } catch (Exception e) {
            CommonFunc.debug("Cannot read the discovery constants " + fileName + ": " + e);
        }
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
