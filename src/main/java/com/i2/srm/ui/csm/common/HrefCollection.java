package com.i2.srm.ui.csm.common;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The "href" property identifiers (CSM_PROP_ITEM_ID, ...) and the DB names
 * of the properties they stand for, read from the href elements of the
 * discovery file: &lt;href id=".." db=".."/&gt;.
 */
public class HrefCollection {

    /**
     * Maps identifier to property DB name. An identifier defined twice keeps the last element.
     */
    private final Hashtable _dbNames = new Hashtable();

    public HrefCollection(Document discovery) {
        NodeList nodes = discovery.getElementsByTagName("href");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            _dbNames.put(e.getAttribute("id"), e.getAttribute("db"));
        }
    }

    /**
     * The DB name of an identifier.
     *
     * @throws DiscoveryException if the identifier is undefined
     */
    public String getDBName(String propIdent) throws DiscoveryException {
        String dbName = (String) _dbNames.get(propIdent);
        if (dbName == null) {
            throw new DiscoveryException("HREF_UNDEFINED" + propIdent);
        }
        return dbName;
    }

    /**
     * The properties of the form (pointed keys included) for an identifier,
     * or null where the form has none.
     */
    public XDFormProperty[] getXDFormProperties(XDForm form, String propIdent)
            throws XDException, DiscoveryException {
        String dbName = getDBName(propIdent);
        // true includes properties reached through pointers. Several of these can share one DB
        // name, hence a list.
        XDFormProperty[] props = form.getExpandedXDFormProperties(true);
        ArrayList list = new ArrayList();
        for (int i = 0; i < props.length; i++) {
            if (props[i].getDBName().equals(dbName)) {
                list.add(props[i]);
            }
        }
        // Returns null rather than an empty array. getXDFormProperty relies on this so it never
        // indexes an empty array.
        return list.isEmpty() ? null : (XDFormProperty[]) list.toArray(new XDFormProperty[list.size()]);
    }

    /**
     * The first property of the form for an identifier, or null.
     */
    public XDFormProperty getXDFormProperty(XDForm form, String propIdent) throws XDException, DiscoveryException {
        XDFormProperty[] props = getXDFormProperties(form, propIdent);
        // This is the first in the order of the form's expanded properties.
        return props == null ? null : props[0];
    }

    /**
     * The properties of the form that carry links.
     */
    public List getValidHrefProperty(XDForm form) throws XDException {
        XDFormProperty[] props = form.getExpandedXDFormProperties(true);
        List list = new ArrayList();
        for (int i = 0; i < props.length; i++) {
            // A property counts when its DB name is the value of any href element. Which
            // identifier names it does not matter.
            if (_dbNames.containsValue(props[i].getDBName())) {
                list.add(props[i]);
            }
        }
        return list;
    }

    public boolean isAvailable() {
        // True once at least one href element was read.
        return !_dbNames.isEmpty();
    }
}
