/*
 * Stand-in for the catalog server's page-engine API (com.i2.explore.jasper.api):
 * the labels of a locale: texts, alternates, tips and titles.
 */
package com.i2.explore.jasper.api;

public interface LocaleBuiltin extends ReadOnlyBuiltin {

    /** A failure to encode or decode a value. */
    class LocaleException extends Exception {

        public LocaleException(String message) {
            super(message);
        }
    }

    Object getFromCache(String key, CacheGenerator generator, Object arg) throws JasperException;

    void removeFromCache(String key);

    ReadOnlyBuiltin Alt();

    ReadOnlyBuiltin Button();

    ReadOnlyBuiltin Image();

    ReadOnlyBuiltin Text();

    ReadOnlyBuiltin Tip();

    ReadOnlyBuiltin Title();

    String specialCharEncode(String value);

    String urlEncode(String value) throws LocaleException;

    String urlDecode(String value) throws LocaleException;
}
