/*
 * Stand-in for the web-UI framework (com.i2.ui.utils):
 * the application root (src/main/webapp, or -Dcsm.root) and file names.
 */
package com.i2.ui.utils;

import java.io.File;

public class FileHelper {

    public static String getApplicationRoot() {
        return new File(System.getProperty("csm.root", "src/main/webapp")).getAbsolutePath();
    }

    /** The name with every character that a file name cannot hold replaced by _. */
    public static String encodeFileName(String name) {
        return name == null ? null : name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
