/*
 * Holds the file setup step of the export wizard: file name, format, header type and range, where
 * the range is all, selection, or items with from and to indexes. Values start as defaults in the
 * constructor. They are then replaced either from request parameters or from a stored
 * XDOperationInfo, and the latter is also forwarded to the common option that follows this step.
 * toXML writes the step's settings, the config-driven format visibility and order, and the wizard
 * step markers. getSelectedItemFromTo pages through an XDItemSet to collect the items from the
 * from index to the to index while an export is in progress, then restores the original page.
 */
package com.i2.srm.ui.csm.module.export;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExportFormatENC;
import com.i2.explore.xdapi.XDExportHeaderENC;
import com.i2.explore.xdapi.XDExportInfo;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDOperationInfo;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CESExportFileSetupOption extends CESExportOption
{
    /**
     * These string fields take the constant values declared below; for example, range is one of
     * ALLRANGE, SELECTIONRANGE or ITEMSRANGE.
     */
    protected String filename;
    protected String format;
    protected String header;
    protected String range;
    
    //Format options
    public static final String AXMLFORMAT = "axml";
    public static final String DBLOADFORMAT = "dbload";
    public static final String CSVFORMAT = "csv";
    public static final String ASCIIFORMAT = "ascii";
    public static final String ODBCFORMAT = "odbc";

    //Header options
    public static final String ASPECTHEADER = "aspect";
    public static final String CSVHEADER = "csv";
    public static final String ODBCHEADER = "odbc";
    public static final String NONEHEADER = "none";

    //Range options
    public static final String ALLRANGE = "all";
    public static final String SELECTIONRANGE = "selection";
    public static final String ITEMSRANGE = "items";

    //xml tags
    private static final String EXPORT_FILESETUP = "ExportFileSetupOption";
    private static final String EXPORTFILENAME = "ExportFileSetup_FileName";
    private static final String EXPORTFORMAT = "ExportFileSetup_Format";
    private static final String EXPORTHEADER = "ExportFileSetup_Header";
    private static final String EXPORTRANGE = "ExportFileSetup_Range";
    private static final String CHECKEDRADIO = "CheckedRadio";
    private static final String FILENAME = "FileName";
    private static final String FROM = "From";
    private static final String TO = "To";
    private static final String TOTAL = "total";
    private static final String DISABLE_SELECTION = "disableSel";
    private static final String ITEMSETCOUNT = "Count";
    private static final String EXPORTPAGE3 = "ExportPage3";
    private static final String EXPORTPAGE3_PROGRESSBAR="Progressbar";
    private static final String EXPORTPAGE2 = "ExportPage2";
    private static final String EXPORTPAGE2_PROGRESSBAR="Progressbar";
    /**
     * The from index typed by the user.
     */
    protected int from;
    /**
     * The to index typed by the user.
     */
    protected int to;
    protected Vector _selecteditems;
    /**
     * -1 means the count is unknown; the count is written to the XML only when it is zero or more.
     */
    protected int itemscount;
    /**
     * Starts as true and is overwritten from the export info in setOption(XDOperationInfo).
     */
    protected boolean _isGenerateResultsFile;

    protected CESExportOption _commonOption = null;

    /**
     * Delegates to the other constructor with no parent option; the operationinfo argument is not
     * passed on.
     */
    public CESExportFileSetupOption(CESExportModel model,
            XDOperationInfo operationinfo)
            throws XDException
    {
        this(model, (CESExportOption) null);
    }

    public CESExportFileSetupOption(CESExportModel model,
            CESExportOption parentoption)
            throws XDException
    {
        super(model, parentoption);
        _selecteditems = new Vector();
        this.itemscount = -1;
        this._isGenerateResultsFile = true;
        _commonOption = null;
        this.filename = "";
        this.format = ASCIIFORMAT;

        this.header = ASPECTHEADER;
        Vector selecteditems = model.getSelectedItems();
        // The range defaults to selection only when the model has at least one selected item; a
        // null or empty selection gives all.
        if (selecteditems != null && selecteditems.size() > 0)
        {
            this.range = SELECTIONRANGE;
        }
        else
        {
            this.range = ALLRANGE;
        }

        //Create the common option...
        _commonOption = new CESExportCommonOption(model, this);

        // The common option is built with this step as its parent and linked as the next step, so
        // next moves from file setup to it.
        this.setNextOption(_commonOption);
    }

    public String getFormat()
    {
        return this.format;
    }

    public String getRange()
    {
        return this.range;
    }

    public String getHeader()
    {
        return this.header;
    }

    /**
     * Replaces all four settings at once with no checking, so any value, including null, is taken
     * as given.
     */
    public void setDefaulOption(String filename,
            String format,
            String header,
            String range)
    {
        this.filename = filename;
        this.format = format;
        this.header = header;
        this.range = range;
    }

    public CESExportOption getNextOption()
    {
        return _commonOption;
    }

    public void setItemsCount(int count)
    {
        this.itemscount = count;
    }

    /**
     * Collects the items between the From and To indexes given in the jsp,
     * moving through the pages of the item set as needed, and goes back to
     * the original page afterwards.
     */
    public Vector getSelectedItemFromTo(PageRequest request,XDItemSet itemSet) throws XDException
    {
        
        // Remembers the current paging position so it can be restored before returning.
        int origstartindex = itemSet.getRelativeStartingItemIndex();
        Output.write(" origstartindex  is "+ origstartindex,5);
        boolean addItem = true;
        Vector selectedItems = new Vector();
        int from = this.from;// from index specified by user in the jsp
        int to = this.to;// to index specified by user in the jsp
        int cur_pages_Items = 0;

        // from is 1-based and currstartidx is 0-based; for from = 11, currstartidx = 10 and the
        // page is requested starting at item 11.
        int currstartidx = from - 1;// current start index relative to the page
        Output.write(" currstartidx is "+ currstartidx,5);
        
        // All paging happens only while the session attribute "isExportInProgress" is set. Without
        // it, cur_pages_Items stays 0 and an empty vector is returned.
        if ((String)request.getSessionAttribute("isExportInProgress")!=null)
        {
            cur_pages_Items = itemSet.getPageStartingAtItem(currstartidx + 1);
        
        }
        // A zero count means nothing exists at the from index, so there is nothing to collect.
        if (cur_pages_Items == 0)
        {
            /*
             * The from index is not exist means it does not have any more Items
             */
            if ((String)request.getSessionAttribute("isExportInProgress")!=null)
            {
                itemSet.getPageStartingAtItem(origstartindex + 1);
            }
            return selectedItems;
        }
       
        Output.write(" numItems is "+ cur_pages_Items,5);
       
        // currendidx is the 0-based index of the last item on the current page; for from = 11 and
        // a page of 10 items it is 19.
        int currendidx = currstartidx + cur_pages_Items - 1;// current end index relative to the page
        Output.write(" currendidx is "+ currendidx,5);
        int maxItems = to;
        while (addItem && (String)request.getSessionAttribute("isExportInProgress")!=null)
        {
            int itemsToAdd;
            // When to falls within the current page, only items up to to are taken. For example,
            // from = 11 and to = 15 give itemsToAdd = 15 - 10 = 5; otherwise the whole page is
            // taken and the loop fetches the next page.
            if (maxItems <= currendidx+1)
            {
                /*
                 * In this case Add item within the users request
                 */
                itemsToAdd = maxItems - currstartidx;
            }
            else
            {
                /*
                 * In this case Add all the Items within the existing paging
                 * window and get the next page
                 */
                Output.write(" in else ...............",5);
                itemsToAdd = cur_pages_Items;
            }
            /*
             * Add the items of the current page
             */
            for (int idx = 0; idx < itemsToAdd; idx++)
            {
                // Items are read by their position within the current page, which starts at
                // currstartidx, so index 0 is the first item wanted.
                selectedItems.addElement(itemSet.getXDItem(idx));
            }
            if (maxItems <= currendidx+1)
            {
                addItem = false;
            }
            
            if ((String)request.getSessionAttribute("isExportInProgress")!=null)
            {
                // getNextPage returns the item count of the next page. If the session flag was
                // cleared in the meantime, the count is left unchanged and the while condition
                // ends the loop.
                cur_pages_Items = itemSet.getNextPage();
            }
             
            if (cur_pages_Items == 0)
            {
                /*
                 * The from index is not exist means it does not have any more Items
                 */
                addItem = false;
                // The items ran out before reaching to. For example, to = 50 with only 35 items
                // leaves the total at 35, puts an alert naming 35 on the model and shows a back
                // button on the finish page.
                if (maxItems > currendidx+1)
                {
                    String msg = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.ExportComponent.TO_EXCEED_RANGE");
                    _model.setTotal(currendidx+1);
                    _model.setAlert(msg +(currendidx+1));
                    _model.setShowBackButtonInFinish(true);
                }
            }

            Output.write("in else ...........  numItems is "+ cur_pages_Items,5);
            // Recomputes the page bounds for the page just fetched, using the item set's reported
            // starting index.
            currstartidx = itemSet.getRelativeStartingItemIndex();
            Output.write("in else ...........  currstartidx is "+ currstartidx,5);
           
            currendidx = currstartidx + cur_pages_Items - 1;
            Output.write("in else ...........  currendidx is "+ currendidx,5);
          
        }
        if ((String)request.getSessionAttribute("isExportInProgress")!=null)
        {
            // Returns the item set to the page it showed on entry.
            itemSet.getPageStartingAtItem(origstartindex + 1);// reset page navigation index
        }
            
        return selectedItems;
    }

    /**
     * Acts only when a "format" parameter is present, and then also reads filename, header and
     * range. range is compared with equals, so the request must carry it whenever format is sent.
     * from and to are parsed only for the items range; if from fails to parse neither changes, but
     * if only to fails, from has already been updated.
     */
    public void setOption(PageRequest request)
    {
        ExcaliburComponent comp = _model._handler;

        String format = ExcaliburUtil.getParameter(request, comp, "format");
        if (format != null)
        {
            this.format = format;
            filename = ExcaliburUtil.getParameter(request, comp, "filename");
            header = ExcaliburUtil.getParameter(request, comp, "header");
            range = ExcaliburUtil.getParameter(request, comp, "range");
            
            if (range.equals(ITEMSRANGE))
            {
                try
                {
                    this.from = Integer.parseInt(ExcaliburUtil.getParameter(request, comp, "from"));
                    this.to = Integer.parseInt(ExcaliburUtil.getParameter(request, comp, "to"));
                }
                catch (NumberFormatException e)
                {
                    Output.write(" From or To field is not a number", 5);
                }
                Output.write(" From field is "+ from,5);
                Output.write(" To field is "+ to,5);
            }
        }
    }

    public void setOption(XDOperationInfo operationinfo) throws XDException
    {
        XDExportInfo exportinfo = operationinfo.getXDExportInfo();
        XDExportFormatENC format = exportinfo.getFormat();
        _isGenerateResultsFile = exportinfo.isGenerateResultsFile();

        // The Windows alternate results filename is preferred; the Unix one is used only when the
        // Windows one is null.
        String filename = operationinfo.getWindowsXDCommandInfo().getAlternateResultsFilename();
        if (filename == null)
        {
            filename = operationinfo.getUnixXDCommandInfo().getAlternateResultsFilename();
        }
        this.filename = filename;

        // Only ASCII and CSV are mapped; any other format leaves the existing format value in
        // place.
        if (format == XDExportFormatENC.ASCII)
        {
            this.format = "ascii";
        }
        else
        {
            if (format == XDExportFormatENC.CSV)
            {
                this.format = "csv";
            }

        }
        // A default filename is supplied only for ASCII or CSV. In other cases it can stay null,
        // and addExportFileName later turns that into an empty string.
        if (this.filename == null)
        {
            if (format == XDExportFormatENC.ASCII)
            {
                this.filename = "dashboardExport.txt";
            }
            else if (format == XDExportFormatENC.CSV)
            {
                this.filename = "dashboardExport.csv";
            }
        }

        XDExportHeaderENC headertype = exportinfo.getHeaderType();
        // A header type outside these four leaves the existing header unchanged.
        if (headertype == XDExportHeaderENC.ASPECT)
        {
            this.header = ASPECTHEADER;
        }
       
        //support the ODBC and CSV header formats.
        else if (headertype == XDExportHeaderENC.ODBC )
        {
        	this.header = ODBCHEADER;
        }
        else if (headertype == XDExportHeaderENC.CSV )
        {
        	this.header = CSVHEADER;
        }
        else if (headertype == XDExportHeaderENC.NONE)
        {
            this.header = NONEHEADER;
        }

        Vector selecteditems = _model.getSelectedItems();
        // Unlike the constructor, a non-null but empty selection still gives the selection range.
        if (selecteditems == null)
        {
            this.range = ALLRANGE;
        }
        else
        {
            this.range = SELECTIONRANGE;
        }
        // Re-links the common option and passes the same operation info on to it.
        this.setNextOption(_commonOption);
        getNextOption().setOption(operationinfo);
    }

    public void toXML(CESExportXMLData exportdata, PageRequest request)
    {
        // Writes the file setup element first, then a wizardSteps block marking filesetup as the
        // current step, then the progress bar settings.
        XMLData xml = request.getXMLData();
        Hashtable attr = new Hashtable();
        xml.addStartTag(EXPORT_FILESETUP);

        addExportFileName(xml);
        addExportFormat(exportdata,xml);
        addExportHeader(xml);
        addExportRange(xml);
        addFileFormat(exportdata,xml);
        addFormatOrder(exportdata, xml);

        xml.addEndTag(EXPORT_FILESETUP);
        attr.put("status", "current");
        attr.put("stepid", "filesetup");
        xml.addStartTag("wizardSteps");
        xml.addStartTag("step", attr);
        xml.addEndTag("step");
        attr = new Hashtable();
        attr.put("msgId", "filesetup");
        xml.addStartTag("stepMsg", attr);
        xml.addEndTag("stepMsg");
        xml.addEndTag("wizardSteps");
        setShowProgressBar(xml);
    }

    protected void addFileFormat(CESExportXMLData exportdata,XMLData exportxml)
    {
        Hashtable attributes = new Hashtable();
        // Each config flag becomes a "true" or "false" attribute on a single showFormat element.
        boolean showFormatExport = exportdata.getExportConfigData().getBoolValue(
                "showFormatASCII");

        //to check whether the option ASCII should be shown or not.
        if (showFormatExport)
        {
            attributes.put("showFormatASCII", "true");
        }
        else
        {
            attributes.put("showFormatASCII", "false");
        }
        //to check whether the option CSV should be shown or not.
        showFormatExport = exportdata.getExportConfigData().getBoolValue(
                "showFormatCSV");

        if (showFormatExport)
        {
            attributes.put("showFormatCSV", "true");
        }
        else
        {
            attributes.put("showFormatCSV", "false");
        }
        exportxml.addStartTag("showFormat", attributes);
        exportxml.addEndTag("showFormat");
    }

    private void addFormatOrder(CESExportXMLData exportData,XMLData xml)
    {
        // The config holds a comma-separated list, and each token gets a 0-based order. For
        // example, "csv,ascii" gives csv order 0 and ascii order 1. Tokens are not trimmed, and
        // the whole element is omitted when the list is null.
        String orderedFormats = exportData.getExportConfigData().getFormatOrder();
        if (orderedFormats != null)
        {
            xml.addStartTag("ExportFormatOrder");
            Hashtable attr = new Hashtable();
            int order = 0;
            for (StringTokenizer st = new StringTokenizer(orderedFormats, ","); st.hasMoreTokens();)
            {
                String formatName = st.nextToken();
                // One Hashtable is reused, so clearing it keeps each ExportFormat element down to
                // its own two attributes.
                attr.clear();
                attr.put("format", formatName);
                attr.put("order", order++ + "");
                xml.addStartTag("ExportFormat", attr);
                xml.addEndTag("ExportFormat");
            }
            xml.addEndTag("ExportFormatOrder");
        }
    }

    private void addExportFileName(XMLData xml)
    {
        xml.addStartTag(EXPORTFILENAME);
        if (this.filename == null)
        {
            this.filename = "";
        }
        xml.addString(FILENAME, this.filename);
        xml.addEndTag(EXPORTFILENAME);
    }

    private void addExportFormat(CESExportXMLData exportData,XMLData xml)
    {
        xml.addStartTag(EXPORTFORMAT);
        // A format selected in the config overrides this option's format. Only when the config has
        // none is this.format used, and a null format is first replaced by ascii and stored back.
        String exportformat = exportData.getExportConfigData().getSelectedFormat();

        if (exportformat == null)
        {
            if (this.format == null)
            {
                this.format = ASCIIFORMAT;
            }
            exportformat = this.format;
        }
        xml.addString(CHECKEDRADIO, exportformat);
        xml.addEndTag(EXPORTFORMAT);
    }

    private void addExportHeader(XMLData xml)
    {
        xml.addStartTag(EXPORTHEADER);
        // With a null header the element is written empty, with no checked radio value.
        if (this.header != null)
        {
            xml.addString(CHECKEDRADIO, this.header);
        }
        xml.addEndTag(EXPORTHEADER);
    }

    private void addExportRange(XMLData xml)
    {
        xml.addStartTag(EXPORTRANGE);
        if (this.range == null)
        {
            this.range = ALLRANGE;
        }

        xml.addString(CHECKEDRADIO, this.range);
        // from and to are written only for the items range.
        if (this.range.equals(ITEMSRANGE))
        {
            xml.addString(FROM, from + "");
            xml.addString(TO, to + "");
        }

        // A total of -1 means none was set. Otherwise the total is written, such as the one
        // recorded when the to index ran past the last item.
        if (_model.getTotal() != -1)
        {
            xml.addString(TOTAL, _model.getTotal() + "");
        }

        // The selection choice is marked disabled whenever the model reports no selection.
        if (!_model.hasSelection())
        {
            xml.addString(DISABLE_SELECTION, "true");
        }

        if (itemscount >= 0)
        {
            xml.addString(ITEMSETCOUNT, itemscount + "");
        }
        xml.addEndTag(EXPORTRANGE);
    }
}
