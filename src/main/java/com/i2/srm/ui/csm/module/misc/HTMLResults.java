package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * The results a screen shows: the form they were found with, and the rows
 * held by their absolute row number, with the order quantity of each and
 * which of the list's columns are hidden.
 */
public class HTMLResults {

    private final XDForm _form;
    /**
     * Integer keys keep the rows in numeric order, so row 10 follows row 9 rather than row 1.
     */
    private final TreeMap _items = new TreeMap();
    private final Hashtable _quantities = new Hashtable();
    private boolean _selectedColumnHidden = false;
    private boolean _quantityColumnHidden = false;

    public HTMLResults() {
        this(null);
    }

    public HTMLResults(XDForm form) {
        _form = form;
    }

    public XDForm getXDForm() {
        return _form;
    }

    /**
     * Holds the item at its absolute row number, in place of the one held there.
     *
     * @param locale the user's locale
     * @param absoluteRow the row number in the whole result
     * @param item the item
     */
    public void addItemNode(LocaleBuiltin locale, String absoluteRow, XDItem item) {
        // absoluteRow must be a decimal integer, or new Integer throws NumberFormatException.
        _items.put(new Integer(absoluteRow), item);
    }

    /**
     * The items held, in the order of their rows.
     */
    public ArrayList getXDItems() {
        // A new list on each call; changing it leaves the rows held unchanged.
        return new ArrayList(_items.values());
    }

    public void setQtyAtRow(String absoluteRow, String qty) {
        // Keyed by the row string as given, so "07" and "7" are different rows.
        _quantities.put(absoluteRow, qty);
    }

    public void hideSelectedColumn(String column) {
        _selectedColumnHidden = true;
    }

    public void hideQuantityColumn(String column) {
        _quantityColumnHidden = true;
    }
}
