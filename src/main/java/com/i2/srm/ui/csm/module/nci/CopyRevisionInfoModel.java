/*
 * Carries the copy outcome from the event handler to the XML output. commited is "true", "false",
 * or unset when no copy ran.
 */
package com.i2.srm.ui.csm.module.nci;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;

public class CopyRevisionInfoModel extends ExcaliburComponentModel {

    private String commited;

    public String isCommited() {
        return commited;
    }

    public void setCommited(String commited) {
        this.commited = commited;
    }

    public CopyRevisionInfoModel(XDConnection conn, String compName, String name) {
        super(conn, compName, name);
    }

}
