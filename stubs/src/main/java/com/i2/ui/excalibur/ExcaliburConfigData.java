/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the settings of one component.
 */
package com.i2.ui.excalibur;

public class ExcaliburConfigData {

    protected ExcaliburComponent _component;

    public ExcaliburConfigData(ExcaliburComponent component) {
        _component = component;
    }
}
