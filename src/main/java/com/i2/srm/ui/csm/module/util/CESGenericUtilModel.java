/*
 * Model with no state of its own; it passes connection, id and key straight to
 * ExcaliburComponentModel.
 */
package com.i2.srm.ui.csm.module.util;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;

public class CESGenericUtilModel
extends ExcaliburComponentModel
{
    public CESGenericUtilModel(XDConnection connection, String id, String key)
    {
        super(connection, id, key);
    }
}
