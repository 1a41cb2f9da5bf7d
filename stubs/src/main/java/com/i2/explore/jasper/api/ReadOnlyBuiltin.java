/*
 * Stand-in for the catalog server's page-engine API (com.i2.explore.jasper.api):
 * read access to labels and attributes by name.
 */
package com.i2.explore.jasper.api;

import java.util.Enumeration;

public interface ReadOnlyBuiltin {

    Object get(String name);

    Object getAttribute(String name);

    boolean getBoolean(String name);

    boolean getBoolean(String name, boolean deflt);

    int getInt(String name);

    int getInt(String name, int deflt);

    String getString(String name);

    String getString(String name, String deflt);

    Enumeration attributeNames();

    String getName();

    String getJspName();
}
