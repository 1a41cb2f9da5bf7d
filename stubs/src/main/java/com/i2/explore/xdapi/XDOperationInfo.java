/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * an export operation saved on the server: its export settings and its commands.
 */
package com.i2.explore.xdapi;

public class XDOperationInfo {

    private final XDExportInfo _exportInfo;
    private final XDCommandInfo _windowsCommand;
    private final XDCommandInfo _unixCommand;

    XDOperationInfo(XDExportInfo exportInfo, XDCommandInfo windowsCommand, XDCommandInfo unixCommand) {
        _exportInfo = exportInfo;
        _windowsCommand = windowsCommand;
        _unixCommand = unixCommand;
    }

    public XDExportInfo getXDExportInfo() throws XDException {
        return _exportInfo;
    }

    public XDCommandInfo getWindowsXDCommandInfo() throws XDException {
        return _windowsCommand;
    }

    public XDCommandInfo getUnixXDCommandInfo() throws XDException {
        return _unixCommand;
    }
}
