/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the settings of an export operation.
 */
package com.i2.explore.xdapi;

public class XDExportInfo {

    private final XDExportFormatENC _format;
    private final XDExportHeaderENC _header;
    private final XDRecordDelimiterENC _recordDelimiter;
    private final String _fieldDelimiter;
    private final XDFieldDelimiterPlacementENC _placement;
    private final boolean[] _flags;

    /**
     * @param flags generate results file, export object id, remove leading blanks,
     *        remove trailing blanks
     */
    XDExportInfo(XDExportFormatENC format, XDExportHeaderENC header,
            XDRecordDelimiterENC recordDelimiter, String fieldDelimiter,
            XDFieldDelimiterPlacementENC placement, boolean[] flags) {
        _format = format;
        _header = header;
        _recordDelimiter = recordDelimiter;
        _fieldDelimiter = fieldDelimiter;
        _placement = placement;
        _flags = flags;
    }

    public XDExportFormatENC getFormat() throws XDException {
        return _format;
    }

    public XDExportHeaderENC getHeaderType() throws XDException {
        return _header;
    }

    public XDRecordDelimiterENC getRecordDelimiter() throws XDException {
        return _recordDelimiter;
    }

    public String getFieldDelimiter() throws XDException {
        return _fieldDelimiter;
    }

    public XDFieldDelimiterPlacementENC getFieldDelimiterPlacement() throws XDException {
        return _placement;
    }

    public boolean isGenerateResultsFile() throws XDException {
        return _flags[0];
    }

    public boolean isExportObjectID() throws XDException {
        return _flags[1];
    }

    public boolean isRemoveLeadingBlanks() throws XDException {
        return _flags[2];
    }

    public boolean isRemoveTrailingBlanks() throws XDException {
        return _flags[3];
    }
}
