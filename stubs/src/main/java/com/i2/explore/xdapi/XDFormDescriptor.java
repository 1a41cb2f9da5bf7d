/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the name and owner of a form, as listed for a class.
 */
package com.i2.explore.xdapi;

public class XDFormDescriptor {

    private final Catalog.FormDef _def;

    XDFormDescriptor(Catalog.FormDef def) {
        _def = def;
    }

    public String getName() throws XDException {
        return _def.name;
    }

    public String getLabel() {
        return _def.label;
    }

    public String getOwningXDClassDBName() throws XDException {
        return _def.owner.db;
    }

    public String getOwningXDClassLabel() throws XDException {
        return _def.owner.label;
    }
}
