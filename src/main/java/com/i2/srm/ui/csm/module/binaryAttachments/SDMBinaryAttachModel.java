/*
 * Wraps an attachment-link item set as a results model. It passes the connection, set, state, page
 * and invoking page to ResultsModel, followed by null and false.
 */
package com.i2.srm.ui.csm.module.binaryAttachments;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ResultsModel;

public class SDMBinaryAttachModel extends ResultsModel {
    public SDMBinaryAttachModel(XDConnection con, XDItemSet set, String state, String page, String invokePage) throws XDException {
        super(con,set,state,page, invokePage, null, false);
    }
}
