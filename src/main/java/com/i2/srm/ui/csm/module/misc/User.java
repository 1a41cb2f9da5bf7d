package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDUser;

/**
 * The CSM user of a session, as the catalog knows it.
 */
public class User {

    private XDUser _xdUser;
    private String _userName;
    private XDConnection _conn;

    /**
     * Reads the user from the catalog connection.
     *
     * @param conn the user's connection
     * @throws XDException if the catalog cannot tell the user
     */
    public void initFromExc(XDConnection conn) throws XDException {
        // The connection is kept first, so it stays set even where getXDUser throws.
        _conn = conn;
        _xdUser = conn.getXDUser();
        _userName = _xdUser.getLabel();
    }

    public String getUserName() {
        return _userName;
    }

    /**
     * Package-private: other packages reach the connection through ModelManager.getConnection,
     * which checks that it is set.
     */
    XDConnection getConnection() {
        return _conn;
    }

    public XDUser getXDUser() {
        return _xdUser;
    }
}
