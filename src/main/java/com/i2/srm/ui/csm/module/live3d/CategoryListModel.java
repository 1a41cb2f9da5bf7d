package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Holds the result of one event: the head class for GetCategories or the property list for
 * GetAttributesForCategory, with the other field left null.
 */
public class CategoryListModel extends ExcaliburComponentModel {
  // tree of supplemental info categories
  DefaultMutableTreeNode _headNode;
  
  /**
   * Root of the category class hierarchy; it is null until GetCategories runs.
   */
  XDClass _headClass;
  
  // list of attributes for the selected category
  ArrayList _propList;
  
  /**
   * Constructor method
   * @param con the XDConnection object reference
   * @throws XDException
   */
  public CategoryListModel(XDConnection con, String state, String compId) throws XDException {
    // The state argument is not passed on; callers set it afterwards with setState.
    super(con, null, compId);
  }
  
  /**
   * Method that sets the Tree nodes.
   * @param node DefaultMutableTreeNode
   */
  public void setHeadNode(DefaultMutableTreeNode node){
    _headNode = node;
  }
  
  /**
   * Returns the head tree node.
   * @return DefaultMutableTreeNode
   */
  public DefaultMutableTreeNode getHeadNode(){
    return _headNode;
  }
  
  /**
   * Sets the head category class.
   * @param xdc XDClass
   */
  public void setHeadClass(XDClass xdc){
    _headClass = xdc;
  }
  
  /**
   * Returns the head category class.
   * @return XDClass
   */
  public XDClass getHeadClass(){
    return _headClass;
  }
  
  /**
   * Sets the property list.
   * @param propList ArrayList
   */
  public void setPropList(ArrayList propList){
    _propList = propList;
  }
  
  /**
   * Returns the property list.
   * @return ArrayList
   */
  public ArrayList getPropList(){
    return _propList;
  }
}
