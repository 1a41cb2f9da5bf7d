/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the item database itself, held in memory. It is loaded once from the
 * sample catalog, catalog.xml on the classpath, or from the file that
 * -Dxd.catalog names.
 */
package com.i2.explore.xdapi;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The classes, objects and notes of the catalog.
 */
final class Catalog {

    /** The system classes of users and user groups. */
    static final String USER_CLASS = "S_USR_CLASS";
    static final String USER_NAME = "S_USR_NAME";
    static final String USER_PASSWORD = "S_USR_PASSWORD";
    static final String USER_GROUP_PTR = "S_USR_PMG_PTR";
    static final String GROUP_NAME = "S_PMG_NAME";

    static final String TIME_STAMP = "S_ROT_TIME_STAMP";
    static final String NOTE_COUNT = "S_ROT_NOTE_COUNT";
    static final String ATT_COUNT = "S_ROT_ATT_COUNT";
    static final String USER_ID = "S_ROT_USR_ID";
    static final String OBJ_ID = "OBJ_ID";

    static final String TIME_STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Catalog _instance;

    final Vector dbLabels = new Vector();
    final LinkedHashMap classes = new LinkedHashMap();
    final LinkedHashMap objects = new LinkedHashMap();
    final Hashtable uoms = new Hashtable();
    private int _nextId = 1000;

    /** A stored object: its class and its values by property DB name. */
    static final class Obj {
        String id;
        ClassDef cls;
        HashMap values = new HashMap();
        ArrayList notes = new ArrayList();
        ArrayList attachments = new ArrayList();

        Obj copy() {
            Obj o = new Obj();
            o.id = id;
            o.cls = cls;
            o.values = new HashMap(values);
            o.notes = new ArrayList(notes);
            o.attachments = new ArrayList(attachments);
            return o;
        }
    }

    /** The definition of a class. */
    static final class ClassDef {
        String db;
        String name;
        String label;
        ClassDef parent;
        XDClassUsageENC usage = XDClassUsageENC.FACT;
        ArrayList children = new ArrayList();
        ArrayList props = new ArrayList();
        LinkedHashMap forms = new LinkedHashMap();

        boolean isA(ClassDef other) {
            for (ClassDef c = this; c != null; c = c.parent) {
                if (c == other) {
                    return true;
                }
            }
            return false;
        }

        /** The properties of the class, inherited ones first. */
        ArrayList allProps() {
            ArrayList list = parent == null ? new ArrayList() : parent.allProps();
            list.addAll(props);
            return list;
        }

        PropDef prop(String propDb) {
            for (ClassDef c = this; c != null; c = c.parent) {
                for (int i = 0; i < c.props.size(); i++) {
                    PropDef p = (PropDef) c.props.get(i);
                    if (p.db.equals(propDb)) {
                        return p;
                    }
                }
            }
            return null;
        }

        FormDef form(String formName) {
            for (ClassDef c = this; c != null; c = c.parent) {
                FormDef f = (FormDef) c.forms.get(formName);
                if (f != null) {
                    return f;
                }
            }
            if ("DEFAULT".equals(formName) || "DETAIL".equals(formName) || "DETAILEDIT".equals(formName)) {
                FormDef f = new FormDef();
                f.name = formName;
                f.label = formName;
                f.owner = this;
                f.type = "DETAILEDIT".equals(formName) ? XDFormTypeENC.EDIT : XDFormTypeENC.RESULT;
                return f;
            }
            return null;
        }
    }

    /** The definition of a property. */
    static final class PropDef {
        String db;
        String label;
        String customLabel;
        String description;
        String help;
        XDDataTypeENC type = XDDataTypeENC.STRING;
        String toDb;
        ClassDef owner;
        String flags = "";
        String[] uoms = new String[0];
        String[] validValues;
        XDVVTypeENC vvType;
        String defaultValue;
        int length = 40;
        int rows = 1;

        boolean is(String flag) {
            return ("," + flags + ",").indexOf("," + flag + ",") >= 0;
        }
    }

    /** The definition of a form: its columns and the extra criteria of its helper form. */
    static final class FormDef {
        String name;
        String label;
        String tabLabel;
        XDFormTypeENC type = XDFormTypeENC.RESULT;
        ClassDef owner;
        String[] paths;
        String[] helperPaths = new String[0];
    }

    static synchronized Catalog get() throws XDException {
        if (_instance == null) {
            Catalog c = new Catalog();
            c.load();
            _instance = c;
        }
        return _instance;
    }

    private void load() throws XDException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder b = f.newDocumentBuilder();
            String file = System.getProperty("xd.catalog");
            Element root;
            if (file != null && file.length() > 0) {
                root = b.parse(new File(file)).getDocumentElement();
            } else {
                InputStream in = Catalog.class.getClassLoader().getResourceAsStream("catalog.xml");
                if (in == null) {
                    throw new XDException("The catalog file catalog.xml is not on the classpath.");
                }
                try {
                    root = b.parse(in).getDocumentElement();
                } finally {
                    in.close();
                }
            }
            NodeList nodes = root.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element e = (Element) nodes.item(i);
                String tag = e.getTagName();
                if (tag.equals("database")) {
                    dbLabels.addElement(e.getAttribute("label"));
                } else if (tag.equals("uom")) {
                    XDUOM u = new XDUOM(e.getAttribute("name"), attr(e, "label", e.getAttribute("name")),
                            Double.parseDouble(attr(e, "factor", "1")));
                    uoms.put(u.getName(), u);
                } else if (tag.equals("class")) {
                    loadClass(e);
                } else if (tag.equals("item")) {
                    loadItem(e);
                } else if (tag.equals("note")) {
                    Obj o = (Obj) objects.get(e.getAttribute("item"));
                    if (o == null) {
                        throw new XDException("Note for an unknown item " + e.getAttribute("item"));
                    }
                    o.notes.add(new XDNote(o.id + "_" + (o.notes.size() + 1), e.getAttribute("type"),
                            e.getAttribute("title"), e.getAttribute("time"),
                            e.getTextContent().trim()));
                } else if (tag.equals("attachment")) {
                    Obj o = (Obj) objects.get(e.getAttribute("item"));
                    if (o == null) {
                        throw new XDException("Attachment of an unknown item " + e.getAttribute("item"));
                    }
                    o.attachments.add(e.getAttribute("name"));
                }
            }
            describeSchema();
        } catch (XDException x) {
            throw x;
        } catch (Exception x) {
            throw new XDException("Could not load the catalog: " + x);
        }
    }

    /**
     * Fills the system classes that describe the schema, where the catalog
     * defines them: a S_CLS_TABLE row a class (S_CLS_LABEL) and a S_CLP_TABLE
     * row a property of it (S_CLP_NAME, S_CLP_LABEL, S_CLP_CLS_ID and
     * S_CLP_VALID_VALUE_FLAG: EVV, RVV, PVV or NONE).
     */
    private void describeSchema() {
        ClassDef clsTable = (ClassDef) classes.get("S_CLS_TABLE");
        ClassDef clpTable = (ClassDef) classes.get("S_CLP_TABLE");
        if (clsTable == null || clpTable == null) {
            return;
        }
        for (Iterator it = new ArrayList(classes.values()).iterator(); it.hasNext();) {
            ClassDef c = (ClassDef) it.next();
            Obj cls = new Obj();
            cls.cls = clsTable;
            cls.id = "CLS_" + c.db;
            cls.values.put("S_CLS_LABEL", c.label);
            objects.put(cls.id, cls);
            for (int i = 0; i < c.props.size(); i++) {
                PropDef p = (PropDef) c.props.get(i);
                Obj clp = new Obj();
                clp.cls = clpTable;
                clp.id = "CLP_" + c.db + "_" + p.db;
                clp.values.put("S_CLP_NAME", p.db);
                clp.values.put("S_CLP_LABEL", p.label);
                clp.values.put("S_CLP_CLS_ID", cls.id);
                clp.values.put("S_CLP_VALID_VALUE_FLAG", p.vvType == XDVVTypeENC.RANGE ? "RVV"
                        : p.vvType == XDVVTypeENC.PATTERN ? "PVV" : p.vvType == XDVVTypeENC.ENUM ? "EVV" : "NONE");
                objects.put(clp.id, clp);
            }
        }
    }

    private static String attr(Element e, String name, String deflt) {
        return e.hasAttribute(name) ? e.getAttribute(name) : deflt;
    }

    private void loadClass(Element e) throws XDException {
        ClassDef c = new ClassDef();
        c.db = e.getAttribute("db");
        if (classes.containsKey(c.db)) {
            throw new XDException("Class " + c.db + " is defined twice");
        }
        c.label = attr(e, "label", c.db);
        c.name = attr(e, "name", c.db);
        if (e.hasAttribute("usage")) {
            c.usage = e.getAttribute("usage").equals("FACT_WITHOUT_ROOT_ENTRIES")
                    ? XDClassUsageENC.FACT_WITHOUT_ROOT_ENTRIES : XDClassUsageENC.NON_FACT_WITHOUT_ROOT_ENTRIES;
        }
        if (e.hasAttribute("parent")) {
            c.parent = (ClassDef) classes.get(e.getAttribute("parent"));
            if (c.parent == null) {
                throw new XDException("Class " + c.db + " names an unknown parent " + e.getAttribute("parent"));
            }
            c.parent.children.add(c);
        } else {
            addSystemProp(c, TIME_STAMP, "Time Stamp", XDDataTypeENC.TIMESTAMP);
            addSystemProp(c, NOTE_COUNT, "Note Count", XDDataTypeENC.INTEGER);
            addSystemProp(c, ATT_COUNT, "Attachment Count", XDDataTypeENC.INTEGER);
            addSystemProp(c, USER_ID, "Changed By", XDDataTypeENC.STRING);
            addSystemProp(c, OBJ_ID, "Object ID", XDDataTypeENC.STRING).flags = "system,hidden";
        }
        NodeList nodes = e.getElementsByTagName("property");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element pe = (Element) nodes.item(i);
            PropDef p = new PropDef();
            p.db = pe.getAttribute("db");
            p.label = attr(pe, "label", p.db);
            p.customLabel = attr(pe, "customLabel", null);
            p.description = attr(pe, "description", p.label);
            p.help = attr(pe, "help", null);
            p.owner = c;
            p.flags = attr(pe, "flags", "");
            p.defaultValue = attr(pe, "default", null);
            p.length = Integer.parseInt(attr(pe, "length", "40"));
            p.rows = Integer.parseInt(attr(pe, "rows", "1"));
            if (pe.hasAttribute("to")) {
                p.type = XDDataTypeENC.POINTER;
                p.toDb = pe.getAttribute("to");
            } else {
                p.type = dataType(attr(pe, "type", "STRING"));
            }
            if (pe.hasAttribute("uom")) {
                p.uoms = pe.getAttribute("uom").split(",");
            }
            if (pe.hasAttribute("vv")) {
                p.validValues = pe.getAttribute("vv").split("\\|");
                String t = attr(pe, "vvtype", "ENUM");
                p.vvType = t.equals("RANGE") ? XDVVTypeENC.RANGE
                        : t.equals("PATTERN") ? XDVVTypeENC.PATTERN : XDVVTypeENC.ENUM;
            }
            c.props.add(p);
        }
        nodes = e.getElementsByTagName("form");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element fe = (Element) nodes.item(i);
            FormDef f = new FormDef();
            f.name = fe.getAttribute("name");
            f.label = attr(fe, "label", f.name);
            f.tabLabel = attr(fe, "tabLabel", f.label);
            f.owner = c;
            String t = attr(fe, "type", "RESULT");
            f.type = t.equals("SEARCH") ? XDFormTypeENC.SEARCH
                    : t.equals("EDIT") ? XDFormTypeENC.EDIT : XDFormTypeENC.RESULT;
            if (fe.hasAttribute("props")) {
                f.paths = fe.getAttribute("props").split(",");
            }
            if (fe.hasAttribute("helper")) {
                f.helperPaths = fe.getAttribute("helper").split(",");
            }
            c.forms.put(f.name, f);
        }
        classes.put(c.db, c);
    }

    private static PropDef addSystemProp(ClassDef c, String db, String label, XDDataTypeENC type) {
        PropDef p = new PropDef();
        p.db = db;
        p.label = label;
        p.description = label;
        p.type = type;
        p.owner = c;
        p.flags = "system";
        c.props.add(p);
        return p;
    }

    static XDDataTypeENC dataType(String name) {
        if (name.equals("INTEGER")) {
            return XDDataTypeENC.INTEGER;
        } else if (name.equals("FLOAT")) {
            return XDDataTypeENC.FLOAT;
        } else if (name.equals("DATE")) {
            return XDDataTypeENC.DATE;
        } else if (name.equals("TIMESTAMP")) {
            return XDDataTypeENC.TIMESTAMP;
        } else if (name.equals("BOOLEAN")) {
            return XDDataTypeENC.BOOLEAN;
        }
        return XDDataTypeENC.STRING;
    }

    private void loadItem(Element e) throws XDException {
        ClassDef c = (ClassDef) classes.get(e.getAttribute("class"));
        if (c == null) {
            throw new XDException("Item of an unknown class " + e.getAttribute("class"));
        }
        Obj o = new Obj();
        o.cls = c;
        o.id = e.hasAttribute("id") ? e.getAttribute("id") : newId();
        if (objects.containsKey(o.id)) {
            throw new XDException("Item " + o.id + " is defined twice");
        }
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.item(i).getNodeName();
            if (!name.equals("class") && !name.equals("id")) {
                if (c.prop(name) == null) {
                    throw new XDException("Item " + o.id + " sets " + name + ", which class " + c.db + " lacks");
                }
                o.values.put(name, attrs.item(i).getNodeValue());
            }
        }
        if (!o.values.containsKey(TIME_STAMP)) {
            o.values.put(TIME_STAMP, "2024-01-01 00:00:00");
        }
        objects.put(o.id, o);
    }

    synchronized String newId() {
        String id;
        do {
            id = "OBJ" + (_nextId++);
        } while (objects.containsKey(id));
        return id;
    }

    static String now() {
        return new SimpleDateFormat(TIME_STAMP_FORMAT).format(new Date());
    }

    /** Every object of the class and of its subclasses, in catalog order. */
    synchronized ArrayList objectsOf(ClassDef c) {
        ArrayList list = new ArrayList();
        for (Iterator it = objects.values().iterator(); it.hasNext();) {
            Obj o = (Obj) it.next();
            if (o.cls.isA(c)) {
                list.add(o);
            }
        }
        return list;
    }

    synchronized Obj object(String id) {
        return id == null ? null : (Obj) objects.get(id);
    }

    /** The value of a property of an object; the object id and counts are computed. */
    static String value(Obj o, PropDef p) {
        if (p.db.equals(OBJ_ID)) {
            return o.id;
        } else if (p.db.equals(NOTE_COUNT)) {
            return Integer.toString(o.notes.size());
        } else if (p.db.equals(ATT_COUNT)) {
            return Integer.toString(o.attachments.size());
        }
        return (String) o.values.get(p.db);
    }

    ClassDef classByName(String name) {
        for (Iterator it = classes.values().iterator(); it.hasNext();) {
            ClassDef c = (ClassDef) it.next();
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    ClassDef classByLabel(String label) {
        for (Iterator it = classes.values().iterator(); it.hasNext();) {
            ClassDef c = (ClassDef) it.next();
            if (c.label.equals(label)) {
                return c;
            }
        }
        return null;
    }

    /** Puts an object back, or removes it where the snapshot is null (undo of an edit). */
    synchronized void restore(String id, Obj snapshot) {
        if (snapshot == null) {
            objects.remove(id);
        } else {
            objects.put(id, snapshot);
        }
    }
}
