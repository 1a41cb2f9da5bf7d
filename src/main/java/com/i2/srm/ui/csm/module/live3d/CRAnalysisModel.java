package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.searchresults.CSMExResultsModel;

/**
 * Results model for the 3D Live view queries; it adds only the default 3D Live form name to
 * CSMExResultsModel.
 */
public class CRAnalysisModel extends CSMExResultsModel {
  
  // specify the default form for 3D Live items
  static public String live3dForm = "CES_3DLIVE_SIMPLE_ITEM";

  /**
   * Constructor method
   * @param con the XDConnection object reference
   * @throws XDException
   */
  public CRAnalysisModel(XDConnection con, XDItemSet xis, String state, String compId) throws XDException {
    super(con, xis, state, compId);
  }
  
}
