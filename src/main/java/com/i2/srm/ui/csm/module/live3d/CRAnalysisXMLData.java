package com.i2.srm.ui.csm.module.live3d;

import com.i2.srm.ui.csm.module.searchresults.SDMResultsXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Results XML for CRAnalysisModel; doBuildCategoryList is overridden with an empty body so that no
 * category list is emitted.
 */
public class CRAnalysisXMLData extends SDMResultsXMLData {

  
  /**
   * Constructor method.
   * Passes arguments to the parent.
   * @param page XMLData
   * @param model CRAnalysisModel
   * @param state String
   * @param component CRAnalysisComponent
   * @param req PageRequest
   * @throws Exception
   */
  public CRAnalysisXMLData(XMLData page,
    CRAnalysisModel model, String state,
    CRAnalysisComponent component, PageRequest req) throws Exception {
    super (page, model, state, component, req);
  }
  
  /**
   * Builds no category list for this view.
   * @param root XMLData
   */
  public void doBuildCategoryList(XMLData root){
  }

}
