package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/*
 * Component built to support 3D Live admin functionality.
 */
public class CRAnalysisComponent extends ResultsComponent {

  public CRAnalysisComponent() {
    super();
  }

  /**
   * Always returns null; the model for this component is built and stored by
   * CRAnalysisEventHandler.handleEvent instead.
   */
  @Override
  public ExcaliburComponentModel createModel(XDConnection con, String state, String compName)
    throws ExcaliburException {
    return null;
  }

  /**
   * Builds the event handler object that will handle events raised by
   * the UI component during the exploration session.
   * @return ExcaliburEventHandler
   */
  public ExcaliburEventHandler getEventHandler() {
    // A new handler is built on every call and keeps no state of its own between calls.
    return new CRAnalysisEventHandler(this);
  }
  
  
  /**
   * Builds the documented xml structure from a model entity.
   * @param page XMLData
   * @param data ExcaliburConfigData
   * @param model ExcaliburComponentModel
   * @param state String
   * @param req PageRequest
   * @return ExcaliburXMLData
   * @throws ExcaliburException
   */
  public ExcaliburXMLData getXMLDataSource(
    XMLData page, ExcaliburConfigData data,
    ExcaliburComponentModel model, String state, PageRequest req) throws ExcaliburException {

    Output.write("Inside CRAnalysisComponent getXMLDataSource");
    try {
      // A model of any other type throws ClassCastException here, which is rethrown below as
      // ExcaliburException.
      CRAnalysisModel mdl = (CRAnalysisModel)model;
      return new CRAnalysisXMLData(
        page, mdl, state, this, req);
    }
    catch (Exception ex) {
      throw new ExcaliburException(ex);
    }
  }
  
  /**
   * Logs the call and invokes the parent component.
   */
  public void invoke(PageRequest req) throws ExcaliburException {
    Output.write("Inside CRAnalysisComponent invoke");
    super.invoke(req);
  }

}
