/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * a class of the catalog, seen through one connection.
 */
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class XDClass {

    final XDConnection _conn;
    final Catalog.ClassDef _def;

    XDClass(XDConnection conn, Catalog.ClassDef def) {
        _conn = conn;
        _def = def;
    }

    public String getDBName() throws XDException {
        return _def.db;
    }

    public String getName() throws XDException {
        return _def.name;
    }

    public String getLabel() throws XDException {
        return _def.label;
    }

    public String getDisplayLabel() throws XDException {
        return _def.label;
    }

    public XDForm getDefaultXDForm() throws XDException {
        return getXDForm("DEFAULT");
    }

    public XDForm getDetailXDForm() throws XDException {
        return getXDForm("DETAIL");
    }

    public XDForm getDetailEditXDForm() throws XDException {
        return getXDForm("DETAILEDIT");
    }

    /** The named form of this class or of a superclass, or null. */
    public XDForm getXDFormByName(String name) throws XDException {
        Catalog.FormDef f = _def.form(name);
        return f == null ? null : new XDForm(this, f, false);
    }

    public XDForm getXDFormByName(String name, boolean withHelper, boolean withPointers) throws XDException {
        return getXDFormByName(name);
    }

    public XDForm getXDFormByName(String name, XDFormOptions options) throws XDException {
        return getXDFormByName(name);
    }

    public XDForm getXDForm(String name) throws XDException {
        XDForm f = getXDFormByName(name);
        if (f == null) {
            throw new XDException("Form " + name + " not found on class " + _def.db);
        }
        return f;
    }

    /**
     * The form of the descriptor; augmented, a form of a superclass also
     * shows the properties this class adds below it.
     */
    public XDForm getXDForm(XDFormDescriptor descriptor, boolean augment, XDFormOptions options) throws XDException {
        Catalog.FormDef f = _def.form(descriptor.getName());
        if (f == null || !augment || f.owner == _def || f.paths == null) {
            return getXDForm(descriptor.getName());
        }
        Catalog.FormDef a = new Catalog.FormDef();
        a.name = f.name;
        a.label = f.label;
        a.tabLabel = f.tabLabel;
        a.type = f.type;
        a.owner = f.owner;
        a.helperPaths = f.helperPaths;
        ArrayList paths = new ArrayList(Arrays.asList(f.paths));
        ArrayList props = _def.allProps();
        for (int i = 0; i < props.size(); i++) {
            Catalog.PropDef p = (Catalog.PropDef) props.get(i);
            if (p.owner != f.owner && p.owner.isA(f.owner)) {
                paths.add(p.db);
            }
        }
        a.paths = (String[]) paths.toArray(new String[paths.size()]);
        return new XDForm(this, a, false);
    }

    public XDForm getXDForm(XDFormDescriptor descriptor, XDFormOptions options) throws XDException {
        return getXDForm(descriptor.getName());
    }

    public XDForm getEditXDFormByName(String name) throws XDException {
        return getXDFormByName(name);
    }

    /** The forms of the type usable on this class, inherited ones included. */
    public XDFormDescriptor[] getXDFormDescriptors(XDFormTypeENC type) throws XDException {
        ArrayList list = new ArrayList();
        ArrayList names = new ArrayList();
        for (Catalog.ClassDef c = _def; c != null; c = c.parent) {
            for (Iterator it = c.forms.values().iterator(); it.hasNext();) {
                Catalog.FormDef f = (Catalog.FormDef) it.next();
                if (!names.contains(f.name) && (type == null || f.type == type
                        || (type == XDFormTypeENC.SEARCH && f.type == XDFormTypeENC.RESULT))) {
                    names.add(f.name);
                    list.add(new XDFormDescriptor(f));
                }
            }
        }
        return (XDFormDescriptor[]) list.toArray(new XDFormDescriptor[list.size()]);
    }

    public XDClass[] getChildren() throws XDException {
        XDClass[] children = new XDClass[_def.children.size()];
        for (int i = 0; i < children.length; i++) {
            children[i] = _conn.wrap((Catalog.ClassDef) _def.children.get(i));
        }
        return children;
    }

    public XDClass getParent() throws XDException {
        return _conn.wrap(_def.parent);
    }

    /** The classes from the ancestor down to this class. */
    public XDClass[] getParentPath(XDClass ancestor) throws XDException {
        ArrayList path = new ArrayList();
        for (Catalog.ClassDef c = _def; c != null; c = c.parent) {
            path.add(0, _conn.wrap(c));
            if (ancestor != null && c == ancestor._def) {
                break;
            }
        }
        return (XDClass[]) path.toArray(new XDClass[path.size()]);
    }

    public boolean isBottomClass() throws XDException {
        return _def.children.isEmpty();
    }

    public boolean isSubclassOf(XDClass other) throws XDException {
        return other != null && _def != other._def && _def.isA(other._def);
    }

    public XDClassUsageENC getUsage() throws XDException {
        return _def.usage;
    }

    public boolean equals(Object other) {
        return other instanceof XDClass && ((XDClass) other)._def == _def;
    }

    public int hashCode() {
        return _def.db.hashCode();
    }

    public String toString() {
        return _def.db;
    }
}
