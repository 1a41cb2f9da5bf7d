/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the settings of the valid-values pop-up.
 */
package com.i2.ui.excalibur;

public class ValidValuesConfigData extends ExcaliburConfigData {

    public ValidValuesConfigData(ExcaliburComponent component) {
        super(component);
    }
}
