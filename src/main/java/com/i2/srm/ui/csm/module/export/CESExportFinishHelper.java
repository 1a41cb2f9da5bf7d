package com.i2.srm.ui.csm.module.export;

import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExportConfigData;
import com.i2.ui.utils.FileHelper;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class gets the data to be written from the model, formats it as
 * required and stores the formatted data in the model
 * 
 */
public class CESExportFinishHelper {
    /**Model of the generic component from which it gets the
     * data. */
    private CESExportModel _model;

    /**
     * Constructor of the class
     * 
     * @param model
     */
    public CESExportFinishHelper(CESExportModel model) {
        _model = model;
    }

    /**
     * This method gets the data from the model as per selection, formats
     * them as required and stores the formatted data in the model
     * 
     * @param request
     *            PageRequest
     * @return exportFile File
     * @throws Exception
     */
    public File generateOutput(PageRequest request) throws Exception {
        PrintWriter pw = null;
        File exportFile = null;
        Output.write(" abut to set 1 ", 5);
        HttpServletRequest httpRequest = request.getServletRequest();
        request.getServletResponse();

        /*
         * Create the working directory if required, where temporary files
         * created by I2CES can be placed.
         */
        HttpSession httpSession = httpRequest.getSession(false);
        // getSession(false) returns null when no session exists, so an export requires an existing
        // session.
        String sessionId = httpSession.getId();
        // Only the path is built here; the exported text itself goes to the model as a string.
        exportFile = createFile(request, getExportWorkingDir(sessionId));
        ExportConfigData _exportConfigData = (ExportConfigData) request
                .getSessionAttribute("ExportConfigData");

        /*
         * Get the current form's set information and assign to printwriter
         * which will write the data to a string buffer
         */
        StringWriter sw = new StringWriter();
        pw = new PrintWriter(sw);

        Vector selectedForms = _model.getColumnOption().getSelectedProperties();
        // Everything is written into the in-memory StringWriter. After a cancellation the writer
        // is already closed, and the buffer holds what was written up to then.
        generateData(request, pw, _model._itemset, selectedForms);

        StringBuffer buff;
        buff = sw.getBuffer();
        _model.setFileData(buff.toString());
        pw.close();
        request.setIsRedirected(true);
        return exportFile;
    }

    /**
     * This method generates the data based on the selected items to be written
     * to the file
     * 
     * @param request
     *            PageRequest
     * @param pw
     *            PrintWriter
     * @param itemSet
     *            XDItemSet
     * @param selectedForms
     *            Vector
     * @throws XDException
     *             ,Exception
     */
    protected void generateData(PageRequest request, PrintWriter pw,
            XDItemSet itemSet, Vector selectedForms) throws XDException,
            Exception {
        String format = _model.getFileSetupOption().format;
        if (Output.Debug) {
            Output.write(" format is ////////////////////////////  " + format,
                    5);
        }

        // Saved so that a nested call can put the caller's item set back once the nested set is
        // written.
        Object outerItemSet = request
                .getSessionAttribute("ExportInProgress.ItemSet");
        // Only the outermost call finds no "isExportInProgress" attribute. Nested calls made
        // through handleNestedXDItemSet find it set by their caller, so they must neither clear it
        // nor leave their own item set behind.
        boolean isOuterExport = request
                .getSessionAttribute("isExportInProgress") == null;
        request.setSessionAttribute("ExportInProgress.ItemSet", itemSet);
        request.setSessionAttribute("isExportInProgress", "true");
        generateNonXmlHeaders(pw, selectedForms, itemSet);
        Output.write(" abut to set 2 ", 5);
        request.setSessionAttribute("progressbarvalue", "2");
        generateNonXmlData(request, pw, itemSet, selectedForms);
        // The outermost call removes both attributes, which ends the run. An inner call keeps the
        // flag and restores the outer item set. If "isExportInProgress" is removed at any time,
        // the loops below stop writing.
        if (isOuterExport) {
            request.getServletRequest().getSession()
                    .removeAttribute("ExportInProgress.ItemSet");
            request.getServletRequest().getSession()
                    .removeAttribute("isExportInProgress");
        } else {
            request.setSessionAttribute("ExportInProgress.ItemSet",
                    outerItemSet);
        }

    }// end of generateData method

    /**
     * This method generates headers for non XML formats
     * 
     * @param pw
     *            PrintWriter
     * @param selectedForms
     *            Vector
     * @param itemSet
     *            XDItemSet
     * @throws Exception
     */
    private void generateNonXmlHeaders(PrintWriter pw, Vector selectedForms,
            XDItemSet itemSet) throws Exception {
        String header = _model.getFileSetupOption().header;
        if (Output.Debug) {
            Output.write(" header is ////////////////////////////  " + header,
                    5);
        }
        // Any header value other than "aspect" or "csv" writes no header.
        if (header.equals("aspect")) {
            writeAspectHeader(pw, selectedForms, itemSet);
        } else if (header.equals("csv")) {
            writeCSVHeader(pw, selectedForms);
        }
    }// end of generateNonXmlHeaders method

    /**
     * This method generates the data for non XML formats
     * 
     * @param request
     *            PageRequest
     * @param pw
     *            PrintWriter
     * @param itemSet
     *            XDItemSet
     * @param selectedForms
     *            Vector
     * @throws Exception
     */
    private void generateNonXmlData(PageRequest request, PrintWriter pw,
            XDItemSet itemSet, Vector selectedForms) throws Exception {
        XDItem item = null;
        String format = _model.getFileSetupOption().format;
        int step = 0;
        if (Output.Debug) {
            Output.write(" range is ////////////////////////////  "
                    + _model.getRange(itemSet), 5);
        }
        String range = _model.getRange(itemSet);
        Vector items = null;
        // "all" walks the whole item set page by page and returns early. The other ranges build a
        // list and fall through to the loop below.
        if (range.equals("all")) {
            int originalStartingItem = itemSet.getRelativeStartingItemIndex();
            int works = itemSet.getPageStartingAtItem(0);
            if (_model.isShowProgressBar()) {
                // Progress marks fall at a quarter, a half and three quarters of the total. With
                // 100 items the value becomes 3, 4 and 5 at counts 25, 50 and 75. With fewer than
                // 4 items step is 0, which count never equals, so no marks are set.
                step = itemSet.getTotalItemCount() / 4;
            }
            int count = 0;
            int initBatch = itemSet.getBatchSize();
            String exportYes = (String) request
                    .getSessionAttribute("isExportInProgress");
            // works is the number of items on the current page, and paging stops when a page comes
            // back empty. Items are addressed by their index within the page, while count runs
            // across all pages.
            while (works > 0) {
                // Cancellation is checked once per page, so a page already started is written to
                // its end. This break is what ends the loop after cancellation, because works is
                // only advanced while the flag is still present. Closing the shared writer makes
                // every later write, including those of outer calls, drop silently. The text
                // already buffered stays readable.
                if (((String) request.getSessionAttribute("isExportInProgress")) == null) {
                    pw.close();
                    break;
                }
                int num = works;
                for (int i = 0; i < num; i++) {
                    count++;
                    if (_model.isShowProgressBar()) {
                        if (count == step) {
                            Output.write(
                                    " value of counter before 3 is "
                                            + count, 5);
                            request.setSessionAttribute(
                                    "progressbarvalue", "3");
                        }
                        if (count == 2 * step) {
                            Output.write(
                                    " value of counter before 4 is "
                                            + count, 5);
                            request.setSessionAttribute(
                                    "progressbarvalue", "4");
                        }
                        if (count == 3 * step) {
                            Output.write(
                                    " value of counter before 5 is "
                                            + count, 5);
                            request.setSessionAttribute(
                                    "progressbarvalue", "5");
                        }
                    }

                    item = itemSet.getXDItem(i);

                    // write the data
                    if (format.equals("ascii")) {
                        writeAsciiFormatData(request, pw, item,
                                selectedForms);
                    } else if (format.equals("csv")) {
                        writeCSVFormatData(request, pw, item,
                                selectedForms);
                    }

                }
                if (((String) request.getSessionAttribute("isExportInProgress")) != null) {
                    // The page size grows between pages, so large sets need fewer fetches; see
                    // adjustBatchSize.
                    adjustBatchSize(itemSet, count);
                    works = itemSet.getNextPage();
                }

            }
            // On normal completion the original batch size is put back and the set is paged again
            // starting at originalStartingItem + 1. After cancellation neither is restored.
            if (((String) request.getSessionAttribute("isExportInProgress")) != null) {
                itemSet.setBatchSize(initBatch);
                itemSet.getPageStartingAtItem(originalStartingItem + 1);
            }
            return;
        } else if (range.equals("selection")) {
            items = _model.getSelectedItems();
            step = items.size();
        } else if (_model.getFileSetupOption().range
                .equals("items")) {
            items = _model
                    .getFileSetupOption()
                    .getSelectedItemFromTo(
                            request,
                            itemSet);

            step = items.size();
            // An empty from/to selection writes no rows. Instead an alert carrying the total count
            // is shown, download is disabled and the finish page offers the back button.
            if (step == 0) {
                String label = LocalizationHelper
                        .getLocalizedAlertMessage(request,
                                "Excalibur.ExportComponent.FROM_EXCEED_RANGE");
                _model.setTotal(itemSet.getTotalItemCount());
                _model.setAlert(label + _model.getTotal());
                _model.setDisableDownload(true);
                _model.setShowBackButtonInFinish(true);

            }
        }
        // These are the same quarter marks for a fixed list, checked on the zero-based index, so
        // num - 1 is the num-th item. With 10 items num is 2 and the value becomes 3, 4 and 5 at i
        // = 1, 3 and 5. Below 4 items num - 1 is -1 and no mark is hit.
        int num = step / 4;
        // If the range matched none of the branches, items is null and step is 0, so nothing is
        // written.
        for (int i = 0; i < step; i++) {
            if (((String) request.getSessionAttribute("isExportInProgress")) == null) {
                pw.close();
                break;
            }
            if (i == (num - 1)) {
                Output.write(
                        " value of i before 3 is " + i,
                        5);
                request.setSessionAttribute("progressbarvalue", "3");
            }
            if (i == (2 * num - 1)) {
                Output.write(
                        " value of i before 4 is " + i,
                        5);
                request.setSessionAttribute("progressbarvalue", "4");
            }
            if (i == (3 * num - 1)) {
                Output.write(
                        " value of i before 5 is " + i,
                        5);
                request.setSessionAttribute("progressbarvalue", "5");
            }
            item = (XDItem) items.elementAt(i);

            // write the data
            if (format.equals("ascii")) {
                writeAsciiFormatData(request, pw, item, selectedForms);
            } else if (format.equals("csv")) {
                writeCSVFormatData(request, pw, item, selectedForms);
            }
        }
    }// end of generateNonXmlData method

    /**
     * This method writes the aspect header
     * 
     * @param pw
     *            PrintWriter
     * @param selectedForms
     *            Vector
     * @param itemSet
     *            XDItemSet
     * @throws XDException
     */
    private void writeAspectHeader(PrintWriter pw, Vector selectedForms,
            XDItemSet itemSet) throws XDException {
        String recDelmStr = _model.getCommonOption().getRecordDelimiter();
        String delimiter = _model.getCommonOption()
                .getFieldDelimiterString();
        if (Output.Debug) {
            Output.write(" recDelmStr is ////////////////////////////  "
                    + recDelmStr, 5);
        }
        if (Output.Debug) {
            Output.write(" delimiter is ////////////////////////////  "
                    + delimiter, 5);
        }
        // This line ends with the platform line separator from println. Every other line uses the
        // configured record delimiter.
        pw.println("#FIELD DELIMITED BY " + delimiter);
        pw.print("#FIELDS = {");
        if (_model.getCommonOption().objectid != null) {
            pw.print("ObjectId, ");
        }
        int size = selectedForms.size();
        XDFormProperty prop = null;
        for (int i = 0; i < size; i++) {
            prop = (XDFormProperty) selectedForms.elementAt(i);
            if (!prop.isHidden()) {
                // Only the last selected property closes the brace and writes the record
                // delimiter, whether it is hidden or not. With no selected properties the list is
                // left open.
                if (i < (size - 1)) {
                    if (!prop.isUnderPointer()) {
                        pw.print(prop.getLabel() + ", ");
                    } else {
                        pw.print(prop.getPointerXDProperty().getLabel()
                                + "->" + prop.getLabel() + ", ");
                    }
                } else {
                    // The last property is written by its own label only, without the pointer
                    // prefix.
                    pw.print(prop.getLabel() + "}" + recDelmStr);
                }
            } else if (prop.isHidden() && i == (size - 1)) {
                pw.print("}" + recDelmStr);
            }
        }
        pw.print("#BEGINDATA" + recDelmStr);
        pw.flush();
    }// end of writeAspectHeader method

    /**
     * This method writes csv header
     * 
     * @param pw
     *            PrintWriter
     * @param selectedForms
     *            Vector
     * @throws XDException
     */
    private void writeCSVHeader(PrintWriter pw, Vector selectedForms)
            throws XDException {
        String recDelmStr = _model.getCommonOption().getRecordDelimiter();
        if (Output.Debug) {
            Output.write(" recDelmStr is ////////////////////////////  "
                    + recDelmStr, 5);
        }
        if (_model.getCommonOption().objectid != null) {
            pw.print("ObjectId,");
        }
        int size = selectedForms.size();
        XDFormProperty prop = null;
        for (int i = 0; i < size; i++) {
            prop = (XDFormProperty) selectedForms.elementAt(i);
            if (!prop.isHidden()) {
                if (i < (size - 1)) {
                    if (!prop.isUnderPointer()) {
                        // Labels go through applyQuotes like data values, so a comma in a label
                        // does not shift the columns.
                        pw.print(applyQuotes(prop.getLabel()) + ",");
                    } else {
                        pw.print(applyQuotes(prop.getPointerXDProperty()
                                .getLabel()
                                + "->" + prop.getLabel())
                                + ",");
                    }

                } else {
                    pw.print(applyQuotes(prop.getLabel()));
                }

            }

        }
        // The record delimiter is written even when no property is selected.
        pw.print(recDelmStr);
        pw.flush();
    }// end of writeCSVHeader method

    /**
     * This method formats the data for ascii format
     * 
     * @param request
     *            PageRequest
     * @param pw
     *            PrintWriter
     * @param item
     *            XDItem
     * @param selectedForms
     *            Vector
     * @throws XDException
     *             ,Exception
     */
    private void writeAsciiFormatData(PageRequest request, PrintWriter pw,
            XDItem item, Vector selectedForms) throws XDException, Exception {

        int size = selectedForms.size();
        XDFormProperty prop = null;
        String value = null;
        int valueLen = 0;
        String displayValue = null;
        String recDelmStr = _model.getCommonOption().getRecordDelimiter();
        String delimiterStr = _model.getCommonOption()
                .getFieldDelimiterString();
        String delimiterOp = _model.getCommonOption()
                .getFieldDelimiterOption();
        if (Output.Debug) {
            Output.write(" recDelmStr is ////////////////////////////  "
                    + recDelmStr, 5);
            Output.write(" field delimiter char is ////////////////////////////  "
                    + delimiterStr, 5);
            Output.write(" field delimiter option is ////////////////////////////  "
                    + delimiterOp, 5);
            Output.write(" object id is ////////////////////////////  "
                    + _model.getCommonOption().objectid,
                    5);
            Output.write(
                    " leading is ////////////////////////////  "
                            + _model.getCommonOption().leading,
                    5);
            Output.write(
                    " trailing is ////////////////////////////  "
                            + _model.getCommonOption().trailing,
                    5);
        }
        if (_model.getCommonOption().objectid != null) {
            // The object id is padded to 15 characters, like any other field.
            displayValue = getDisplayStr(item.getObjectID(), 15);
            if (_model.getCommonOption().leading != null) {
                displayValue = removeLeadingBlanks(displayValue);
            }
            if (_model.getCommonOption().trailing != null) {
                displayValue = removeTrailingBlanks(displayValue);
            }
            if (delimiterOp.equals("after")) {
                pw.print(displayValue + delimiterStr);
            } else if (delimiterOp.equals("before")) {
                pw.print(delimiterStr + displayValue);
            }
        }
        for (int i = 0; i < size; i++) {
            System.out
                    .println("### writeAsciiFormatData 12  in the for loop i : "
                            + i);
            prop = (XDFormProperty) selectedForms.elementAt(i);
            valueLen = prop.getDisplayLength();
            value = item.getStringValue(prop);
            if (value == null) {
                value = "";
            }
            // The value is padded to the property's display length, then the leading/trailing
            // options may trim it again. "AB" with length 5 becomes "AB   ", and goes back to "AB"
            // when trailing blanks are removed.
            displayValue = getDisplayStr(value, valueLen);
            if (_model.getCommonOption().leading != null) {
                displayValue = removeLeadingBlanks(displayValue);
            }
            if (_model.getCommonOption().trailing != null) {
                displayValue = removeTrailingBlanks(displayValue);
            }
            if (!prop.isHidden()) {
                // Hidden properties are read but not written. A delimiter option other than
                // "after" or "before" writes neither the value nor a delimiter.
                if (delimiterOp.equals("after")) {
                    pw.print(displayValue + delimiterStr);
                } else if (delimiterOp.equals("before")) {
                    pw.print(delimiterStr + displayValue);
                }

            }

        }
        pw.print(recDelmStr);
        pw.flush();
        // Nested rows are written after the parent's record delimiter, so each child block, with
        // its own header, follows its parent row.
        handleNestedXDItemSet(request, pw, item);

    }// end of writeAsciiFormatData method

    /**
     * This method is invoked when the item had a pointer to a set
     * 
     * @param request
     *            PageRequest
     * @param pw
     *            PrintWriter
     * @param item
     *            XDItem
     * @throws XDException
     *             ,Exception
     */
    private void handleNestedXDItemSet(PageRequest request, PrintWriter pw,
            XDItem item) throws XDException, Exception {
        // This recurses through generateData, which writes a header for the nested set and leaves
        // the outer export's session state in place.
        XDItemSet nestedItemSet = _model.getNestedXDItemSet(item);
        if (nestedItemSet != null) {
            generateData(request, pw, nestedItemSet,
                    _model.getSelectedForms(nestedItemSet));
        }
    }// end of handleNestedXDItemSet method

    /**
     * This method formats the data for csv format
     * 
     * @param request
     *            PageRequest
     * @param pw
     *            PrintWriter
     * @param item
     *            XDItem
     * @param selectedForms
     *            Vector
     * @throws XDException
     *             ,Exception
     */
    private void writeCSVFormatData(PageRequest request, PrintWriter pw,
            XDItem item, Vector selectedForms) throws XDException, Exception {
        int size = selectedForms.size();
        XDFormProperty prop = null;

        String recDelmStr = _model.getCommonOption().getRecordDelimiter();
        if (Output.Debug) {
            Output.write(" recDelmStr is ////////////////////////////  "
                    + recDelmStr, 5);
        }

        if (Output.Debug) {
            Output.write(" object id is ////////////////////////////  "
                    + _model.getCommonOption().objectid,
                    5);
        }
        String separator = ",";

        if (_model.getCommonOption().objectid != null) {
            String data = item.getObjectID();
            // The object id is written without quoting.
            pw.print(data + separator);
        }
        for (int i = 0; i < size; i++) {
            prop = (XDFormProperty) selectedForms.elementAt(i);
            String value = item.getStringValue(prop);
            // a value of "null" is treated like a missing value
            if (value == null || value.equals("null")) {
                value = "";
            }
            // Quoting comes first. applyTextConversion then wraps only values that got no quotes,
            // because it skips any text containing a quote character.
            value = applyQuotes(value);
            // For string columns a value such as 00123 is written as ="00123", which spreadsheet
            // programs read as text rather than as a number.
            if (prop.getDisplayType() == XDDataTypeENC.STRING) {
                value = applyTextConversion(value);
            }
            if (!prop.isHidden()) {
                // Hidden columns are skipped entirely, and the last column gets no separator.
                if (i < (size - 1)) {
                    pw.print(value + separator);
                } else {
                    pw.print(value);
                }
            }

        }
        pw.print(recDelmStr);
        pw.flush();
        handleNestedXDItemSet(request, pw, item);
    }// end of writeCSVFormatData method

    /**
     * This method applies double quotes to the string passed to this method
     * 
     * @param value
     *            String
     * @return value String
     */
    private String applyQuotes(String value) {
        int index = 0;
        int flag = -1;
        // The loop body runs once. Each break stops at the first character that needs quoting:
        // comma, double quote, tab (9), line feed (10) or carriage return (13).
        do {
            flag = value.indexOf(",");
            if (flag != -1) {
                break;
            }
            flag = value.indexOf("\"");
            if (flag != -1) {
                break;
            }
            flag = value.indexOf((char) 9);
            if (flag != -1) {
                break;
            }
            flag = value.indexOf((char) 10);
            if (flag != -1) {
                break;
            }
            flag = value.indexOf((char) 13);
            if (flag != -1) {
                break;
            }

            {
                break;
            }
        } while (true);

        String val = value;
        // For example, a,b becomes "a,b" and a"b becomes "a""b". Values without these characters
        // are returned unchanged.
        if (flag != -1) {
            if ((index = value.indexOf("\"")) != -1) {
                val = escapeQuoteForCsv(value);

            }
            val = "\"" + val + "\"";
        }

        return val;
    }// end of applyQuotes method

    /**
     * This method returns length of string that can be used for display
     * 
     * @param s
     *            String
     * @param len
     *            int
     * @return s String
     */
    private String getDisplayStr(String s, int len) {
        // The string is padded with spaces on the right up to len. Longer strings are returned
        // uncut, and a zero or negative len changes nothing.
        int diff = len - s.length();
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                s = s + " ";
            }
        }
        return s;
    }// end of method

    /**
     * This methods removes the blank space
     * 
     * @param s
     *            String
     * @return s String
     */
    private String removeLeadingBlanks(String s) {
        // Only the space character is removed; tabs and other whitespace stay.
        while (s.length() > 0 && s.substring(0, 1).equals(" ")) {
            s = s.substring(1, s.length());
        }
        return s;
    }// end of removeLeadingBlanks method

    /**
     * This method removes the trailing blank spaces
     * 
     * @param s
     *            String
     * @return s String
     */
    private String removeTrailingBlanks(String s) {
        while (s.length() > 0
                && s.substring(s.length() - 1).equals(" ")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }// end of removeTrailingBlanks method

    /**
     * This method does the text conversion and sends back a formated string
     * 
     * @param text
     *            String
     * @return text String
     */
    private String applyTextConversion(String text) {
        String val = text;
        // null and empty text are returned unchanged, so an empty CSV cell stays empty.
        if (null != text) {
            if (!text.equals("")) {
                int flg = -1;
                flg = text.indexOf("\"");
                // Text that already contains a quote is left as it is, which covers values quoted
                // by applyQuotes.
                if (flg == -1) {
                    Output.write(
                            " abut to convert the string to correct format ************************"
                                    + text);
                    val = "=\"" + text + "\"";
                    Output.write(" converted correct format ************************"
                            + val);
                }
            }
        }
        return val;
    }// end of applyTextConversion method

    /**
     * This method will escape quotes in a string where each
     * occurrence of quote(") will be replaced with (""). If the
     * source string does not have a quote then no change will be
     * made and source string will be returned as is.
     * 
     * @param s
     *            String
     * @return retStr String
     */
    private String escapeQuoteForCsv(String s) {
        int len = s.length();
        int ind = 0;
        String retStr = "";
        while (ind < len) {
            char c = s.charAt(ind);
            // Each quote is doubled, so a"b becomes a""b.
            if (c == '\"') {
                retStr = retStr + "\"" + c;
            } else {
                retStr = retStr + c;
            }
            ind++;
        }
        return retStr;
    }// end of escapeQuoteForCsv method

    /**
     * Create working directory if required, where temporary files created by
     * cesXD can be placed. This may help to ensure use of same directory by
     * different tasks in a session if the same file name is being used/reused.
     * 
     * @param sessionId
     *            (String)
     * @return exportWorkingDir (File). The directory as a File object to use
     *         for export.
     * @exception Exception
     */
    public static File getExportWorkingDir(String sessionId) throws Exception {
        File exportWorkingDir;

        String tmpDirStr = FileHelper.getApplicationRoot();
        // Without a configured application root there is no place for export files, so the export
        // fails here.
        if (tmpDirStr == null) {
            throw new ExcaliburException(
                    "com.i2.ui.excaliber.ExportFinisHelper.generateOutput() : "
                            + "applicatiod root path (SRM.ApplicationRoot) "
                            + "not specified in UIProperties.properties file");
        }

        // Add session id to end-path
        sessionId = FileHelper.encodeFileName(sessionId);

        // Each session gets its own folder, <root>/temp/export/<encoded id>/, so files of
        // different sessions do not collide.
        String sessionFilePathStr = tmpDirStr + File.separator + "temp"
                + File.separator + "export" + File.separator + sessionId
                + File.separator;

        exportWorkingDir = new File(sessionFilePathStr);

        // The folder is created on first use and reused by later exports in the same session.
        if (!exportWorkingDir.exists()) {
            Output.write(" abut to make dirs ", 5);
            exportWorkingDir.mkdirs();
        }
        return exportWorkingDir;
    }

    // raises the batch size, up to 1000
    public int adjustBatchSize(XDItemSet itemSet, int counter)
            throws XDException {
        int batch = 0;
        batch = itemSet.getBatchSize();
        // Once the batch is at or above 1000 it is left unchanged.
        if (batch >= 1000) {
            return batch;
        }
        // The batch grows only after an even cumulative count, by a factor of 5, capped at 1000:
        // 20 becomes 100, then 500, then 1000. An odd count leaves the batch as it is, and a batch
        // of 0 never grows.
        if (counter % 2 == 0) {
            batch = Math.round(batch * 5);
        }
        if (batch > 1000) {
            batch = 1000;
        }
        itemSet.setBatchSize(batch);
        return batch;
    }// end of adjustBatchSize method

    /**
     * This method creates the file
     * 
     * @param request
     *            PageRequest
     * @param file
     *            File
     * @return fileRet File
     * @throws Exception
     */
    private File createFile(PageRequest request, File file) throws Exception {
        File fileRet = null;
        String fileName = _model
                .getFileSetupOption().filename;
        Output.write(
                " filename from helper1 is" + fileName + "jdoe", 5);
        // if file name is not specified, use current time
        long curTime = (new Date()).getTime();
        // This timestamp name, <millis>_export, is used whenever the given name is empty or leaves
        // no base name.
        String filNam = curTime + "" + "_";
        String filNameGiven = fileName.trim();
        String fileNameWithoutExt = filNam + "export";
        String extStr = "txt";
        if (_model.getFileSetupOption().format
                .equals("csv")) {
            extStr = "csv";
        }
        // The extension comes from the last dot and the base name from the part before the first
        // dot, so report.tar.gz gives report.gz. A trailing dot keeps the default extension, so
        // report. gives report.txt, or report.csv for CSV format.
        if (!filNameGiven.equals("")) {
            if (filNameGiven.lastIndexOf(".") != -1) {
                if (filNameGiven.lastIndexOf(".") != (filNameGiven.length() - 1)) {
                    extStr = filNameGiven
                            .substring(filNameGiven.lastIndexOf(".") + 1);
                }
            }
            int index = filNameGiven.indexOf(".");
            if (index != -1) {
                fileNameWithoutExt = filNameGiven.substring(0, index);
            } else {
                Output.write(
                        " abut to se the name ", 5);
                fileNameWithoutExt = filNameGiven;
            }
        }
        // A name like .csv leaves no base name and falls back to the timestamp name with the csv
        // extension.
        if (fileNameWithoutExt.equals("") || fileNameWithoutExt.equals(" ")) {
            fileNameWithoutExt = filNam + "export";
        }
        Output.write(
                " name is " + fileNameWithoutExt, 5);
        Output.write(
                " extension is " + extStr, 5);
        // Both parts are encoded for the file on disk, while the name shown on the finish page
        // uses them unencoded.
        String bufStr = FileHelper.encodeFileName(fileNameWithoutExt)
                + "."
                + FileHelper.encodeFileName(extStr);

        // Only the File object is built here; no file is created.
        fileRet = new File(file, bufStr);
        _model.getFinishOption().setExportedFileName(fileNameWithoutExt + "."
                + extStr);

        return fileRet;
    }// end of createFile method
}// end of CESExportFinishHelper class
