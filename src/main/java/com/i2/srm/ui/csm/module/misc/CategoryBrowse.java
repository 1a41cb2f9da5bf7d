package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDClass;

/**
 * Where the category browser of a session stands: the class it starts at
 * and the category chosen below it (null for all categories).
 */
public class CategoryBrowse {

    /**
     * Both fields start null. Nothing here checks that the current class lies below the starting
     * one.
     */
    private XDClass _startingClass;
    private XDClass _currentClass;

    public XDClass getBrowseStartingXDClass() {
        return _startingClass;
    }

    public void setBrowseStartingXDClass(XDClass cls) {
        _startingClass = cls;
    }

    public XDClass getBrowseCurrentXDClass() {
        return _currentClass;
    }

    public void setBrowseCurrentXDClass(XDClass cls) {
        _currentClass = cls;
    }
}
