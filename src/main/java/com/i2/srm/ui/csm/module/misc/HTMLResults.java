package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDForm;

/**
 * The results a screen shows: the form they were found with.
 */
public class HTMLResults {

    private final XDForm _form;

    public HTMLResults(XDForm form) {
        _form = form;
    }

    public XDForm getXDForm() {
        return _form;
    }
}
