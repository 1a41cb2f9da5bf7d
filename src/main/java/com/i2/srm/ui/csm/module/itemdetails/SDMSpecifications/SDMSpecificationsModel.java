package com.i2.srm.ui.csm.module.itemdetails.SDMSpecifications;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.utils.Output;

/**
 * This is the model for SDMSpecificationsComponent.
 * It contains the specification XDItem of the item and the category path
 * of the class the specification belongs to.
 */

public class SDMSpecificationsModel extends ExcaliburComponentModel
{
    protected XDItem _specXDItem=null;
    protected String _category=null;

    /**
     * specItem may be null and category may be "". In that case toXML writes no elements.
     */
    public SDMSpecificationsModel(XDConnection xd, String component, XDItem specItem,String category)
        throws XDException
    {
        super(xd,null,component);

        _specXDItem = specItem;
        _category = category;

        // This is logged on every construction, not only in debug mode.
        Output.write("In SDMSpecificationsModel constructor");
    } //SDMSpecificationsModel()

    public XDItem getSpecXDItem()
    {
        return _specXDItem;
    }

    public String getCategory(){
        return _category;
    }
}//SDMSpecificationsModel
