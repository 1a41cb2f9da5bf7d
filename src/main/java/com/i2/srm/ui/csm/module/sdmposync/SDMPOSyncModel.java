/*
 * Holds the user names of a sync request and a map from each name to "New" or "Existing", both set
 * by SDMPOSyncEventHandler after it queries the user class.
 */
package com.i2.srm.ui.csm.module.sdmposync;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.Hashtable;

/**
 * SDMPOSync Model class 
 *
 */

public class SDMPOSyncModel extends ExcaliburComponentModel
{
   
    private Hashtable userStatus;
    private String[] userNames;
    
    /**
     * Constructor
     * @param conn XDConnection
     * @param curState state id
     * @param page page name
     */
    public SDMPOSyncModel(XDConnection conn, String curState, String page) throws XDException
    {
        // The superclass receives null for the state argument; curState is not kept in this model.
        super(conn, null, page);
    }
    
    public Hashtable getUserStatus()
    {
        return userStatus;
    }
    
    public void setUserStatus(Hashtable userStatus)
    {
        this.userStatus = userStatus;
    }
    
     public String[] getUserNames()
    {
        return userNames;
    }
    
    public void setUserNames(String[] userNames)
    {
        this.userNames = userNames;
    } 
    
}
