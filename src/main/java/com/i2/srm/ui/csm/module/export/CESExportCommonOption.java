package com.i2.srm.ui.csm.module.export;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExportInfo;
import com.i2.explore.xdapi.XDFieldDelimiterPlacementENC;
import com.i2.explore.xdapi.XDOperationInfo;
import com.i2.explore.xdapi.XDRecordDelimiterENC;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * <p>Title: CESExportCommonOption</p>
 * <p>Description: This is a subclass of ExportOption Model.</p>
 */
public class CESExportCommonOption
    extends CESExportOption
{

  // RECORDDELIMITER tag constant for cr
  public final static String CRRECORDDELIMITER = "cr";

  // RECORDDELIMITER tag constant for lf
  public final static String LFRECORDDELIMITER = "lf";

  // RECORDDELIMITER tag constant for crlf
  public final static String CRLFRECORDDELIMITER = "crlf";

  // FIELDDELIMITER tag constant for before
  public final static String BEFOREFIELDDELIMITER = "before";

  // FIELDDELIMITER tag constant for after
  public final static String AFTERFIELDDELIMITER = "after";

  // XML Definition
  // XML Tag
  private final static String EXPORT_COMMON_OPTION =
      "ExportCommonOption";

  // XML Tag
  private final static String OUTPUTMODE =
      "ExportOptionsSetup_OutputMode";

  // XML Tag
  private final static String RECORDDELIMITER =
      "ExportOptionsSetup_RecordDelimiter";

  // XML Tag
  private final static String OUTPUTOPTIONS =
      "ExportOptionCESExportOption_OutputOptions";

  // XML Tag
  private final static String REMOVEBLANKS =
      "ExportOptionsSetup_RemoveBlanks";

  // XML Tag
  private final static String FIELDDELIMITER =
      "ExportOptionsSetup_FieldDelimiter";

  // Attribute, not tag
  private final static String CHECKEDRADIO = "CheckedRadio";

  // Attribute, not tag
  private final static String CHECKEDCHECKBOX = "CheckedCheckbox";

  //XML Tag
  // this is the field delimiter value
  private final static String DELIMITER = "Delimiter";

  // XML Tag
  private final static String EXPORT_FILE_SETUP_OPTION = "ExportFileSetupOption";

  private final static String EXPORTPAGE1_FORMAT = "FormatSelected";

  /**
   * This is the constructor.
   *
   * @param model the reference of the model object
   * @param parent the reference of the parent Option
   * @throws XDException if retrieving exception from EXC failed
   */
  public CESExportCommonOption(CESExportModel model, CESExportOption parent)
      throws XDException
  {
    super(model, parent);
    // instantiate next options if any
    CESExportOption option = null;
    try
    {
      CESExportOption previousoption = this;
      // continue action options

      option = new CESExportColumnOption(model, previousoption);
      // The column option's constructor builds the finish option, giving the chain common, column,
      // finish.
      this.setNextOption(option);
    }
    catch (XDException ex)
    {
      // Passed on unchanged so the caller sees the failure from building the column option.
      throw ex;
    }
    // something went wrong during reading options from model
    // or itemset, so simply throw exception back to parent
  }

  private CESExportOption _columnOption = null;

  /*
   * Here's the real information
   */
  public String mode = "overwrite";
  /**
   * Defaults are crlf records, delimiter placed after, "|" as delimiter and overwrite mode. For
   * objectid, leading and trailing, null means the checkbox is off.
   */
  public String recorddelimiter = CRLFRECORDDELIMITER;
  public String objectid;
  public String leading;
  public String trailing;
  public String fielddelimiter = AFTERFIELDDELIMITER;
  public String delimiter = "|";

  /**
   * <p>This is the function to retrieve servlet options, and validate them.</p>
   *
   * @param request Servlet request object
   */
  public void setOption(PageRequest request)
  {
    ExcaliburComponent component = _model._handler;
    // Every field is replaced by its request value, including null when the parameter is absent.
    // The getters and XML writers later restore defaults for mode, record delimiter, field
    // delimiter placement and delimiter.
    mode = ExcaliburUtil.getParameter(request, component, "mode");
    recorddelimiter = ExcaliburUtil.getParameter(request, component, "recorddelimiter");
    objectid = ExcaliburUtil.getParameter(request, component, "objectid");
    leading = ExcaliburUtil.getParameter(request, component, "leading");
    trailing = ExcaliburUtil.getParameter(request, component, "trailing");
    fielddelimiter = ExcaliburUtil.getParameter(request, component, "fielddelimiter");
    delimiter = ExcaliburUtil.getParameter(request, component, "delimiter");
    // Only the presence of the parameter matters, not its value. An absent parameter turns the
    // progress bar off.
    if (ExcaliburUtil.getParameter(request, component, "progressbar") !=
        null)
    {
      _model.setShowProgressBar(true);
    }
    else
    {
      _model.setShowProgressBar(false);
    }
    Output.write(mode + " " + recorddelimiter + " " + objectid, 5);
    Output.write(fielddelimiter + " " + delimiter, 5);
  }

  /**
   * <p>This is the function to retrieve servlet options, and validate
   * them.</p>
   *
   * @param operInfo the XDOperationInfo object referenced
   */
  public void setOption(XDOperationInfo operInfo)
      throws XDException
  {

    XDExportInfo info = operInfo.getXDExportInfo();

    delimiter = info.getFieldDelimiter();
    XDRecordDelimiterENC rd = info.getRecordDelimiter();
    // An encoding other than CR, LF or CRLF leaves the previous record delimiter in place. The
    // placement checks below follow the same rule.
    if (rd == XDRecordDelimiterENC.CR)
    {
      recorddelimiter = CRRECORDDELIMITER;
    }
    else if (rd == XDRecordDelimiterENC.LF)
    {
      recorddelimiter = LFRECORDDELIMITER;
    }
    else if (rd == XDRecordDelimiterENC.CRLF)
    {
      recorddelimiter = CRLFRECORDDELIMITER;
    }

    if (info.isExportObjectID())
    {
      // Checkbox fields hold the checkbox value when on and null when off. The XML writers emit
      // only non-null ones.
      objectid = "objectid";
    }
    else
    {
      objectid = null;
    }

    if (info.isRemoveLeadingBlanks())
    {
      leading = "leading";
    }
    else
    {
      leading = null;
    }

    if (info.isRemoveTrailingBlanks())
    {
      trailing = "trailing";
    }
    else
    {
      trailing = null;
    }

    // initialize delimiter
    delimiter = info.getFieldDelimiter();
    // now get field delimiter placement
    XDFieldDelimiterPlacementENC fdp = info.
        getFieldDelimiterPlacement();
    if (fdp == XDFieldDelimiterPlacementENC.AFTER)
    {
      fielddelimiter = AFTERFIELDDELIMITER;
    }
    else if (fdp == XDFieldDelimiterPlacementENC.BEFORE)
    {
      fielddelimiter = BEFOREFIELDDELIMITER;
    }

  }

  /**
   * <p>This is to return the record delimiter, if it's not existed, it
   * returns crlf.</p>
   *
   * @return the corresponding string for record delimiter
   */
  public String getRecordDelimiter()
  {
    // A null setting is turned into crlf and stored back. For example, "lf" returns "\n". Any
    // other unrecognised string returns null.
    String con = null;
    if (recorddelimiter == null)
    {
      recorddelimiter = CRLFRECORDDELIMITER;
    }
    if (recorddelimiter.equals(CRRECORDDELIMITER))
    {
      con = "\r";
    }
    else if (recorddelimiter.equals(LFRECORDDELIMITER))
    {
      con = "\n";
    }
    else if (recorddelimiter.equals(CRLFRECORDDELIMITER))
    {
      con = "\r\n";
    }

    return con;

  }

  /**
   * <p>This is to get the delimiter string.  If CSV is
   * specified, we should not let user define delimiter, we will simply
   * use comma.</p>
   *
   * @return the string constant for delimiter
   */
  public String getFieldDelimiterString()
  {
    // A null delimiter becomes one space. CSV then overrides it with a comma and writes that into
    // the field, so later XML shows ",". The file setup format must be non-null here.
    if (delimiter == null)
    {
      delimiter = " ";
    }
    if (_model.getFileSetupOption().format.equals("csv"))
    {
      delimiter = ",";
    }
    return delimiter;
  }

  /**
   * <p>This is to get the field delimiter option.  If CSV
   * is specified, we should not let user define delimiter, we will
   * indicate "after".</p>
   *
   * @return field delimiter placement
   */
  public String getFieldDelimiterOption()
  {
    // CSV forces the "after" placement and stores it in the field, replacing any user choice.
    if (_model.getFileSetupOption().format.equals("csv"))
    {
      fielddelimiter = CESExportCommonOption.AFTERFIELDDELIMITER;
    }
    return fielddelimiter;
  }

  /**
   * This is function to generate XML data of this option.
   *
   * @param xmlData XML data reference used by CESExportXMLData
   * @param request servlet request
   */
  public void toXML(CESExportXMLData xmlData, PageRequest request)
  {

    // Child order is mode, record delimiter, output options, remove blanks, field delimiter, then
    // the file setup format.
    XMLData xml = request.getXMLData();
    xml.addStartTag(EXPORT_COMMON_OPTION);

    // add export mode...
    this.addOutputMode(xml);
    // add record delimiter
    this.addRecordDelimiter(xml);
    // add output options (which are ONLY Objectid option here
    this.addOutputOptions(xml);
    // add remove blanks
    this.addRemoveBlanks(xml);
    // add field delimiter
    this.addFieldDelimiter(xml);
    this.addFileSetupOptionData(xml);

    // to generate </ExportCommonOption>
    xml.addEndTag(EXPORT_COMMON_OPTION);

    // tell the navigation bar we are at the common option
    Hashtable atts = new Hashtable();
    atts.put("status", "completed");
    atts.put("stepid", "filesetup");
    xml.addStartTag("wizardSteps");
    // tell the navigation bar that the file setup page is compelted
    xml.addStartTag("step", atts);
    xml.addEndTag("step");
    // Steps are written as filesetup completed, common current and column "incompleted". Each put
    // replaces the previous step's values.
    atts.put("status", "current");
    atts.put("stepid", "common");
    xml.addStartTag("step", atts);
    xml.addEndTag("step");
    atts.put("status", "incompleted");
    atts.put("stepid", "column");
    xml.addStartTag("step", atts);
    xml.addEndTag("step");

    xml.addEndTag("wizardSteps");

    // set progress bar
    this.setShowProgressBar(xml);

  }

  /**
   * This is function to generate output mode option to XML data.
   *
   * @param xml XMLData object referenced used to build XML data
   */
  private void addOutputMode(XMLData xml)
  {
    xml.addStartTag(OUTPUTMODE);
    if (mode == null)
    {
      // Defaults applied while writing are stored back into the fields, so generating XML also
      // changes the option's state.
      mode = "overwrite";
    }
    xml.addString(CHECKEDRADIO, mode);

    xml.addEndTag(OUTPUTMODE);
  }

  /**
   * This is function to generate record delimiter option to XML data.
   *
   * @param xml XMLData object referenced used to build XML data
   */
  private void addRecordDelimiter(XMLData xml)
  {
    xml.addStartTag(RECORDDELIMITER);
    if (recorddelimiter == null)
    {
      recorddelimiter = CRLFRECORDDELIMITER;
    }
    xml.addString(CHECKEDRADIO, recorddelimiter);
    xml.addEndTag(RECORDDELIMITER);
  }

  /**
   * This is function to generate output options to XML data.
   * Here, the output option only has object id, which is only
   * written when it is not null.
   *
   * @param xml XMLData object referenced used to build XML data
   */
  private void addOutputOptions(XMLData xml)
  {
    xml.addStartTag(OUTPUTOPTIONS);
    if (objectid != null)
    {
      xml.addString(CHECKEDCHECKBOX, objectid);
    }
    xml.addEndTag(OUTPUTOPTIONS);
  }

  /**
   * This is function to generate remove blanks to XML data.
   *
   * @param xml XMLData object referenced used to build XML data
   */
  private void addRemoveBlanks(XMLData xml)
  {
    xml.addStartTag(REMOVEBLANKS);
    if (leading != null)
    {
      // Leading and trailing share the CheckedCheckbox name. When both are on, two entries with
      // that name are written.
      xml.addString(CHECKEDCHECKBOX, leading);
    }
    if (trailing != null)
    {
      xml.addString(CHECKEDCHECKBOX, trailing);
    }
    xml.addEndTag(REMOVEBLANKS);
  }

  /**
   * This is function to generate field delimiter option to XML data.
   *
   * @param xml XMLData object referenced used to build XML data
   */
  private void addFieldDelimiter(XMLData xml)
  {
    xml.addStartTag(FIELDDELIMITER);
    if (fielddelimiter == null)
    {
      fielddelimiter = CESExportCommonOption.AFTERFIELDDELIMITER;
    }
    xml.addString(CHECKEDRADIO, fielddelimiter);
    // write the value as well....
    if (delimiter == null)
    {
      //default delimiter is "|"..
      delimiter = "|";

    }

    // Both the placement and the delimiter value go into the same element, with "|" substituted
    // when none is set.
    xml.addString(DELIMITER, delimiter);
    xml.addEndTag(FIELDDELIMITER);
  }

  /**
   * This is function to generate file setup option to XML data.
   *
   * @param xml XMLData
   */
  private void addFileSetupOptionData(XMLData xml)
  {

    xml.addStartTag(EXPORT_FILE_SETUP_OPTION);
    // The chosen format is written with the common options, read from the file setup option.
    xml.addString(EXPORTPAGE1_FORMAT,
                  _model.getFileSetupOption().format);
    xml.addEndTag(EXPORT_FILE_SETUP_OPTION);
  }
}
