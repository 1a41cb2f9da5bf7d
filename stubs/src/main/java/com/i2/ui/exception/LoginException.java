/*
 * Stand-in for the web-UI framework (com.i2.ui.exception): a failure to
 * log in or to list the databases.
 */
package com.i2.ui.exception;

public class LoginException extends Exception {

    public LoginException(Exception cause, String message) {
        super(message, cause);
    }
}
