package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/*
 * Component built to support 3D Live admin functionality.
 */
public class CategoryListComponent extends DefaultExcaliburComponent {

  public CategoryListComponent() {
    super();
  }

  /**
   * Always returns null; CategoryListEventHandler.doInitModel builds a fresh model for each event.
   */
  @Override
  public ExcaliburComponentModel createModel(XDConnection con, String state, String compName)
    throws ExcaliburException {
    return null;
  }

  /**
   * Get an instance of the component configuration data
   * @return ExcaliburConfigData
   */
  public ExcaliburConfigData getConfigDataSource() {
    // Config data is created on the first call and the same instance is reused for later calls.
    if (_configData == null) {
      _configData = new ExcaliburConfigData(this);
    }
    return _configData;
  }


  /**
   * Builds the event handler object that will handle events raised by
   * the UI component during the exploration session.
   * @return ExcaliburEventHandler
   */
  public ExcaliburEventHandler getEventHandler() {
    // A new handler is built on every call.
    return new CategoryListEventHandler(this);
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

    Output.write("Inside CategoryListComponent getXMLDataSource");
    try {
      // A non-CategoryListModel throws ClassCastException here, which is rethrown below as
      // ExcaliburException.
      CategoryListModel mdl = (CategoryListModel)model;
      return new CategoryListXMLData(
        req, mdl, this);
    }
    catch (Exception ex) {
      throw new ExcaliburException(ex);
    }
  }
  
  /**
   * Logs the call and invokes the parent component.
   */
  public void invoke(PageRequest req) throws ExcaliburException {
    Output.write("Inside CategoryListComponent invoke");
    super.invoke(req);
  }

}
