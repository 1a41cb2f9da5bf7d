package com.i2.srm.ui.csm.module.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Static class to manage properties.
 * 
 */
public class CESWebservicesImplPropertyManager {

    /**
     * The active bundle, loaded once when the class loads; it stays null if the bundle cannot be
     * found.
     */
    protected static ResourceBundle m_props = null; // the "active" properties
    protected static ResourceBundle props = null;

    static {
        try {
            m_props = ResourceBundle.getBundle("CESWebservicesImplProperties");
        } catch(Exception e) {
            m_props = null;
        }
    }

    /**
     * Retrieves the "active" set of properties.
     * 
     * @return "active" properties
     */
    public static ResourceBundle getProperties() {
        try {
            return m_props;
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Retrieves a different properties file.
     * 
     * <p>
     * Does not set the "active" properties
     * </p>
     * 
     * @return properties
     */
    public static ResourceBundle getProperties(String base) {
        try {
            // Returns null instead of throwing when the bundle cannot be found.
            return ResourceBundle.getBundle(base);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Retrieves the properties with a different locale.
     * 
     * <p>
     * Does not set the "active" properties
     * </p>
     * 
     * @return properties
     */
    public static ResourceBundle getProperties(String base, Locale loc) {
        try {
            return ResourceBundle.getBundle(base, loc);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Resets the class.
     * 
     * <p>
     * Normally should not be used.
     * </p>
     */
    public static void reset() {
        try {
            // Reloads the active bundle; if that fails it becomes null rather than keeping the
            // previous one.
            m_props = ResourceBundle.getBundle("CESWebservicesImplProperties");
        } catch(Exception e) {
            m_props = null;
        }
    }

    /**
     * Obtains a property string.
     * 
     * @return property string
     */
    public static String getString(String name) {
        try {
            // Returns null when the key is missing or no active bundle is loaded.
            return getProperties().getString(name);
        } catch(Exception e) {
            return null;
        }
    }

}
