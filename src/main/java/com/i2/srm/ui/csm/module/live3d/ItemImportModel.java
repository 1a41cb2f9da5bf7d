/*
 * Holds, between an initial import event and its paging events, the queried XD item set and the
 * requested attribute labels. ItemImportXMLData uses those labels to pick which columns to write.
 */
package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburComponentModel;

public class ItemImportModel extends ExcaliburComponentModel {
    /**
     * Base form name; the event handler appends _INT for item type I.
     */
    public static String live3dForm = "CES_3DLIVE_SIMPLE_ITEM";

    XDItemSet _itemSet;
    /**
     * Pipe-delimited labels, ending in '|' as the handler sets them.
     */
    String _reqProps;

    public ItemImportModel(XDConnection curXDConnection, String bean, String page) throws XDException {
        super(curXDConnection, null, page);
    }
    
    public void setItemSet(XDItemSet itemSet) {
         _itemSet = itemSet;
    }
    
    public XDItemSet getItemSet() {
         return _itemSet;
    }
    
    public void setRequiredProps(String reqProps) {
         _reqProps = reqProps;
    }
    
    public String getRequiredProps() {
         return _reqProps;
    }
}
