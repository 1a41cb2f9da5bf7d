/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the entry point: the database list and the log-in of a user.
 */
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.Vector;

public class XDManager {

    /** The configurations of the databases the server holds. */
    public static Vector readDBInfoConfig(XDConfigEntry config) throws XDException {
        Vector list = new Vector();
        Vector labels = Catalog.get().dbLabels;
        for (int i = 0; i < labels.size(); i++) {
            list.addElement(new XDDBInfoConfig((String) labels.elementAt(i)));
        }
        return list;
    }

    /** Opens a connection for the user of the database, or fails for a wrong name or password. */
    public static XDConnection getConnection(String user, String password, String dbLabel) throws XDException {
        Catalog catalog = Catalog.get();
        if (dbLabel == null || !catalog.dbLabels.contains(dbLabel)) {
            throw new XDException("Unknown database label: " + dbLabel);
        }
        Catalog.ClassDef users = (Catalog.ClassDef) catalog.classes.get(Catalog.USER_CLASS);
        ArrayList all = users == null ? new ArrayList() : catalog.objectsOf(users);
        for (int i = 0; i < all.size(); i++) {
            Catalog.Obj u = (Catalog.Obj) all.get(i);
            if (u.values.get(Catalog.USER_NAME).equals(user)
                    && password != null && password.equals(u.values.get(Catalog.USER_PASSWORD))) {
                return new XDConnection(catalog, dbLabel, u);
            }
        }
        throw new XDException("Invalid user name or password.");
    }

    /** Opens an administrator's connection for the same user. */
    public static XDAdminConnection getAdminConnection(String user, String password, String dbLabel)
            throws XDException {
        getConnection(user, password, dbLabel);
        return new XDAdminConnection();
    }
}
