/*
 * Writes the category list model as XML, choosing the output by the event named in the request.
 * GetCategories writes the head class and its descendants as nested Category elements.
 * GetAttributesForCategory writes one Attribute element per stored property, with a simplified
 * data type. GetMandatoryAttributes writes two fixed attributes without touching the model, and
 * any other event writes nothing. The event handler must already have filled the model field that
 * the event reads.
 */
package com.i2.srm.ui.csm.module.live3d;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDProperty;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * XML data for the category list component.
 * @see com.i2.webdriver.rwadmin.pages.XMLData
 */

public class CategoryListXMLData extends ExcaliburXMLData {

  /**
   * Model instance reference.
   */
  CategoryListModel _model;

  /**
   * The request is kept so that toXML can read the event and the category parameters later.
   */
  PageRequest _req = null;

  CategoryListComponent _comp;
  /**
   * Constructor method.
   */
  public CategoryListXMLData(PageRequest req,
                             CategoryListModel model,
                             CategoryListComponent comp) throws XDException{
    super(comp, req);
    this._model = model;
    this._comp = comp;
    _req = req;
  }

  /**
   * implementation of base XMLData routine
   * @param root XMLData
   * @throws Exception
   */
  public void toXML(XMLData root)throws Exception {

    try {

      // get event
      String event = _comp.getEvent(_req);

      // The event is read from the request again here, so the output follows the same event name
      // the handler acted on.
      if(event.equalsIgnoreCase("GetCategories")) {
        root.addStartTag("Categories");
        processNode(_model.getHeadClass(), root);
        root.addEndTag("Categories");

      } else if(event.equalsIgnoreCase("GetAttributesForCategory")) {

        Hashtable attTags = new Hashtable();
        // The Attributes element echoes the request's category parameter, which is the label the
        // handler resolved.
        attTags.put("category", _req.getParameter("category"));
        root.addStartTag("Attributes", attTags);
        
        // dump the list of attributes
        ArrayList propList = _model.getPropList();
        for(int i=0; i < propList.size(); i++) {
          
          XDProperty prop = (XDProperty)propList.get(i);
          
          // output the attribute info to the XML
          Hashtable attAttribs = new Hashtable();
          attAttribs.put("name", prop.getLabel());
          attAttribs.put("dbname", prop.getDBName());
          // Data types fold into three names: FLOAT becomes Real, INTEGER becomes Integer, and
          // every other type is reported as String.
          String dt = "String";
          if(prop.getDataType().equals(XDDataTypeENC.FLOAT)){
            dt = "Real";
          } else if(prop.getDataType().equals(XDDataTypeENC.INTEGER)){
            dt = "Integer";
          }
          attAttribs.put("datatype", dt);
          // Each attribute is an empty element that carries its data only in its attributes.
          root.addStartTag("Attribute", attAttribs);
          root.addEndTag("Attribute");
        }
        
        root.addEndTag("Attributes");
        
      } else if(event.equalsIgnoreCase("GetMandatoryAttributes")) {

        Hashtable attTags = new Hashtable();
        // For this event the category attribute comes from the ItemType parameter instead of the
        // category parameter.
        attTags.put("category", _req.getParameter("ItemType"));
        root.addStartTag("Attributes", attTags);
        
            // output the attribute info to the XML
            Hashtable attAttribs = new Hashtable();
            attAttribs.put("name", "Item ID");
            attAttribs.put("dbname", "CDM_ITEM_ID");
            // Item ID and Revision are written with fixed DB names, and each uses its own
            // Hashtable of attributes.
            root.addString("Attribute", "", attAttribs);
            attAttribs = new Hashtable();
            attAttribs.put("name", "Revision");
            attAttribs.put("dbname", "CDM_REVISION");
            root.addString("Attribute", "", attAttribs);
        
      root.addEndTag("Attributes");
      }
      
    } catch(Exception e) {
      String dbg = e.getMessage();
      // The caught exception is rethrown unchanged.
      throw e;
    }

  }


  /**
   * Writes a Category element with the class label as its name, and adds the DB name only when it
   * is not null. Children are nested by recursion unless the class is a bottom class. For example,
   * a head class with two bottom children yields one Category element holding two empty ones.
   */
  void processNode(XDClass xdc, XMLData root) throws Exception {

    // print the class label and DB name if applicable
    String nodeName = xdc.getLabel();
    String dbName = xdc.getDBName();
    Hashtable nodeAttribs = new Hashtable();
    nodeAttribs.put("name", nodeName);
    if(dbName != null) {
      nodeAttribs.put("dbname", dbName);
    }
    root.addStartTag("Category", nodeAttribs);

    // stop recursion at bottom classes
    if(!xdc.isBottomClass()) {
      // recurse though children
      XDClass[] xfcs = xdc.getChildren();
      for(int i=0; i < xfcs.length; i++) {
        XDClass childClass = xfcs[i];
        processNode(childClass, root);
      }
    }
    
    root.addEndTag("Category");
  }

  
}
