/*
 * Stand-in for the web-UI framework (com.i2.ui.utils):
 * the state and return page written with an answer.
 */
package com.i2.ui.utils;

public class SessionInfo {

    private final String _stateId;
    private final String _returnHandler;

    public SessionInfo(String stateId, String returnHandler) {
        _stateId = stateId;
        _returnHandler = returnHandler;
    }

    public String getStateId() {
        return _stateId;
    }

    public String getReturnHandler() {
        return _returnHandler;
    }
}
