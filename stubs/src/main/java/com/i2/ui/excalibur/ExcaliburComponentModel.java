/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the model of a component: its connection, state, return page and alerts.
 */
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;

import java.util.Locale;
import java.util.Vector;

public class ExcaliburComponentModel {

    private final XDConnection _conn;
    private final String _componentName;
    private final String _modelId;
    private String _stateId;
    private String _returnHandler;
    private Vector _alerts = new Vector();
    private Vector _exceptions = new Vector();
    private boolean _hasError;

    public ExcaliburComponentModel(XDConnection conn, String componentName, String modelId) {
        _conn = conn;
        _componentName = componentName;
        _modelId = modelId;
    }

    public void setState(String stateId) {
        _stateId = stateId;
    }

    public String getState() {
        return _stateId;
    }

    public XDConnection getXDConnection() {
        return _conn;
    }

    public Locale getLocale() {
        return Locale.US;
    }

    public String getReturnHandler() {
        return _returnHandler;
    }

    public void setReturnHandler(String returnHandler) {
        _returnHandler = returnHandler;
    }

    public void setAlert(String alert) {
        _alerts.addElement(alert);
    }

    public String getAlert() {
        return _alerts.isEmpty() ? null : (String) _alerts.lastElement();
    }

    public Vector getAlerts() {
        return _alerts;
    }

    public void resetAlert() {
        _alerts = new Vector();
        _exceptions = new Vector();
        _hasError = false;
    }

    public Vector getExceptions() {
        return _exceptions;
    }

    public void setException(Exception e) {
        _exceptions.addElement(e);
    }

    public void setHasError(boolean hasError) {
        _hasError = hasError;
    }

    public boolean getHasError() {
        return _hasError;
    }
}
