/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the settings of a compare page.
 */
package com.i2.ui.excalibur;

public class CompareDetailsConfig extends ExcaliburConfigData {

    public CompareDetailsConfig(ExcaliburComponent component) {
        super(component);
    }
}
