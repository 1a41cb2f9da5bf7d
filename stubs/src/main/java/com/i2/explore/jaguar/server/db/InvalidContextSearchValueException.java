/*
 * Stand-in for the catalog server (com.i2.explore.jaguar.server.db):
 * a search value that the property it is given for cannot take, such as a
 * comparison with a word on a number property.
 */
package com.i2.explore.jaguar.server.db;

public class InvalidContextSearchValueException extends Exception {

    public InvalidContextSearchValueException(String message) {
        super(message);
    }
}
