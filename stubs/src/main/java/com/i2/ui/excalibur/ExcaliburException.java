/*
 * Stand-in for the web-UI framework (com.i2.ui.excalibur):
 * the failure of a component.
 */
package com.i2.ui.excalibur;

public class ExcaliburException extends Exception {

    public ExcaliburException(String message) {
        super(message);
    }

    public ExcaliburException(Exception cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public ExcaliburException(Exception cause, String message) {
        super(message, cause);
    }
}
