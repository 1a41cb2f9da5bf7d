/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * a property of a form. A value set on it is a criterion of the form's
 * query; a sort direction set on it orders the query's result.
 */
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class XDFormProperty extends XDProperty {

    private String _criterion;
    private boolean _literal;
    private int _sortRank;
    private XDSortDirectionENC _sortDirection;
    private XDValue _xdValue;
    private boolean _hiddenFromDisplay;
    /** A property of the pointed class that the form names (PTR.PROP). */
    boolean _listed;

    XDFormProperty(XDForm form, Catalog.PropDef def, XDFormProperty parent, Rel rel) {
        super(form, def, parent, rel);
        _hiddenFromDisplay = def.is("hidden");
        form.main()._registry.add(this);
    }

    String criterion() {
        return _criterion;
    }

    boolean literal() {
        return _literal;
    }

    int sortRank() {
        return _sortRank;
    }

    void clear() {
        _criterion = null;
        _literal = false;
    }

    public void setStringValue(String value) throws XDException {
        _criterion = value;
        _literal = false;
    }

    public String getStringValue() throws XDException {
        return _criterion;
    }

    public void setLiteralStringValue(String value) throws XDException {
        _criterion = value;
        _literal = true;
    }

    public void setPointerValue(XDObject value) throws XDException {
        setStringValue(value == null ? null : value.getObjectID());
    }

    public void setPointerValue(XDItem value) throws XDException {
        setStringValue(value == null ? null : value.getObjectID());
    }

    public void setXDValue(XDValue value) throws XDException {
        _xdValue = value;
        setStringValue(value == null ? null : value.getStringValue());
    }

    public XDValue getXDValue() throws XDException {
        return _xdValue != null ? _xdValue : new XDValue(_criterion, null);
    }

    public boolean isValueSet() throws XDException {
        return _criterion != null && _criterion.length() > 0;
    }

    public String getDefaultStringValue() throws XDException {
        return _def.defaultValue;
    }

    public void setSort(int rank, XDSortDirectionENC direction) throws XDException {
        _sortRank = rank;
        _sortDirection = direction;
    }

    public XDSortDirectionENC getSortDirection() throws XDException {
        return _sortDirection;
    }

    public void setHiddenFromDisplay(boolean hidden) throws XDException {
        _hiddenFromDisplay = hidden;
    }

    public boolean isHiddenFromDisplay() throws XDException {
        return _hiddenFromDisplay;
    }

    public String getCustomLabel() throws XDException {
        return _def.customLabel != null ? _def.customLabel : _def.label;
    }

    public String getDescription() throws XDException {
        return _def.description;
    }

    public String getHelpURL() throws XDException {
        return _def.help;
    }

    public String getUniqueIdentificationString() throws XDException {
        return uid();
    }

    public XDVVTypeENC getValidValueType() throws XDException {
        return _def.vvType;
    }

    /**
     * The valid values: those the property defines, else the values the
     * objects its form finds (under the other criteria) hold, sorted.
     */
    public XDEnumeratedVVSet getEnumeratedValidValues(XDVVQueryTypeENC type, boolean b1, boolean b2)
            throws XDException {
        if (_def.validValues != null) {
            return new XDEnumeratedVVSet(_def.validValues);
        }
        String criterion = _criterion;
        _criterion = null;
        TreeSet values = new TreeSet(new Comparator() {
            public int compare(Object a, Object b) {
                int c = XDForm.compareValues((String) a, (String) b);
                return c != 0 ? c : ((String) a).compareTo((String) b);
            }
        });
        try {
            ArrayList rows = _form.main().query();
            for (int i = 0; i < rows.size(); i++) {
                Object[] row = (Object[]) rows.get(i);
                ArrayList found = values((Catalog.Obj) row[0], (HashMap) row[1]);
                for (int v = 0; v < found.size(); v++) {
                    if (found.get(v) != null && ((String) found.get(v)).length() > 0) {
                        values.add(found.get(v));
                    }
                }
            }
        } finally {
            _criterion = criterion;
        }
        return new XDEnumeratedVVSet((String[]) values.toArray(new String[values.size()]));
    }

    public int getDisplayLength() throws XDException {
        return _def.length;
    }

    public int getStorageLength() throws XDException {
        return _def.length;
    }

    public int getSuggestedVisibleRows() throws XDException {
        return _def.rows;
    }

    public Object getTitleAlignment() throws XDException {
        return "LEFT";
    }

    public Object getValueAlignment() throws XDException {
        return _def.type == XDDataTypeENC.INTEGER || _def.type == XDDataTypeENC.FLOAT ? "RIGHT" : "LEFT";
    }

    public XDUnitDisplayPositionENC getUnitDisplayPosition() throws XDException {
        return XDUnitDisplayPositionENC.AFTER;
    }

    public boolean isSystem() throws XDException {
        return _def.is("system");
    }

    public boolean isPicture() throws XDException {
        return _def.is("picture");
    }

    public boolean isURL() throws XDException {
        return _def.is("url");
    }

    public boolean isPrimaryKey() throws XDException {
        return _def.is("pk");
    }

    public boolean isPrimaryKeyInOwningXDClass() throws XDException {
        return _def.is("pk");
    }

    public boolean isRequired() throws XDException {
        return _def.is("required");
    }

    public boolean isMandatory() throws XDException {
        return _def.is("required");
    }

    public boolean isRecommended() throws XDException {
        return _def.is("recommended");
    }

    public boolean isPrefilled() throws XDException {
        return _def.is("prefilled");
    }

    public boolean isDerivedExternally() throws XDException {
        return _def.is("derived");
    }

    public boolean isPointer() throws XDException {
        return _def.type == XDDataTypeENC.POINTER;
    }

    public boolean isUnderPointer() throws XDException {
        return _parent != null;
    }

    public boolean isCrossClass() throws XDException {
        return relation() != null;
    }

    public XDProperty getPointedPrimaryKeyByDBName(String db) throws XDException {
        return sub(db);
    }

    /** The primary keys of the pointed class, or null where this is no pointer. */
    public XDProperty[] getPrimaryKeys() throws XDException {
        return _def.toDb == null ? null : getPointedPrimaryKeys();
    }

    public XDProperty getTopPointerXDProperty() throws XDException {
        XDProperty top = _parent;
        while (top != null && top._parent != null) {
            top = top._parent;
        }
        return top;
    }

    /** The path from the form's class through the link class, or null for a property of the class. */
    public XDRelationPath getXDRelationPath() throws XDException {
        Rel rel = relation();
        if (rel == null) {
            return null;
        }
        Catalog.ClassDef terminal = _parent != null ? _parent.pointedClass() : rel.link;
        return new XDRelationPath(new XDRelationNode[] {
            new XDRelationNode(_form._cls), new XDRelationNode(conn().wrap(rel.link)),
            new XDRelationNode(conn().wrap(terminal))});
    }

    public XDClass getOwningXDClass() throws XDException {
        return conn().wrap(_def.owner);
    }

    /** The class of the object the value belongs to. */
    public XDClass getBaseXDClass() throws XDException {
        if (_parent != null && _rel == null) {
            return conn().wrap(_parent.pointedClass());
        }
        return _rel != null ? conn().wrap(_rel.link) : _form._cls;
    }

    public XDUOM getDisplayXDUOM() throws XDException {
        return _def.uoms.length == 0 ? null : uom(_def.uoms[0]);
    }

    public XDUOM[] getXDUOMs() throws XDException {
        XDUOM[] list = new XDUOM[_def.uoms.length];
        for (int i = 0; i < list.length; i++) {
            list[i] = uom(_def.uoms[i]);
        }
        return list;
    }

    private XDUOM uom(String name) throws XDException {
        XDUOM u = (XDUOM) conn()._catalog.uoms.get(name);
        if (u == null) {
            throw new XDException("Unknown unit " + name + " of property " + _def.db);
        }
        return u;
    }

    /** This property and the sub-properties under it: the pointed keys, then those the form names. */
    void addNested(ArrayList list, int depth) throws XDException {
        list.add(this);
        if (depth > 0 && isPointer()) {
            XDProperty[] pks = getPointedPrimaryKeys();
            for (int i = 0; i < pks.length; i++) {
                ((XDFormProperty) pks[i]).addNested(list, depth - 1);
            }
            for (Iterator it = _subs.values().iterator(); it.hasNext();) {
                XDFormProperty p = (XDFormProperty) it.next();
                if (p._listed && !list.contains(p)) {
                    p.addNested(list, depth - 1);
                }
            }
        }
    }
}
