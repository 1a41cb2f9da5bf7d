/*
 * Stand-in for the catalog server's page-engine API (com.i2.explore.jasper.api):
 * a failure of the page engine.
 */
package com.i2.explore.jasper.api;

public class JasperException extends Exception {
}
