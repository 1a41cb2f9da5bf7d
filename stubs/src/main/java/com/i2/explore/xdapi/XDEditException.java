/*
 * Stand-in for the catalog server's client API (com.i2.explore.xdapi):
 * the exception of a failed edit of one row.
 */
package com.i2.explore.xdapi;

public class XDEditException extends XDException {

    public XDEditException(String message) {
        super(message);
    }

    /** The edit of the row was cancelled. */
    public static class EditCancelledException extends XDEditException {

        public EditCancelledException(String message) {
            super(message);
        }
    }
}
