/*
 * Serves the category list component's events by building a fresh CategoryListModel for each
 * request and filling it for the requested event. GetCategories stores the CDM_SUPPLEMENTAL_INFO
 * class as the head of the category hierarchy. GetAttributesForCategory stores the properties that
 * the chosen category owns itself. CategoryListXMLData reads back the head class or the property
 * list for the same event name, so names here must match the ones it checks. Any other event
 * returns a model with neither field set.
 */
package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class CategoryListEventHandler extends ExcaliburEventHandler {
  

  public CategoryListEventHandler(ExcaliburComponent excCom) {
    super(excCom);
  }

  /**
   * Returns false for every event and state.
   */
  public boolean handlRedirectEvents(String curStateId, String event, PageRequest req) throws Exception{
    return false;
  }

  
  /**
   * Builds a new, empty model on every call, so no category data carries over from an earlier
   * event. The constructor receives null for the state, and the real state id is applied
   * afterwards with setState.
   */
  public ExcaliburComponentModel doInitModel(String curStateId, PageRequest req) throws Exception {
    String compName = ExcaliburUtil.getParameter(req, _handler, "page");
    XDConnection con = UIHelper.getSavedXDConnection(req);
    CategoryListModel mdl = new CategoryListModel(con, null, compName);
    mdl.setState(curStateId);
    return mdl;
  }

  public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest req)
    throws ExcaliburException {
    CategoryListModel curModel=null;

    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside CategoryListEventHandler.handleEvent curStateId="+curStateId+" event="+event);
    try {
      // Every event starts from this fresh model rather than from one saved earlier.
      curModel = (CategoryListModel)doInitModel(curStateId, req);
      
      // get categories
      if(event.equalsIgnoreCase("GetCategories")){
        XDConnection con = UIHelper.getSavedXDConnection(req);
        String categType = "CDM_SUPPLEMENTAL_INFO";
        XDClass headClass = con.getXDClassByDBName(categType);
        // A missing head class fails the event instead of handing a null head to the XML stage.
        if (headClass == null) {
          throw new Exception("Could not retrieve XDClass: "+categType);
        }    
        curModel.setHeadClass(headClass);
      
      // get attributes for category
      } else if(event.equalsIgnoreCase("GetAttributesForCategory")){
        // Stores the filtered attribute list for the category named in the request.
        curModel.setPropList(GetAttributesForCategory(req));
      }

      return curModel;
    }
    catch (Exception ex) {
      // Any failure is rethrown as an ExcaliburException whose message is prefixed with
      // "eXcalibur: ".
      throw new ExcaliburException(ex,"eXcalibur: "+ex.getMessage());
    }
  }

  /**
   * Builds a tree of class labels rooted at the CDM_SUPPLEMENTAL_INFO class, using processClass
   * for the recursion.
   */
  private DefaultMutableTreeNode GetCategories(PageRequest req) throws Exception {
    
    XDConnection con = UIHelper.getSavedXDConnection(req);
    
    String categType = "CDM_SUPPLEMENTAL_INFO";
    
    // get the category
    XDClass headClass = con.getXDClassByDBName(categType);
    DefaultMutableTreeNode headNode = processClass(headClass);
    
    // return the structure
    return headNode;
  }
  
  /**
   * Works depth first: each node holds only the class label, bottom classes become leaves, and
   * other classes get one child node per entry of getChildren, in that order. For example, a head
   * class with two bottom children yields a three-node tree.
   */
  private DefaultMutableTreeNode processClass(XDClass xdc) throws Exception {

    DefaultMutableTreeNode node = new DefaultMutableTreeNode();    
    node.setUserObject(xdc.getLabel());

    System.out.println("Processing class: "+ xdc.getLabel());

    if(xdc.isBottomClass()) {
      return node;
    }
    
    // recurse though children
    XDClass[] xfcs = xdc.getChildren();
    for(int i=0; i < xfcs.length; i++) {
      XDClass childClass = xfcs[i];
      DefaultMutableTreeNode childNode = processClass(childClass);
      node.add(childNode);
    }

    return node;
  }

  private ArrayList GetAttributesForCategory(PageRequest req) throws Exception {
    
    XDConnection con = UIHelper.getSavedXDConnection(req);
    
    // The category is resolved by its label, taken from the request's category parameter, not by
    // its DB name.
    String categType = req.getParameter("category");
    
    // get the category
    XDClass xdc = con.getXDClassByLabel(categType);
    if (xdc == null) {
      throw new Exception("Could not retrieve XDClass: "+categType);
    }    

    // get data entry form
    XDForm dataForm = xdc.getXDFormByName(ItemImportModel.live3dForm, true, true);
    if (dataForm == null) {
      throw new Exception("Could not get form for XDClass: "+categType+"  Form: "+ItemImportModel.live3dForm);
    }
    
    // get all the XDProperties from the form and sub-classes
    XDFormProperty[] formProps = dataForm.getXDFormProperties();
    
    // get the attributes associated to the selected category
    ArrayList propList = new ArrayList();
    // Four system fields are skipped by DB name, whichever class owns them.
    ArrayList sysFieldsExclude = new ArrayList();
    sysFieldsExclude.add("S_ROT_NOTE_COUNT");
    sysFieldsExclude.add("S_ROT_ATT_COUNT");
    sysFieldsExclude.add("S_ROT_TIME_STAMP");
    sysFieldsExclude.add("S_ROT_USR_ID");
    for(int j=0; j < formProps.length; j++) {
      XDFormProperty fp = formProps[j];
      if(sysFieldsExclude.contains(fp.getDBName())) continue;
      // Keeps only properties whose owning class is the selected category itself, so properties
      // the form draws from any other class are left out.
      if(!fp.getOwningXDClass()
        .equals(xdc)) continue;
   
      // add the property
      propList.add(fp);
    }
    
    // Returns an empty list when no property passes both filters.
    return propList;
  }
}
