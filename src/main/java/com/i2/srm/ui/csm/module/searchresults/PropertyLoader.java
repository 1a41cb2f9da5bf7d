package com.i2.srm.ui.csm.module.searchresults;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>
 * The PropertyLoader provides static methods to retrieve various resources similar to
 * ResourceBundle.
 * </p>
 * 
 */
public class PropertyLoader {

    /**
     * Loaded once at class initialization with the default locale. A missing bundle makes class
     * initialization fail.
     */
    protected static ResourceBundle m_props = ResourceBundle
            .getBundle("SDMProperties");

    protected static ResourceBundle props;

    public static ResourceBundle getProperties() {
        return m_props;
    }

    public static ResourceBundle getProperties(String base) {
        return ResourceBundle.getBundle(base);
    }

    public static ResourceBundle getProperties(String base, Locale locale) {
        return ResourceBundle.getBundle(base, locale);
    }

    /**
     * Resets this class. After invocation, one must reload properties.
     */
    public static void reset() {
        m_props = ResourceBundle.getBundle("SDMProperties");
    }

    /**
     * Throws MissingResourceException when the key is absent.
     */
    public static String getString(String key) {
        return getProperties().getString(key);
    }

    /**
     * Returns a list of displayable ProjRev choices
     * 
     * @return A String array of displayable ProjRev strings
     */
    public static String[] getProjRevOptions() {
        // indexOf matches the prefix anywhere in a key, not only at its start. Values follow the
        // bundle's key enumeration order. An empty array is returned when no key matches.
        String baseKey = "SDM_PROJ_REV_OPTIONS.";
        ResourceBundle rb = getProperties();
        Enumeration options = rb.getKeys();
        String key;
        String value;
        int count = 0;
        ArrayList projRevList = new ArrayList();
        while (options.hasMoreElements()) {
            key = (String) options.nextElement();
            if (key != null) {
                if (key.indexOf(baseKey) != -1) {
                    value = rb.getString(key);
                    projRevList.add(value);
                }
            }
        }
        String[] projRevOptions = new String[projRevList.size()];
        projRevList.toArray(projRevOptions);
        return projRevOptions;
    }

}
