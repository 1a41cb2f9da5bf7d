/*
 * Stand-in for the web-UI framework (com.i2.ui.utils):
 * a failure of a framework utility.
 */
package com.i2.ui.utils;

public class UtilityException extends Exception {

    public UtilityException(String message) {
        super(message);
    }
}
