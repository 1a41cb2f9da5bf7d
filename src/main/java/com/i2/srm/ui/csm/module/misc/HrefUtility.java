package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryException;

/**
 * Finds the properties of a form by their "href" identifier.
 */
public class HrefUtility {

    /**
     * The property of the form, or else of its helper form, for an identifier; null if none.
     */
    public static XDFormProperty getXDFormPropByIdentifier(XDForm form, String propIdent, ModelManager mm)
            throws XDException, DiscoveryException {
        // Tried in order, first non-null wins: the form by DB name, then the href collection's own
        // lookup, then the helper form.
        String dbName = mm.getHrefCollection().getDBName(propIdent);
        XDFormProperty prop = form.getXDFormPropertyByDBName(dbName);
        if (prop == null) {
            prop = mm.getHrefCollection().getXDFormProperty(form, propIdent);
        }
        // The helper form is searched by DB name only.
        if (prop == null && form.getHelperXDForm() != null) {
            prop = form.getHelperXDForm().getXDFormPropertyByDBName(dbName);
        }
        return prop;
    }

    /**
     * The property of the form for an identifier whose value belongs to the
     * class of the class alias; null if none.
     */
    public static XDFormProperty getXDFormProperty(XDForm form, String propIdent, ModelManager mm,
            String classAlias) throws XDException, DiscoveryException {
        XDFormProperty[] props = mm.getHrefCollection().getXDFormProperties(form, propIdent);
        // Properties are matched on the DB name of their base class; the first match wins.
        String clsDBName = mm.getDiscoveryClasses().getClassDBLabel(mm.getConnection(), classAlias);
        // A null array from the collection gives null, not an exception.
        for (int i = 0; props != null && i < props.length; i++) {
            if (props[i].getBaseXDClass().getDBName().equals(clsDBName)) {
                return props[i];
            }
        }
        return null;
    }

    /**
     * Sets a search value on the property of an identifier; false where the form has none.
     */
    public static boolean setStringSearchValue(XDForm form, String propIdent, String value, ModelManager mm)
            throws XDException, DiscoveryException {
        XDFormProperty prop = getXDFormPropByIdentifier(form, propIdent, mm);
        if (prop == null) {
            return false;
        }
        // The property found may belong to the helper form, which then gets the value.
        prop.setStringValue(value);
        return true;
    }

    /**
     * The value of the property of an identifier in a row of the item set.
     */
    public static String getResultStringValue(XDItemSet set, String propIdent, int row, ModelManager mm)
            throws XDException, DiscoveryException {
        XDFormProperty prop = getXDFormPropByIdentifier(set.getXDForm(), propIdent, mm);
        // Null where the form has no property for the identifier; the row goes to the item set
        // unchanged.
        return prop == null ? null : set.getStringValue(row, prop);
    }
}
