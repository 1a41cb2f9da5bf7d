package com.i2.srm.ui.csm.common;

/**
 * One option of a drop-down list: its label, value and whether it is chosen.
 */
public class DropDownItem {

    private final String _name;
    private final String _value;
    /**
     * The selection is the only state that can change after construction.
     */
    private boolean _selected;

    public DropDownItem(String name, String value, boolean selected) {
        _name = name;
        _value = value;
        _selected = selected;
    }

    public String getName() {
        return _name;
    }

    public String getValue() {
        return _value;
    }

    public boolean isSelected() {
        return _selected;
    }

    public void setIsSelected(boolean selected) {
        _selected = selected;
    }
}
