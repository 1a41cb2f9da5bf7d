package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The categories of a search's results: the class of all categories
 * first, then the bottom classes, each with its number of results; one of
 * them is active.
 */
public class CategoryListManager {

    /**
     * Parallel lists: the count at an index belongs to the class at the same index, so both always
     * grow together.
     */
    private final Vector _classes = new Vector();
    private final Vector _counts = new Vector();
    private int _activeIndex;

    /**
     * Lists the class of all categories and the categories.
     *
     * @param allClass the class of all categories
     * @param total the number of results
     * @param classes the categories
     * @param counts the number of results of each category (Integer by class DB name)
     */
    public void setCategories(XDClass allClass, int total, XDClass[] classes, Hashtable counts)
            throws XDException {
        // Every new list makes index 0, the class of all categories, active again.
        _classes.clear();
        _counts.clear();
        _activeIndex = 0;
        _classes.addElement(allClass);
        _counts.addElement(new Integer(total));
        // A null array leaves only the class of all categories.
        for (int i = 0; classes != null && i < classes.length; i++) {
            // Skipped when it equals the class of all categories, so that class appears once, at
            // index 0.
            if (!classes[i].equals(allClass)) {
                // Counts are keyed by DB name, and a missing count shows as 0. counts must not be
                // null once a category other than allClass is listed.
                Integer count = (Integer) counts.get(classes[i].getDBName());
                _classes.addElement(classes[i]);
                _counts.addElement(count == null ? new Integer(0) : count);
            }
        }
    }

    public int size() {
        return _classes.size();
    }

    public XDClass getCategory(int index) {
        // Not bounds checked: an index outside 0 to size()-1 throws
        // ArrayIndexOutOfBoundsException, as in getCount.
        return (XDClass) _classes.elementAt(index);
    }

    public int getCount(int index) {
        return ((Integer) _counts.elementAt(index)).intValue();
    }

    public int getActiveCategoryIndex() {
        return _activeIndex;
    }

    /**
     * Accepts any int. getActiveCategoryName checks the range, while getCategory and getCount do
     * not.
     */
    public void setActiveCategoryIndex(int index) {
        _activeIndex = index;
    }

    /**
     * The name of the active category, or null where there is none.
     */
    public String getActiveCategoryName() throws XDException {
        // Out-of-range indexes give null rather than an exception, since the setter stores any
        // value.
        return _activeIndex < 0 || _activeIndex >= _classes.size() ? null : getCategory(_activeIndex).getName();
    }
}
