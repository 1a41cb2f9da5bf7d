/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * a user's session with the item database. Edits made in MANUAL commit
 * mode are kept in an undo log until commit() or rollback().
 */
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class XDConnection {

    final Catalog _catalog;
    private final String _dbLabel;
    private final XDUser _user;
    private final Hashtable _classes = new Hashtable();
    private XDFormOptions _formOptions = new XDFormOptions();
    private XDCommitModeENC _commitMode = XDCommitModeENC.AUTO;
    private final ArrayList _undo = new ArrayList();

    XDConnection(Catalog catalog, String dbLabel, Catalog.Obj user) {
        _catalog = catalog;
        _dbLabel = dbLabel;
        _user = new XDUser(this, user);
    }

    XDClass wrap(Catalog.ClassDef def) {
        if (def == null) {
            return null;
        }
        XDClass c = (XDClass) _classes.get(def.db);
        if (c == null) {
            c = new XDClass(this, def);
            _classes.put(def.db, c);
        }
        return c;
    }

    public XDClass getXDClassByDBName(String dbName) throws XDException {
        return wrap(dbName == null ? null : (Catalog.ClassDef) _catalog.classes.get(dbName));
    }

    public XDClass getXDClassByName(String name) throws XDException {
        return wrap(_catalog.classByName(name));
    }

    public XDClass getXDClassByLabel(String label) throws XDException {
        return wrap(_catalog.classByLabel(label));
    }

    public XDClassSearchOptions getXDClassSearchOptions() throws XDException {
        return new XDClassSearchOptions();
    }

    /** Every class below the starting class of the options (all classes without one). */
    public XDClass[] getXDClasses(XDClassSearchOptions options) throws XDException {
        ArrayList list = new ArrayList();
        for (Iterator it = _catalog.classes.values().iterator(); it.hasNext();) {
            Catalog.ClassDef c = (Catalog.ClassDef) it.next();
            XDClass start = options == null ? null : options.getStartingXDClass();
            if (start == null || (c != start._def && c.isA(start._def))) {
                list.add(wrap(c));
            }
        }
        return (XDClass[]) list.toArray(new XDClass[list.size()]);
    }

    public XDObject getXDObject(String objectId) throws XDException {
        return new XDObject(this, objectId);
    }

    public XDObject getXDObject(String objectId, XDClass cls) throws XDException {
        return new XDObject(this, objectId);
    }

    public XDUser getXDUser() throws XDException {
        return _user;
    }

    public XDLocaleInfo getXDLocaleInfo() throws XDException {
        return new XDLocaleInfo();
    }

    public XDFormOptions getXDFormOptions() throws XDException {
        return _formOptions;
    }

    public void setXDFormOptions(XDFormOptions options) throws XDException {
        _formOptions = options;
    }

    public void setCommitMode(XDCommitModeENC mode) throws XDException {
        if (mode == XDCommitModeENC.AUTO) {
            _undo.clear();
        }
        _commitMode = mode;
    }

    public void commit() throws XDException {
        _undo.clear();
    }

    public void rollback() throws XDException {
        for (int i = _undo.size() - 1; i >= 0; i--) {
            Object[] entry = (Object[]) _undo.get(i);
            _catalog.restore((String) entry[0], (Catalog.Obj) entry[1]);
        }
        _undo.clear();
    }

    public void invalidateServerCache() throws XDException {
    }

    public String getDBLabel() throws XDException {
        return _dbLabel;
    }

    /** Stores an object (or removes it where obj is null), logging the old state in MANUAL mode. */
    void store(String id, Catalog.Obj obj) {
        synchronized (_catalog) {
            if (_commitMode == XDCommitModeENC.MANUAL) {
                Catalog.Obj old = _catalog.object(id);
                _undo.add(new Object[] {id, old == null ? null : old.copy()});
            }
            _catalog.restore(id, obj);
        }
    }
}
