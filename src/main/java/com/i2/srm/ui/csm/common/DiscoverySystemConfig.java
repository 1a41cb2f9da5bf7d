/*
 * Reads the config and form elements of the discovery document once, at construction, into two
 * ordered lists and a form alias table that later calls only read. Each config element becomes a
 * Configuration labelled with its class's label. Lookups go from an object id to a Configuration
 * to a form on its class, or from a form alias, with a class resolved through DiscoveryClasses, to
 * a form.
 */
package com.i2.srm.ui.csm.common;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The discovery system configuration: the advanced (parametric) and smart
 * (keyword) search configurations, and the form aliases. Read from the
 * discovery file: &lt;config id kind="advance|smart" name label class
 * contentType sourceType/&gt; and &lt;form alias=".." name=".."/&gt;.
 */
public class DiscoverySystemConfig {

    private final XDConnection _conn;
    private final DiscoveryClasses _classes;
    /**
     * Both lists keep document order; the getters return them in that order, and
     * getConfigurationForOBJ_ID searches them in that order.
     */
    private final ArrayList _advanceConfigs = new ArrayList();
    private final ArrayList _smartConfigs = new ArrayList();
    /**
     * A repeated alias keeps the name of the last form element read.
     */
    private final Hashtable _formNames = new Hashtable();

    public DiscoverySystemConfig(Document discovery, XDConnection conn, DiscoveryClasses classes)
            throws XDException {
        _conn = conn;
        _classes = classes;
        NodeList nodes = discovery.getElementsByTagName("config");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            // The class only supplies the owner label, so a class missing from the catalog gives a
            // null label here, not an error; getXDForm reports it later from the stored DB name.
            XDClass cls = conn.getXDClassByDBName(e.getAttribute("class"));
            Configuration cfg = new Configuration(e, cls == null ? null : cls.getLabel());
            // A missing kind attribute reads as "", so every kind other than exactly "smart" lands
            // in the advanced list.
            if ("smart".equals(e.getAttribute("kind"))) {
                _smartConfigs.add(cfg);
            } else {
                _advanceConfigs.add(cfg);
            }
        }
        nodes = discovery.getElementsByTagName("form");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            _formNames.put(e.getAttribute("alias"), e.getAttribute("name"));
        }
    }

    public boolean isAvailable() {
        return !_advanceConfigs.isEmpty() || !_smartConfigs.isEmpty();
    }

    /**
     * Returns the held list itself, so changes made through it change this configuration.
     */
    public ArrayList getAdvanceConfigs() throws XDException, DiscoveryException {
        return _advanceConfigs;
    }

    public ArrayList getSmartConfigs() throws XDException, DiscoveryException {
        return _smartConfigs;
    }

    public ArrayList getAdvanceConfigsForType(String contentType) throws DiscoveryException {
        return ofType(_advanceConfigs, contentType);
    }

    public ArrayList getSmartConfigsForType(String contentType) throws DiscoveryException {
        return ofType(_smartConfigs, contentType);
    }

    /**
     * The match uses equals, so a null contentType matches nothing and a config element without
     * contentType matches only "". Each call builds a new list.
     */
    private static ArrayList ofType(ArrayList configs, String contentType) throws DiscoveryException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < configs.size(); i++) {
            Configuration cfg = (Configuration) configs.get(i);
            if (cfg.getContentType().equals(contentType)) {
                list.add(cfg);
            }
        }
        return list;
    }

    /**
     * The configuration with the object id, or null.
     */
    public Configuration getConfigurationForOBJ_ID(String objId) {
        // Treats both lists as one index range: with 3 advanced and 2 smart, i = 3 and 4 read
        // smart entries 0 and 1. The first match wins, so advanced comes before smart.
        for (int i = 0; i < _advanceConfigs.size() + _smartConfigs.size(); i++) {
            Configuration cfg = (Configuration) (i < _advanceConfigs.size() ? _advanceConfigs.get(i)
                    : _smartConfigs.get(i - _advanceConfigs.size()));
            if (cfg.getObjectID().equals(objId)) {
                return cfg;
            }
        }
        return null;
    }

    /**
     * The form of a configuration, on its class.
     */
    public XDForm getXDForm(Configuration cfg, boolean withHelper) throws XDException, DiscoveryException {
        // The class is looked up again on each call. When it is missing, the message is
        // CONFIG_CLASS_UNDEFINED followed by the DB name.
        XDClass cls = _conn.getXDClassByDBName(cfg.getClassDBName());
        if (cls == null) {
            throw new DiscoveryException("CONFIG_CLASS_UNDEFINED" + cfg.getClassDBName());
        }
        return cls.getXDForm(cfg.getConfigName());
    }

    public XDForm getXDForm(String formObjId, boolean withHelper) throws XDException, DiscoveryException {
        Configuration cfg = getConfigurationForOBJ_ID(formObjId);
        // An unknown id throws rather than returning null, unlike getConfigurationForOBJ_ID.
        if (cfg == null) {
            throw new DiscoveryException("CONFIG_UNDEFINED" + formObjId);
        }
        return getXDForm(cfg, withHelper);
    }

    /**
     * The form an alias names, on the class, or null where the class has none
     * (or no alias or class is given).
     */
    public XDForm getXDFormByAlias(String formAlias, XDClass cls, boolean b1, boolean b2, boolean b3)
            throws XDException {
        // An alias with no form element is used as the form name itself. With form alias="SEARCH"
        // name="CSM_SEARCH", "SEARCH" gives CSM_SEARCH, while "OTHER" gives OTHER.
        String name = formAlias == null ? null : (String) _formNames.get(formAlias);
        return cls == null || formAlias == null ? null : cls.getXDFormByName(name == null ? formAlias : name);
    }

    /**
     * The form an alias names, on the class of a class alias.
     */
    public XDForm getXDFormByAlias(String formAlias, String classAlias, boolean b1, boolean b2, boolean b3)
            throws XDException, DiscoveryException {
        // A null class alias yields a null form. An alias that DiscoveryClasses cannot resolve
        // throws DiscoveryException instead.
        return getXDFormByAlias(formAlias, classAlias == null ? null : _classes.getXDClass(_conn, classAlias), b1, b2, b3);
    }
}
