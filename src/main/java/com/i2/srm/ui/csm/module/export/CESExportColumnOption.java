package com.i2.srm.ui.csm.module.export;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDOperationInfo;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: CESExportColumnOption</p>
 * <p>Description: This is a subclass of ExportOption</p>
 */
public class CESExportColumnOption
    extends CESExportOption
{

  // XML Definition
  // XML Tag
  private static final String EXPORT_COLUMN_OPTION =
      "ExportColumnOption";

  // XML Tag
  private static final String EXPORT_COMMON_OPTION =
      "ExportCommonOption";

  // XML Tag
  private static final String EXPORTPROPERTY =
      "ExportColumnSetup_Property";

  // XML Attribute
  private static final String NAME = "Name";

  // XML Attribute
  private static final String PRIMARYKEY = "PrimaryKey";

  // XML Attribute
  private static final String CHECKEDCHECKBOX =
      "CheckedCheckbox";

  // XML Tag
  private static final String EXPORT_COMMON_OPTION_PROGRESSBAR =
      "Progressbar";

  /**
   * This is a list of properties displayed in the model
   */
  private Vector props;

  /**
   * <p>This is the constructor.</p>
   * @param model the reference of the model object
   * @param parent the reference of the parent Option
   * @throws XDException if item type ECID can not be retrieved
   */
  public CESExportColumnOption(CESExportModel model, CESExportOption parent)
      throws XDException
  {
    super(model, parent);
    CESExportOption option = null;
    CESExportOption previousoption = this;
    // the finish option is the last one

    option = new CESExportFinishOption(model, previousoption);
    // The column option's only successor is the finish option. This ends the chain that
    // CESExportCommonOption starts.
    this.setNextOption(option);

    // initialize all properties
    this.processItemSet();
  }

  /**
   * This is a inner class to keep the property information and it's
   * selection status.
   *
   */
  class PropertyModel
  {
    // property name displayed in the model
    public String name;
    // whether this property is a primary key
    public boolean primarykey;
    // whether this property is selected in the list
    public boolean checked;

    // corresponding XDFormProperty object referenced
    public XDFormProperty xdformproperty;

    /**
     * This is the constructor.
     */
    PropertyModel()
    {}

    /**
     * This is the constructor.
     *
     * @param pnamevalue property name value
     * @param primarykeyvalue true if it's primary key
     * @param checkedvalue true if it's checked
     * @param xdformpropertyvalue corrresponding XDFormProperty object
     *    referenced
     */
    PropertyModel(String pnamevalue, boolean primarykeyvalue,
                  boolean checkedvalue, XDFormProperty xdformpropertyvalue)
    {
      this.name = pnamevalue;
      this.primarykey = primarykeyvalue;
      this.checked = checkedvalue;
      this.xdformproperty = xdformpropertyvalue;
    }

    /**
     * Get property name value.
     *
     * @return property name
     */
    public String getPropertyName()
    {
      return name;
    }


    /**
     * Whether it's primary key.
     *
     * @return true if it's primary key, false otherwise
     */
    public boolean isPrimaryKey()
    {
      return primarykey;
    }

    /**
     * Whether it's checked.
     *
     * @return ture if it's checked, false otherwise
     */
    public boolean isChecked()
    {
      return checked;
    }

    /**
     * Get corresponding XDFormProperty object referenced.
     *
     * @return corrresponding XDFormProperty object referenced.
     */
    public XDFormProperty getXDFormProperty()
    {
      return xdformproperty;
    }
  }

  /**
   * This is a function to decide whether the form property will be shown
   * on the wizard.
   *
   * @param xdformprop XDFormProperty object referenced
   * @return true if it should be shown, false otherwise;
   */
  protected boolean isPropertyShown(XDFormProperty xdformprop)
      throws XDException
  {

    // A property is hidden if it, or any property reached through its pointed-primary-key chain,
    // is hidden. The walk stops at the first property that is not a pointed primary key.
    if ( (xdformprop.isHidden()) || (xdformprop.isHiddenFromDisplay()))
    {
      return false;
    }

    while (xdformprop.isPointedPrimaryKey())
    {
      xdformprop = (XDFormProperty) xdformprop.getPointerXDProperty();
      if ( (xdformprop.isHidden()) || (xdformprop.isHiddenFromDisplay()))
      {
        return false;
      }
    }

    if ( (xdformprop.isHidden()) || (xdformprop.isHiddenFromDisplay()))
    {
      return false;
    }

    return true;
  }

  /**
   * This is function to process selected entities.
   *
   * @throws XDException if retrieving itemset from model failed
   */
  public void processItemSet()
      throws XDException
  {
    // initialize properties list
    props = new Vector();
    // show non-hidden XDProperties of all XD
    XDFormProperty[] xdformproplist =
        this._model._itemset.getXDForm().getExpandedXDFormProperties(false);
    // Properties keep the order of the expanded form list. The column XML and the selected list
    // follow that order.
    for (int i = 0; i < xdformproplist.length; i++)
    {
      // non-shown xdprops are left out
      if (isPropertyShown(xdformproplist[i]))
      {
        CESExportColumnOption.PropertyModel propmodel =
            new CESExportColumnOption.PropertyModel();
        Output.write(xdformproplist[i].getLabel() + ": ", 5);
        // set property name
        propmodel.name = xdformproplist[i].getLabel();
        // set whether it's primary key
        if (xdformproplist[i].isPrimaryKey())
        {
          Output.write("primar key is " + xdformproplist[i].getLabel(), 5);
          propmodel.primarykey = true;
        }
        else
        {
          propmodel.primarykey = false;
        }
        //set all of property to be checked as default
        propmodel.checked = true;
        propmodel.xdformproperty = xdformproplist[i];
        props.addElement(propmodel);
      }
    }
  }


/**
   * This is a function to get all selected properties. Those selected
   * are the properties that user want to export.
   *
   * @return a list of properties
   */
  public Vector getSelectedProperties()
  {
        // Returns the XDFormProperty objects, not the PropertyModels, in list order. The vector is
        // empty when nothing is checked.
        Vector vec = new Vector();
    Enumeration e = props.elements();
    while (e.hasMoreElements())
    {
      CESExportColumnOption.PropertyModel propmodel = (CESExportColumnOption.PropertyModel) e.nextElement();
      if (propmodel.isChecked())
      {
            vec.addElement(propmodel.getXDFormProperty());
      }
    }
    Output.write(" size of selected properties is "
                       + vec.size(), 5);
    return vec;
  }

  /**
   * This is function to generate XML data of this option.
   *
   * @param xmlData XML data reference used by CESExportXMLData
   * @param pageRequest page request
   */
  public void toXML(com.i2.srm.ui.csm.module.export.CESExportXMLData xmlData,
                    PageRequest pageRequest)

  {
    XMLData xml = pageRequest.getXMLData();

    // The element holds the column list followed by an empty ExportCommonOption element.
    xml.addStartTag(EXPORT_COLUMN_OPTION);
    // add export column property list
    this.addColumnProperties(xml);
    // add common option data...
    this.addCommonOptionData(xml);
    // to generate </ExportColumnOption>
    xml.addEndTag(EXPORT_COLUMN_OPTION);

    // now we begin to pass wizard information
    // tell the navigation bar we are ready to come to the column setup option
    Hashtable atts = new Hashtable();
    // The same table is reused for each step. Each put replaces status and stepid, so filesetup
    // and common are marked completed and column current.
    atts.put("status", "completed");
    atts.put("stepid", "filesetup");
    xml.addStartTag("wizardSteps");
    // tell the navigation bar that the file setup page is compelted

    xml.addStartTag("step", atts);
    xml.addEndTag("step");
    atts.put("status", "completed");
    atts.put("stepid", "common");
    xml.addStartTag("step", atts);
    xml.addEndTag("step");

    atts.put("status", "current");
    atts.put("stepid", "column");
    xml.addStartTag("step", atts);
    xml.addEndTag("step");

    xml.addEndTag("wizardSteps");

    this.setShowProgressBar(xml);

  }

  /**
   * This is function to generate the column properties.
   *
   * @param xml instance of XMLData class
   */
  private void addColumnProperties(XMLData xml)
  {
    PropertyModel propmodel = null;
    Enumeration e = props.elements();
    while (e.hasMoreElements())
    {
      propmodel = (PropertyModel) e.nextElement();
      xml.addStartTag(EXPORTPROPERTY);
      xml.addString(NAME, propmodel.getPropertyName());
      // The flags are written as the strings "true" or "false".
      xml.addString(PRIMARYKEY,
                    propmodel.isPrimaryKey() + "");
      xml.addString(CHECKEDCHECKBOX,
                    propmodel.isChecked() +
                    "");
      xml.addEndTag(EXPORTPROPERTY);
    }
  }

  /**
   * This is function to generate common option data.
   *
   * @param xml instance of XMLData class
   */
  private void addCommonOptionData(XMLData xml)
  {

    xml.addStartTag(EXPORT_COMMON_OPTION);
    xml.addEndTag(EXPORT_COMMON_OPTION);
  }

  /**
   * <p>This is the function to retrieve servlet options, and validate them.</p>
   * @param request Servlet request object
   */
  public void setOption(PageRequest request)
  {
    String[] selectedProperties = ExcaliburUtil.getParameterValues(request, _model._handler,
        "property");

    Enumeration e = props.elements();
    PropertyModel propmodel = null;
    while (e.hasMoreElements())
    {
      propmodel = (PropertyModel) e.nextElement();
      // Every property is first unchecked. It is checked again only when a submitted "property"
      // value equals its label exactly, case included. With no values submitted, nothing stays
      // checked. Properties sharing a label are all checked together.
      propmodel.checked = false;
      if (selectedProperties != null)
      {
        for (int i = 0; i < selectedProperties.length; i++)
        {
          // Logs each submitted value once per property examined, so the same values repeat in the
          // log.
          Output.write("property [" + i + "] = " +
                             selectedProperties[i], 5);
          // is this property among the selected ones?
          if (propmodel.name.equals(selectedProperties[i]))
          {
            propmodel.checked = true;
            break;
          }
        } // for
      }
    } // while
  }

  /**
   * <p>This is the function to retrieve servlet options, and validate
   * them.</p>
   *
   * @param oper the XDOperationInfo object referenced
   */
  public void setOption(XDOperationInfo oper)
  {
  }
}
