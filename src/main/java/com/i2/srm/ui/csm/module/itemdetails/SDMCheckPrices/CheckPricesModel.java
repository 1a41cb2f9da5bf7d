/*
 * Results model for the check prices screen that keeps the SDMItem array it was built from.
 */
package com.i2.srm.ui.csm.module.itemdetails.SDMCheckPrices;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.module.itemdetails.SDMItem;
import com.i2.ui.excalibur.ResultsModel;

public class CheckPricesModel extends ResultsModel
{

    private SDMItem[] _sdmitem;
    public CheckPricesModel(XDConnection xdConn, SDMItem[] sdmitem, String stateId, String pageName, String invokerPageName) throws XDException
    {
        // The array must hold at least one element whose item set is not null, because the first
        // element supplies the XDItemSet.
        super(xdConn, sdmitem[0].getxditemset (), stateId, pageName, invokerPageName, null, false);
        _sdmitem = sdmitem; 

    }

    public SDMItem[] getsdmitem()
    {
      return _sdmitem;
    }
}
