/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * a form, the query and result definition on a class. The criteria set on
 * its properties and on those of its helper form restrict one item set.
 */
package com.i2.explore.xdapi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

public class XDForm {

    final XDClass _cls;
    final Catalog.FormDef _def;
    private final boolean _isHelper;
    private XDForm _main;
    private XDForm _helper;
    private final ArrayList _props = new ArrayList();
    /** The properties the helper paths name under a pointer, found by their DB names too. */
    private final ArrayList _named = new ArrayList();
    final ArrayList _registry = new ArrayList();
    private XDItemSet _itemSet;
    private HashSet _objectIds;
    private final HashMap _relatedPointers = new HashMap();
    XDEditFailureModeENC _failureMode = XDEditFailureModeENC.STOP;

    XDForm(XDClass cls, Catalog.FormDef def, boolean isHelper) throws XDException {
        this(cls, def, isHelper, null);
    }

    private XDForm(XDClass cls, Catalog.FormDef def, boolean isHelper, XDForm main) throws XDException {
        _cls = cls;
        _def = def;
        _isHelper = isHelper;
        _main = main == null ? this : main;
        if (isHelper) {
            // the form's own criteria first, then every property of the class
            for (int i = 0; i < def.helperPaths.length; i++) {
                XDFormProperty named = addPath(def.helperPaths[i]);
                if (named._parent != null) {
                    _named.add(named);
                }
            }
            ArrayList all = cls._def.allProps();
            for (int i = 0; i < all.size(); i++) {
                addPath(((Catalog.PropDef) all.get(i)).db);
            }
        } else if (def.paths == null) {
            ArrayList all = cls._def.allProps();
            for (int i = 0; i < all.size(); i++) {
                addPath(((Catalog.PropDef) all.get(i)).db);
            }
        } else {
            for (int i = 0; i < def.paths.length; i++) {
                addPath(def.paths[i]);
            }
        }
    }

    XDForm main() {
        return _main;
    }

    /**
     * Adds the property a path names: PROP, PTR.PK (a pointed property),
     * LINK_CLASS/LINK_PTR/PROP (a property of the link objects pointing here)
     * or LINK_CLASS/LINK_PTR/PTR.LINK_CLASS2/LINK_PTR2/PROP (a property of the
     * objects of the second link class that point at what PTR of the first
     * link objects points at). Returns the property the path ends at.
     */
    private XDFormProperty addPath(String path) throws XDException {
        String[] parts = path.trim().split("/");
        XDProperty.Rel rel = null;
        Catalog.ClassDef owner = _cls._def;
        String rest = parts[0];
        if (parts.length == 3 || parts.length == 5) {
            owner = (Catalog.ClassDef) _cls._conn._catalog.classes.get(parts[0]);
            if (owner == null) {
                throw new XDException("Form " + _def.name + " names an unknown class " + parts[0]);
            }
            rel = new XDProperty.Rel(owner, parts[1]);
            for (int i = 0; i < _main._registry.size(); i++) {
                XDFormProperty p = (XDFormProperty) _main._registry.get(i);
                if (p._rel != null && p._rel.key.equals(rel.key)) {
                    rel = p._rel;
                    break;
                }
            }
            rest = parts[2];
        }
        String[] names = rest.split("\\.");
        Catalog.ClassDef link2 = null;
        if (parts.length == 5) {
            link2 = (Catalog.ClassDef) _cls._conn._catalog.classes.get(names[names.length - 1]);
            if (link2 == null) {
                throw new XDException("Form " + _def.name + " names an unknown class in " + path);
            }
            String[] under = new String[names.length - 1];
            System.arraycopy(names, 0, under, 0, under.length);
            names = under;
        }
        XDFormProperty top = null;
        for (int i = 0; i < _props.size() && top == null; i++) {
            XDFormProperty p = (XDFormProperty) _props.get(i);
            if (p._def.db.equals(names[0]) && p._rel == rel) {
                top = p;
            }
        }
        if (top == null) {
            Catalog.PropDef d = owner.prop(names[0]);
            if (d == null) {
                throw new XDException("Form " + _def.name + " names an unknown property " + path);
            }
            top = new XDFormProperty(this, d, null, rel);
            _props.add(top);
        }
        for (int i = 1; i < names.length; i++) {
            top = top.sub(names[i]);
            if (top == null) {
                throw new XDException("Form " + _def.name + " names an unknown property " + path);
            }
            top._listed = true;
        }
        if (link2 != null) {
            XDProperty.Rel rel2 = new XDProperty.Rel(link2, parts[3]);
            names = parts[4].split("\\.");
            for (int i = 0; i < names.length && top != null; i++) {
                top = i == 0 ? top.linked(rel2, names[0]) : top.sub(names[i]);
                if (top != null) {
                    top._listed = true;
                }
            }
            if (top == null) {
                throw new XDException("Form " + _def.name + " names an unknown property " + path);
            }
        }
        return top;
    }

    public XDItemSet getXDItemSet() throws XDException {
        if (_main._itemSet == null) {
            _main._itemSet = new XDItemSet(_main);
        }
        return _main._itemSet;
    }

    public XDFormProperty getXDFormPropertyByDBName(String db) throws XDException {
        for (int i = 0; i < _props.size(); i++) {
            XDFormProperty p = (XDFormProperty) _props.get(i);
            if (p._def.db.equals(db)) {
                return p;
            }
        }
        for (int i = 0; i < _named.size(); i++) {
            XDFormProperty p = (XDFormProperty) _named.get(i);
            if (p._def.db.equals(db)) {
                return p;
            }
        }
        return null;
    }

    /** The property of the alias, among the form's and its helper form's properties. */
    public XDFormProperty getXDFormPropertyByUniqueIdentificationString(String uid) throws XDException {
        _main.getHelperXDForm();
        for (int i = 0; i < _main._registry.size(); i++) {
            XDFormProperty p = (XDFormProperty) _main._registry.get(i);
            if (p.uid().equals(uid)) {
                return p;
            }
        }
        return null;
    }

    public XDFormProperty getXDFormPropertyByLabel(String label) throws XDException {
        for (int i = 0; i < _props.size(); i++) {
            XDFormProperty p = (XDFormProperty) _props.get(i);
            if (p._def.label.equals(label)) {
                return p;
            }
        }
        return null;
    }

    public XDFormProperty[] getXDFormProperties() throws XDException {
        return (XDFormProperty[]) _props.toArray(new XDFormProperty[_props.size()]);
    }

    /** The properties, with the pointed primary keys under them where nested is true. */
    public XDFormProperty[] getXDFormProperties(boolean nested) throws XDException {
        return nested ? getExpandedXDFormProperties(true) : getXDFormProperties();
    }

    /** The properties and, after each pointer, the pointed primary keys. */
    public XDFormProperty[] getExpandedXDFormProperties(boolean b) throws XDException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < _props.size(); i++) {
            ((XDFormProperty) _props.get(i)).addNested(list, 2);
        }
        return (XDFormProperty[]) list.toArray(new XDFormProperty[list.size()]);
    }

    public XDFormProperty[] getExpandedXDFormProperties(boolean b, boolean displaySubordinates) throws XDException {
        return getExpandedXDFormProperties(b);
    }

    /** The properties defined on the form's own class. */
    public XDFormProperty[] getLocalXDFormProperties() throws XDException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < _props.size(); i++) {
            XDFormProperty p = (XDFormProperty) _props.get(i);
            if (p._rel == null && p._def.owner == _cls._def) {
                list.add(p);
            }
        }
        return (XDFormProperty[]) list.toArray(new XDFormProperty[list.size()]);
    }

    public XDForm getHelperXDForm() throws XDException {
        if (_isHelper) {
            return this;
        }
        if (_helper == null) {
            _helper = new XDForm(_cls, _def, true, this);
        }
        return _helper;
    }

    /** Restricts the query to the objects with these ids ("a|b" for several). */
    public void setObjectIDProperty(String objectId) throws XDException {
        if (objectId == null) {
            _main._objectIds = null;
            return;
        }
        _main._objectIds = new HashSet();
        String[] ids = objectId.split("[|,]");
        for (int i = 0; i < ids.length; i++) {
            _main._objectIds.add(ids[i].trim());
        }
    }

    public void setObjectIDProperty(XDObject object) throws XDException {
        setObjectIDProperty(object == null ? null : object.getObjectID());
    }

    public void clearAllValues() throws XDException {
        for (int i = 0; i < _main._registry.size(); i++) {
            ((XDFormProperty) _main._registry.get(i)).clear();
        }
        _main._objectIds = null;
    }

    public String getName() throws XDException {
        return _def.name;
    }

    public String getLabel() throws XDException {
        return _def.label;
    }

    public String getCustomTabLabel() throws XDException {
        return _def.tabLabel;
    }

    public XDFormTypeENC getType() throws XDException {
        return _def.type;
    }

    public XDClass getOwningXDClass() throws XDException {
        return _cls._conn.wrap(_def.owner);
    }

    public XDClass getBaseXDClass() throws XDException {
        return _cls;
    }

    public XDClass getQueryXDClass() throws XDException {
        return _cls;
    }

    /**
     * The pointer of the link class, for reading the related object of a row;
     * where the form has none, a pointer to the link object itself,
     * generated for the relation of its columns.
     */
    public XDFormProperty getRelatedObjectPointer(XDRelationPath path) throws XDException {
        XDRelationNode[] nodes = path.getAllNodes();
        Catalog.ClassDef link = nodes[1].getXDClass()._def;
        XDFormProperty column = null;
        for (int i = 0; i < _main._registry.size(); i++) {
            XDFormProperty p = (XDFormProperty) _main._registry.get(i);
            if (p._parent == null && p._rel != null && p._rel.link == link) {
                if (p.isPointer()) {
                    return p;
                }
                column = column == null ? p : column;
            }
        }
        if (column == null) {
            return null;
        }
        XDFormProperty related = (XDFormProperty) _main._relatedPointers.get(column._rel.key);
        if (related == null) {
            Catalog.PropDef d = new Catalog.PropDef();
            d.db = Catalog.OBJ_ID;
            d.label = link.label;
            d.type = XDDataTypeENC.POINTER;
            d.toDb = link.db;
            d.owner = link;
            d.flags = "system,hidden";
            related = new XDFormProperty(_main, d, null, column._rel);
            _main._relatedPointers.put(column._rel.key, related);
        }
        return related;
    }

    public String getLastAppliedPattern() throws XDException {
        return null;
    }

    public boolean isCascadeResult() throws XDException {
        return !cascadeRelations().isEmpty();
    }

    public boolean isUnique() throws XDException {
        return false;
    }

    public String dump() throws XDException {
        StringBuffer b = new StringBuffer("Form " + _def.name + " on " + _cls._def.db + ":");
        for (int i = 0; i < _main._registry.size(); i++) {
            XDFormProperty p = (XDFormProperty) _main._registry.get(i);
            b.append(" ").append(p.uid());
            if (p.criterion() != null) {
                b.append("=").append(p.criterion());
            }
        }
        return b.toString();
    }

    public void setDataReturnMode(boolean mode) throws XDException {
    }

    public void setEditFailureMode(XDEditFailureModeENC mode) throws XDException {
        _main._failureMode = mode;
    }

    public void setOverrideAutoSequenceProperties(boolean value) throws XDException {
    }

    /** The relations of the form's columns: each result row binds one link object of each. */
    private ArrayList cascadeRelations() {
        ArrayList rels = new ArrayList();
        for (int i = 0; i < _main._props.size(); i++) {
            XDFormProperty p = (XDFormProperty) _main._props.get(i);
            if (p._rel != null && !rels.contains(p._rel)) {
                rels.add(p._rel);
            }
        }
        return rels;
    }

    /**
     * Runs the query: the objects of the class and its subclasses that meet
     * every criterion, one row for each combination of the related link
     * objects of the columns, in the order of the sort properties.
     */
    ArrayList query() throws XDException {
        XDForm m = _main;
        Catalog catalog = _cls._conn._catalog;
        ArrayList criteria = new ArrayList();
        ArrayList rels = cascadeRelations();
        for (int i = 0; i < m._registry.size(); i++) {
            XDFormProperty p = (XDFormProperty) m._registry.get(i);
            if (p.isValueSet()) {
                criteria.add(p);
                if (p.relation() != null && !rels.contains(p.relation())) {
                    rels.add(p.relation());
                }
            }
        }
        ArrayList rows = new ArrayList();
        ArrayList candidates = catalog.objectsOf(_cls._def);
        for (int c = 0; c < candidates.size(); c++) {
            Catalog.Obj o = (Catalog.Obj) candidates.get(c);
            if (m._objectIds != null && !m._objectIds.contains(o.id)) {
                continue;
            }
            boolean ok = true;
            for (int i = 0; i < criteria.size() && ok; i++) {
                XDFormProperty p = (XDFormProperty) criteria.get(i);
                ok = p.relation() != null || matchesAny(p, p.values(o, null));
            }
            if (!ok) {
                continue;
            }
            ArrayList bindings = new ArrayList();
            bindings.add(new HashMap());
            for (int r = 0; r < rels.size() && ok; r++) {
                XDProperty.Rel rel = (XDProperty.Rel) rels.get(r);
                ArrayList links = new ArrayList();
                ArrayList all = rel.objects(catalog, o);
                boolean restricted = false;
                for (int l = 0; l < all.size(); l++) {
                    HashMap b = new HashMap();
                    b.put(rel.key, all.get(l));
                    boolean match = true;
                    for (int i = 0; i < criteria.size() && match; i++) {
                        XDFormProperty p = (XDFormProperty) criteria.get(i);
                        if (p.relation() == rel) {
                            restricted = true;
                            match = matchesAny(p, p.values(o, b));
                        }
                    }
                    if (match) {
                        links.add(all.get(l));
                    }
                }
                for (int i = 0; i < criteria.size(); i++) {
                    if (((XDFormProperty) criteria.get(i)).relation() == rel) {
                        restricted = true;
                    }
                }
                if (links.isEmpty()) {
                    if (restricted) {
                        ok = false;
                    }
                    links.add(null);
                }
                if (!_main.cascadeRelations().contains(rel)) {
                    continue;
                }
                ArrayList next = new ArrayList();
                for (int b = 0; b < bindings.size(); b++) {
                    for (int l = 0; l < links.size(); l++) {
                        HashMap nb = new HashMap((HashMap) bindings.get(b));
                        nb.put(rel.key, links.get(l));
                        next.add(nb);
                    }
                }
                bindings = next;
            }
            if (!ok) {
                continue;
            }
            for (int b = 0; b < bindings.size(); b++) {
                rows.add(new Object[] {o, bindings.get(b)});
            }
        }
        sort(rows);
        return rows;
    }

    private void sort(ArrayList rows) throws XDException {
        final ArrayList sorts = new ArrayList();
        for (int i = 0; i < _main._registry.size(); i++) {
            XDFormProperty p = (XDFormProperty) _main._registry.get(i);
            if (p.getSortDirection() != null) {
                sorts.add(p);
            }
        }
        if (sorts.isEmpty()) {
            return;
        }
        Collections.sort(sorts, new Comparator() {
            public int compare(Object a, Object b) {
                return ((XDFormProperty) a).sortRank() - ((XDFormProperty) b).sortRank();
            }
        });
        Collections.sort(rows, new Comparator() {
            public int compare(Object a, Object b) {
                Object[] ra = (Object[]) a;
                Object[] rb = (Object[]) b;
                for (int i = 0; i < sorts.size(); i++) {
                    XDFormProperty p = (XDFormProperty) sorts.get(i);
                    int c = compareValues(p.value((Catalog.Obj) ra[0], (HashMap) ra[1]),
                            p.value((Catalog.Obj) rb[0], (HashMap) rb[1]));
                    try {
                        if (p.getSortDirection() == XDSortDirectionENC.DESCENDING) {
                            c = -c;
                        }
                    } catch (XDException x) {
                        // cannot happen: the direction is a field
                    }
                    if (c != 0) {
                        return c;
                    }
                }
                return 0;
            }
        });
    }

    private static boolean matchesAny(XDFormProperty p, ArrayList values) {
        if (values.isEmpty()) {
            values.add(null);
        }
        for (int i = 0; i < values.size(); i++) {
            if (matches(p.criterion(), (String) values.get(i), p._def.type, p.literal())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a value meets a criterion: a|b (either), a &amp; b (both), * and ? (wild cards),
     * "x" (x as it is), @ (no value), !@ (any value), &gt;x, &lt;x, &gt;=x, &lt;=x;
     * a character after a backslash stands for itself.
     */
    static boolean matches(String criterion, String value, XDDataTypeENC type, boolean literal) {
        if (literal) {
            return criterion.equals(value);
        }
        String[] alternatives = criterion.split("(?<!\\\\)\\|");
        for (int i = 0; i < alternatives.length; i++) {
            String alt = alternatives[i];
            String[] all = alt.split("(?<!\\\\)&");
            if (alt.indexOf('&') > 0 && all.length > 1) {
                boolean ok = true;
                for (int j = 0; j < all.length && ok; j++) {
                    ok = matches(all[j].trim(), value, type, false);
                }
                if (ok) {
                    return true;
                }
                continue;
            }
            boolean empty = value == null || value.length() == 0;
            if (alt.equals("*") || (alt.equals("@") && empty) || (alt.equals("!@") && !empty)) {
                return true;
            }
            if (empty || alt.equals("@") || alt.equals("!@")) {
                continue;
            }
            if (alt.length() > 1 && alt.startsWith("\"") && alt.endsWith("\"")) {
                if (alt.substring(1, alt.length() - 1).equals(value)) {
                    return true;
                }
            } else if (alt.startsWith(">=") || alt.startsWith("<=")) {
                int c = compareValues(value, alt.substring(2).trim());
                if (alt.charAt(0) == '>' ? c >= 0 : c <= 0) {
                    return true;
                }
            } else if (alt.startsWith(">") || alt.startsWith("<")) {
                int c = compareValues(value, alt.substring(1).trim());
                if (alt.charAt(0) == '>' ? c > 0 : c < 0) {
                    return true;
                }
            } else if (wildcards(alt) != null) {
                if (Pattern.compile(wildcards(alt), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches()) {
                    return true;
                }
            } else if (type == XDDataTypeENC.BOOLEAN) {
                if (XDLocaleInfo.word(alt).equals(XDLocaleInfo.word(value))) {
                    return true;
                }
            } else if (alt.replaceAll("\\\\(.)", "$1").equals(value)
                    || ((type == XDDataTypeENC.INTEGER || type == XDDataTypeENC.FLOAT)
                    && number(alt) != null && number(value) != null
                    && number(alt).doubleValue() == number(value).doubleValue())) {
                return true;
            }
        }
        return false;
    }

    /** The regular expression of a criterion with * or ? wild cards not escaped, else null. */
    private static String wildcards(String alt) {
        StringBuffer regex = new StringBuffer();
        boolean wild = false;
        for (int i = 0; i < alt.length(); i++) {
            char c = alt.charAt(i);
            if (c == '\\' && i + 1 < alt.length()) {
                regex.append(Pattern.quote(String.valueOf(alt.charAt(++i))));
            } else if (c == '*' || c == '?') {
                regex.append(c == '*' ? ".*" : ".");
                wild = true;
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return wild ? regex.toString() : null;
    }

    private static final String[] DATE_FORMATS = {Catalog.TIME_STAMP_FORMAT, "yyyy-MM-dd", "dd-MMM-yy"};

    /** Compares two values as dates, as numbers or as text; no value comes last. */
    static int compareValues(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        Long da = date(a);
        Long db = date(b);
        if (da != null && db != null) {
            return da.compareTo(db);
        }
        Double na = number(a);
        Double nb = number(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        return a.compareToIgnoreCase(b);
    }

    private static Long date(String s) {
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
                f.setLenient(false);
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                java.util.Date d = f.parse(s, pos);
                if (d != null && pos.getIndex() == s.length()) {
                    return Long.valueOf(d.getTime());
                }
            } catch (RuntimeException e) {
                // not this format
            }
        }
        return null;
    }

    static Double number(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
