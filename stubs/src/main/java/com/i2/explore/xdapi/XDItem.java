/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * one row of an item set: a stored object, or a new row, with the values
 * set on it and the outcome of its edit.
 */
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class XDItem extends XDObject {

    private final XDItemSet _set;
    private final HashMap _binding;
    private final LinkedHashMap _values = new LinkedHashMap();
    private final HashMap _valueProps = new HashMap();
    private String[] _fixed;
    private XDEditOperationENC _op;
    private XDEditStatusENC _status = XDEditStatusENC.UNSET;
    private String _message;
    private XDException _exception;

    XDItem(XDItemSet set, Catalog.Obj obj, HashMap binding) {
        super(set.form()._cls._conn, obj == null ? null : obj.id);
        _set = set;
        _binding = binding;
    }

    /** A row of fixed values, such as a valid value. */
    XDItem(String[] fixed) {
        super(null, null);
        _set = null;
        _binding = null;
        _fixed = fixed;
    }

    protected XDItem() {
        this(new String[0]);
    }

    HashMap binding() {
        return _binding;
    }

    void load(String id) throws XDException {
        if (_conn._catalog.object(id) == null) {
            throw new XDException("No object with id " + id);
        }
        _id = id;
    }

    void fetch() throws XDException {
        if (_id != null && stored() == null) {
            throw new XDException("The object " + _id + " no longer exists");
        }
    }

    void unmark(XDFormProperty prop) {
        _values.remove(prop.uid());
        _valueProps.remove(prop.uid());
    }

    public XDForm getXDForm() throws XDException {
        return _set == null ? null : _set.form();
    }

    public String getStringValue(XDFormProperty prop) throws XDException {
        if (_values.containsKey(prop.uid())) {
            return (String) _values.get(prop.uid());
        }
        return prop.value(stored(), _binding);
    }

    public String getStringValue(int column) throws XDException {
        if (_fixed != null) {
            return column < _fixed.length ? _fixed[column] : null;
        }
        return getStringValue(_set.getXDFormProperty(column));
    }

    public String getFormattedValue(XDFormProperty prop) throws XDException {
        return getStringValue(prop);
    }

    public XDObject getPointerValue(XDFormProperty prop) throws XDException {
        String id = getStringValue(prop);
        return id == null || id.length() == 0 || id.equals("@") ? null : new XDObject(_conn, id);
    }

    public int getColumnID(XDFormProperty prop) throws XDException {
        return _set.getColumnID(prop);
    }

    public int getNumberOfColumns() throws XDException {
        return _fixed != null ? _fixed.length : _set.getNumberOfColumns();
    }

    public XDFormProperty getXDFormProperty(int column) throws XDException {
        return _set.getXDFormProperty(column);
    }

    public XDNote[] getNotes() throws XDException {
        Catalog.Obj o = stored();
        return o == null ? new XDNote[0] : (XDNote[]) o.notes.toArray(new XDNote[o.notes.size()]);
    }

    /** Adds a note to the stored object, by the connection's user, now. */
    public void addNote(String type, String title, String text) throws XDException {
        Catalog.Obj o = storedCopy();
        o.notes.add(new XDNote(_id + "_" + _conn._catalog.newId(), type, title, Catalog.now(), text));
        _conn.store(o.id, o);
    }

    /** Replaces the text and, where one is given, the title of the note at the index (0 is the first). */
    public void modifyNote(int index, String title, String text) throws XDException {
        Catalog.Obj o = storedCopy();
        XDNote old = note(o, index);
        o.notes.set(index, new XDNote(old.getID(), old.getXDNoteType().getLabel(), title == null ? old.getLabel() : title,
                Catalog.now(), text));
        _conn.store(o.id, o);
    }

    /** Removes the note at the index (0 is the first). */
    public void deleteNote(int index) throws XDException {
        Catalog.Obj o = storedCopy();
        note(o, index);
        o.notes.remove(index);
        _conn.store(o.id, o);
    }

    private Catalog.Obj storedCopy() throws XDException {
        Catalog.Obj o = stored();
        if (o == null) {
            throw new XDException("The object " + _id + " no longer exists");
        }
        return o.copy();
    }

    private static XDNote note(Catalog.Obj o, int index) throws XDException {
        if (index < 0 || index >= o.notes.size()) {
            throw new XDException("The object " + o.id + " has no note " + index);
        }
        return (XDNote) o.notes.get(index);
    }

    public void setStringValue(XDFormProperty prop, String value) throws XDException {
        _values.put(prop.uid(), value);
        _valueProps.put(prop.uid(), prop);
    }

    public void setStringValue(int column, String value) throws XDException {
        setStringValue(_set.getXDFormProperty(column), value);
    }

    public void setPointerValue(XDFormProperty prop, XDObject value) throws XDException {
        setStringValue(prop, value == null ? null : value.getObjectID());
    }

    public void setPointerValue(XDFormProperty prop, XDItem value) throws XDException {
        setStringValue(prop, value == null ? null : value.getObjectID());
    }

    public void setEditOperation(XDEditOperationENC op) throws XDException {
        _op = op;
    }

    public XDEditStatusENC getEditStatus() throws XDException {
        return _status;
    }

    public String getEditMessage() throws XDException {
        return _message;
    }

    public XDException getEditXDException() throws XDException {
        return _exception;
    }

    /**
     * Edits the row as its operation says; true on success or where there is
     * nothing to do. A row with values set and no operation is inserted where
     * it is new and modified where it holds a stored object.
     */
    public boolean executeEdit() throws XDException {
        XDEditOperationENC op = _op;
        if (op == null && !_values.isEmpty()) {
            op = _id == null ? XDEditOperationENC.INSERT : XDEditOperationENC.MODIFY;
        }
        if (op == null || op == XDEditOperationENC.NOOP) {
            return true;
        }
        try {
            Catalog.Obj old = stored();
            if (old == null && _id == null && op != XDEditOperationENC.INSERT) {
                old = storedByKeys();
            }
            if (op == XDEditOperationENC.DELETE) {
                if (old == null) {
                    throw new XDEditException("There is no stored object to delete.");
                }
                _conn.store(old.id, null);
                _id = old.id;
            } else if (op == XDEditOperationENC.MODIFY
                    || (op == XDEditOperationENC.INSERTORMODIFY && old != null)) {
                if (old == null) {
                    throw new XDEditException("There is no stored object to modify.");
                }
                Catalog.Obj o = old.copy();
                apply(o);
                _conn.store(o.id, o);
            } else {
                Catalog.Obj o;
                if (old != null) {
                    o = old.copy();
                    o.notes = new ArrayList();
                    o.attachments = new ArrayList();
                } else {
                    o = new Catalog.Obj();
                    o.cls = _set.form()._cls._def;
                }
                o.id = _conn._catalog.newId();
                apply(o);
                ArrayList props = o.cls.allProps();
                for (int i = 0; i < props.size(); i++) {
                    Catalog.PropDef p = (Catalog.PropDef) props.get(i);
                    if (p.is("required") && o.values.get(p.db) == null) {
                        throw new XDEditException(p.label + " is required.");
                    }
                }
                if (sameKeys(o) != null) {
                    throw new XDEditException(o.cls.label + ": an object with these key values exists already.");
                }
                _conn.store(o.id, o);
                _id = o.id;
            }
            if (op != XDEditOperationENC.DELETE) {
                _values.clear();
                _valueProps.clear();
            }
            _status = XDEditStatusENC.SUCCEEDED;
            _message = "Edit succeeded.";
            _exception = null;
            return true;
        } catch (XDException x) {
            _status = XDEditStatusENC.FAILED;
            _message = x.getMessage();
            _exception = x;
            return false;
        }
    }

    /**
     * The stored object whose primary keys have the values set on this new
     * row, or null; a row to modify or delete names its object that way.
     */
    private Catalog.Obj storedByKeys() throws XDException {
        Catalog.Obj probe = new Catalog.Obj();
        probe.cls = _set.form()._cls._def;
        apply(probe);
        Catalog.Obj c = sameKeys(probe);
        if (c != null) {
            _id = c.id;
        }
        return c;
    }

    /** The stored object of o's class, other than o, with o's primary-key values, or null where o lacks one. */
    private Catalog.Obj sameKeys(Catalog.Obj o) throws XDException {
        ArrayList keys = new ArrayList();
        ArrayList props = o.cls.allProps();
        for (int i = 0; i < props.size(); i++) {
            Catalog.PropDef p = (Catalog.PropDef) props.get(i);
            if (p.is("pk")) {
                if (o.values.get(p.db) == null) {
                    return null;
                }
                keys.add(p);
            }
        }
        ArrayList candidates = keys.isEmpty() ? new ArrayList() : _conn._catalog.objectsOf(o.cls);
        for (int i = 0; i < candidates.size(); i++) {
            Catalog.Obj c = (Catalog.Obj) candidates.get(i);
            boolean match = !c.id.equals(o.id);
            for (int k = 0; k < keys.size() && match; k++) {
                String db = ((Catalog.PropDef) keys.get(k)).db;
                match = o.values.get(db).equals(c.values.get(db));
            }
            if (match) {
                return c;
            }
        }
        return null;
    }

    /** Writes the values set on the row into the object; pointers are found by their keys. */
    private void apply(Catalog.Obj o) throws XDException {
        LinkedHashMap pointers = new LinkedHashMap();
        for (Iterator it = _values.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            XDFormProperty p = (XDFormProperty) _valueProps.get(e.getKey());
            String value = (String) e.getValue();
            if (p.relation() != null) {
                continue;
            }
            if (p._parent == null) {
                if (value == null || value.length() == 0 || value.equals("@")) {
                    o.values.remove(p._def.db);
                } else {
                    if (p._def.type == XDDataTypeENC.POINTER && _conn._catalog.object(value) == null) {
                        throw new XDEditException(p._def.label + ": there is no object with id " + value + ".");
                    }
                    if ((p._def.type == XDDataTypeENC.INTEGER || p._def.type == XDDataTypeENC.FLOAT)
                            && XDForm.number(value) == null) {
                        throw new XDEditException(p._def.label + ": " + value + " is not a number.");
                    }
                    o.values.put(p._def.db, value);
                }
            } else if (p._parent._parent == null) {
                HashMap keys = (HashMap) pointers.get(p._parent);
                if (keys == null) {
                    keys = new HashMap();
                    pointers.put(p._parent, keys);
                }
                keys.put(p._def, value);
            }
        }
        for (Iterator it = pointers.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            XDFormProperty ptr = (XDFormProperty) e.getKey();
            HashMap keys = (HashMap) e.getValue();
            boolean clear = true;
            for (Iterator k = keys.values().iterator(); k.hasNext();) {
                String v = (String) k.next();
                clear = clear && (v == null || v.length() == 0 || v.equals("@"));
            }
            if (clear) {
                o.values.remove(ptr._def.db);
                continue;
            }
            Catalog.ClassDef target = ptr.pointedClass();
            ArrayList candidates = _conn._catalog.objectsOf(target);
            Catalog.Obj found = null;
            for (int i = 0; i < candidates.size() && found == null; i++) {
                Catalog.Obj c = (Catalog.Obj) candidates.get(i);
                boolean match = true;
                for (Iterator k = keys.entrySet().iterator(); k.hasNext() && match;) {
                    Map.Entry ke = (Map.Entry) k.next();
                    String v = (String) ke.getValue();
                    match = v != null && v.equals(Catalog.value(c, (Catalog.PropDef) ke.getKey()));
                }
                if (match) {
                    found = c;
                }
            }
            if (found == null) {
                StringBuffer b = new StringBuffer();
                for (Iterator k = keys.entrySet().iterator(); k.hasNext();) {
                    Map.Entry ke = (Map.Entry) k.next();
                    b.append(b.length() == 0 ? "" : ", ").append(((Catalog.PropDef) ke.getKey()).label)
                            .append(" '").append(ke.getValue()).append("'");
                }
                throw new XDEditException(ptr._def.label + ": no " + target.label + " with " + b + " was found.");
            }
            o.values.put(ptr._def.db, found.id);
        }
        o.values.put(Catalog.TIME_STAMP, Catalog.now());
        o.values.put(Catalog.USER_ID, _conn.getXDUser().getLabel());
    }
}
