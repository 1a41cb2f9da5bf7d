/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * a property as it stands in a form: a property of the form's class, a
 * property of the object a pointer points at (a pointed primary key), or a
 * property of a link class that points at the form's objects (cross-class).
 */
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class XDProperty {

    /**
     * A reverse relation: the objects of a link class whose pointer points at
     * the row, or whose chain of pointers (PTR.PTR) ends at the row.
     */
    static final class Rel {
        final Catalog.ClassDef link;
        final String ptr;
        final String key;

        Rel(Catalog.ClassDef link, String ptr) {
            this.link = link;
            this.ptr = ptr;
            this.key = link.db + "__" + ptr;
        }

        ArrayList objects(Catalog catalog, Catalog.Obj row) {
            ArrayList list = new ArrayList();
            ArrayList all = catalog.objectsOf(link);
            for (int i = 0; i < all.size(); i++) {
                Catalog.Obj o = (Catalog.Obj) all.get(i);
                String[] chain = ptr.split("\\.");
                String target = (String) o.values.get(chain[0]);
                for (int c = 1; c < chain.length && target != null; c++) {
                    Catalog.Obj next = catalog.object(target);
                    target = next == null ? null : (String) next.values.get(chain[c]);
                }
                if (row.id.equals(target)) {
                    list.add(o);
                }
            }
            return list;
        }
    }

    final XDForm _form;
    final Catalog.PropDef _def;
    final XDFormProperty _parent;
    final Rel _rel;
    final LinkedHashMap _subs = new LinkedHashMap();

    XDProperty(XDForm form, Catalog.PropDef def, XDFormProperty parent, Rel rel) {
        _form = form;
        _def = def;
        _parent = parent;
        _rel = rel;
    }

    XDConnection conn() {
        return _form._cls._conn;
    }

    /** The key that tells this property from the others of its form. */
    String uid() {
        if (_parent != null) {
            return _parent.uid() + "__" + (_rel == null ? "" : _rel.key + "__") + _def.db;
        }
        return _rel == null ? _def.db : _rel.key + "__" + _def.db;
    }

    /** The relation this property stands under, if any. */
    Rel relation() {
        return _parent == null ? _rel : _parent.relation();
    }

    /** The objects whose value this property shows for a row object. */
    ArrayList objects(Catalog.Obj row, HashMap binding) {
        ArrayList list = new ArrayList();
        if (row == null) {
            return list;
        }
        if (_parent == null) {
            if (_rel == null) {
                list.add(row);
            } else if (binding != null && binding.containsKey(_rel.key)) {
                if (binding.get(_rel.key) != null) {
                    list.add(binding.get(_rel.key));
                }
            } else {
                list.addAll(_rel.objects(conn()._catalog, row));
            }
            return list;
        }
        ArrayList owners = _parent.objects(row, binding);
        for (int i = 0; i < owners.size(); i++) {
            Catalog.Obj target = conn()._catalog.object(Catalog.value((Catalog.Obj) owners.get(i), _parent._def));
            if (target != null && _rel != null) {
                list.addAll(_rel.objects(conn()._catalog, target));
            } else if (target != null) {
                list.add(target);
            }
        }
        return list;
    }

    /** The values of this property for a row object. */
    ArrayList values(Catalog.Obj row, HashMap binding) {
        ArrayList objs = objects(row, binding);
        ArrayList list = new ArrayList();
        for (int i = 0; i < objs.size(); i++) {
            list.add(Catalog.value((Catalog.Obj) objs.get(i), _def));
        }
        return list;
    }

    String value(Catalog.Obj row, HashMap binding) {
        ArrayList list = values(row, binding);
        return list.isEmpty() ? null : (String) list.get(0);
    }

    Catalog.ClassDef pointedClass() {
        return _def.toDb == null ? null : (Catalog.ClassDef) conn()._catalog.classes.get(_def.toDb);
    }

    /** The sub-property of this pointer for a property of the pointed class, or null. */
    XDFormProperty sub(String db) {
        XDFormProperty p = (XDFormProperty) _subs.get(db);
        if (p == null) {
            Catalog.ClassDef target = pointedClass();
            Catalog.PropDef d = target == null ? null : target.prop(db);
            if (d == null) {
                return null;
            }
            p = new XDFormProperty(_form, d, (XDFormProperty) this, null);
            _subs.put(db, p);
        }
        return p;
    }

    /**
     * The property of the objects of a link class whose pointer (chain)
     * points at the object this pointer points at, or null.
     */
    XDFormProperty linked(Rel rel, String db) {
        String key = rel.key + "__" + db;
        XDFormProperty p = (XDFormProperty) _subs.get(key);
        if (p == null) {
            Catalog.PropDef d = rel.link.prop(db);
            if (d == null) {
                return null;
            }
            p = new XDFormProperty(_form, d, (XDFormProperty) this, rel);
            _subs.put(key, p);
        }
        return p;
    }

    public String getDBName() throws XDException {
        return _def.db;
    }

    public String getLabel() throws XDException {
        return _def.label;
    }

    public XDDataTypeENC getDisplayType() throws XDException {
        return _def.type;
    }

    public XDDataTypeENC getDataType() throws XDException {
        return _def.type;
    }

    public boolean isHidden() throws XDException {
        return _def.is("hidden");
    }

    public boolean isHiddenFromDisplay() throws XDException {
        return _def.is("hidden");
    }

    public boolean isPointedPrimaryKey() throws XDException {
        return _parent != null;
    }

    public XDProperty getPointerXDProperty() throws XDException {
        return _parent;
    }

    /** The primary-key properties of the pointed class, as sub-properties of this pointer. */
    public XDProperty[] getPointedPrimaryKeys() throws XDException {
        ArrayList list = new ArrayList();
        Catalog.ClassDef target = pointedClass();
        if (target != null) {
            ArrayList props = target.allProps();
            for (int i = 0; i < props.size(); i++) {
                Catalog.PropDef d = (Catalog.PropDef) props.get(i);
                if (d.is("pk")) {
                    list.add(sub(d.db));
                }
            }
        }
        return (XDProperty[]) list.toArray(new XDProperty[list.size()]);
    }

    public XDClass getPointedAtXDClass() throws XDException {
        return conn().wrap(pointedClass());
    }

    public String toString() {
        return uid();
    }
}
