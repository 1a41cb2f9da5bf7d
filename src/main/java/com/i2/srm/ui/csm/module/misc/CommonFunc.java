package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.ui.utils.Output;

/**
 * Common functions of the CSM modules.
 */
public class CommonFunc {

    /**
     * Writes a debug line to the log.
     *
     * @param msg the line
     */
    public static void debug(String msg) {
        // Every log line of these modules starts with "CSM: ".
        Output.write("CSM: " + msg);
    }

    /**
     * Writes the criteria of a form to the log.
     *
     * @param form the form
     * @param title what the form is for
     */
    public static void debugFormData(XDForm form, String title) {
        // A failing dump() is logged by its message instead, so writing the criteria never throws.
        try {
            debug(title + ": " + form.dump());
        } catch (XDException e) {
            debug(title + ": " + e.getMessage());
        }
    }

    /**
     * The object id of the item, where it is of the class with the label, or
     * else of the object its pointer to that class points at, or of the
     * object of that class its row is joined with (a link of the item).
     *
     * @param classLabel the label of the class
     * @param item the item
     * @param mm the session's model manager
     * @return the object id, or null where the item has none of that class
     */
    public static String getClassPointerObjId(String classLabel, XDItem item, ModelManager mm)
            throws XDException, DiscoveryException {
        // A null label or item means no object of that class: the result is null, not an
        // exception.
        if (classLabel == null || item == null) {
            return null;
        }
        XDClass cls = item.getBottomXDClass();
        // The item's own class wins over its columns, so an item of the class returns its own id
        // even where a column also points at that class.
        if (cls != null && cls.getLabel().equals(classLabel)) {
            return item.getObjectID();
        }
        for (int i = 0; i < item.getNumberOfColumns(); i++) {
            XDFormProperty prop = item.getXDFormProperty(i);
            // A cross-class OBJ_ID column holds the id of the joined row of its base class.
            boolean linkOfClass = prop.getDBName().equals("OBJ_ID") && prop.isCrossClass()
                    && prop.getBaseXDClass().getLabel().equals(classLabel);
            if (linkOfClass || prop.isPointer() && prop.getPointedAtXDClass() != null
                    && prop.getPointedAtXDClass().getLabel().equals(classLabel)) {
                String objId = item.getStringValue(prop);
                // A null or empty value does not end the search; the next matching column is
                // tried, and the first non-empty value in column order is returned.
                if (objId != null && objId.length() > 0) {
                    return objId;
                }
            }
        }
        return null;
    }
}
