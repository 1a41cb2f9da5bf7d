package com.i2.srm.ui.csm.module.savesearch;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDForm;

import java.util.ArrayList;

/**
 * The criteria of a search to save: the class and the form searched, and
 * the values entered ({property label, value}).
 */
public class SavePatternCriteria {

    public XDClass _class;
    public XDForm _xdForm;
    /**
     * Entries are {property label, value} pairs; the list starts empty rather than null.
     */
    public ArrayList _ht = new ArrayList();
}
