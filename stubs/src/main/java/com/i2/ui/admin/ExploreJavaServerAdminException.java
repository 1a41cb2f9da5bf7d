/*
 * Stand-in for the web-UI framework (com.i2.ui.admin): the failure of an
 * administration page.
 */
package com.i2.ui.admin;

import com.i2.ui.excalibur.ExcaliburException;

public class ExploreJavaServerAdminException extends ExcaliburException {

    public ExploreJavaServerAdminException(Exception cause, String message) {
        super(cause, message);
    }
}
