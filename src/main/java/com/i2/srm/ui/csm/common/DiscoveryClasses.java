package com.i2.srm.ui.csm.common;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The CSM class aliases (CSM_CLASS_MI, ...) and the catalog classes they
 * stand for, read from the class elements of the discovery file:
 * &lt;class alias=".." db=".."/&gt;.
 */
public class DiscoveryClasses {

    /**
     * Maps alias to class DB name. An alias defined twice keeps the last element.
     */
    private final Hashtable _dbNames = new Hashtable();
    private final XDConnection _conn;

    public DiscoveryClasses(Document discovery, XDConnection conn) {
        _conn = conn;
        NodeList nodes = discovery.getElementsByTagName("class");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            _dbNames.put(e.getAttribute("alias"), e.getAttribute("db"));
        }
    }

    /**
     * The class of an alias.
     *
     * @throws DiscoveryException if the alias or its class is undefined
     */
    public XDClass getXDClass(XDConnection conn, String alias) throws XDException, DiscoveryException {
        // This uses the connection passed in, not the one from the constructor. An unknown alias
        // throws in getClassDBLabel before any class lookup.
        XDClass cls = conn.getXDClassByDBName(getClassDBLabel(conn, alias));
        if (cls == null) {
            // The alias follows the code with no separator, e.g.
            // CLASS_ALIAS_UNDEFINEDCSM_CLASS_MI.
            throw new DiscoveryException("CLASS_ALIAS_UNDEFINED" + alias);
        }
        return cls;
    }

    /**
     * The label of the class of an alias, or null where the alias is undefined.
     */
    public String getClassLabel(String alias) throws XDException, DiscoveryException {
        String dbName = (String) _dbNames.get(alias);
        // This uses the constructor's connection. An unknown alias and an unknown class both give
        // null here rather than an exception.
        XDClass cls = dbName == null ? null : _conn.getXDClassByDBName(dbName);
        return cls == null ? null : cls.getLabel();
    }

    /**
     * The DB name of the class of an alias.
     *
     * @throws DiscoveryException if the alias is undefined
     */
    public String getClassDBLabel(XDConnection conn, String alias) throws DiscoveryException {
        // The connection is not consulted. Only the alias table decides the result.
        String dbName = (String) _dbNames.get(alias);
        if (dbName == null) {
            throw new DiscoveryException("CLASS_ALIAS_UNDEFINED" + alias);
        }
        return dbName;
    }
}
