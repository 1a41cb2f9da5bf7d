/*
 * Carries the object ID found by Live3dutilEventHandler to Live3dutilXMLData. It is empty when no
 * item matched and null until set.
 */
package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponentModel;

public class Live3dutilModel extends ExcaliburComponentModel
{
    private String _objID;

    public Live3dutilModel(XDConnection curXDConnection, String bean, String page) throws XDException
    {
        super(curXDConnection, null, page);
    }

    public void setObjID(String objID) {
        _objID = objID;
    }

    public String getObjID() {
        return _objID;
    }
}
