/*
 * Stand-in for the suite's catalog data services (com.i2.srm.cdm.util):
 * the refusal of a service request, with the reason.
 */
package com.i2.srm.cdm.util;

public class CDMSvcException extends Exception {

    public CDMSvcException(String message) {
        super(message);
    }
}
