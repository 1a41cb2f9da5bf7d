package com.i2.srm.ui.csm.module.changeGroup;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburComponentModel;

/**
 * The change group model holding the edited item set.
 */

public class ChangeGroupModel extends ExcaliburComponentModel {
    
    /**
     * The item set after executeEdit. It must be set before rendering, because ChangeGroupXMLData
     * reads each row's edit status from it.
     */
    private XDItemSet _itemset;
    /**
     * Constructor.
     * 
     * @param conn
     * @param modelName
     * @param className
     */
    public ChangeGroupModel(XDConnection conn, String modelName, String className) throws XDException  {
        super(conn, modelName, className);
        
    }
    
    public void setXDItemSet(XDItemSet set) {
        _itemset = set;
    }
    
    public XDItemSet getXDItemSet() {
       return _itemset;
    }
    
}
