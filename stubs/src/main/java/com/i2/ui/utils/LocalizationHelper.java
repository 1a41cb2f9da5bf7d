/*
 * Stand-in for the web-UI framework (com.i2.ui.utils):
 * localized alert messages and labels, read from the labels file of the application root.
 */
package com.i2.ui.utils;

import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class LocalizationHelper {

    private static Properties _labels;

    private static synchronized Properties labels() {
        if (_labels == null) {
            Properties p = new Properties();
            try {
                FileInputStream in = new FileInputStream(FileHelper.getApplicationRoot()
                        + "/config/custom/default/labels/lang_us.properties");
                p.load(in);
                in.close();
            } catch (IOException e) {
                Output.write(e);
            }
            _labels = p;
        }
        return _labels;
    }

    /** The message of the key; the key itself where the labels hold none. */
    public static String getLocalizedAlertMessage(PageRequest request, String key) {
        return labels().getProperty(key, key);
    }

    public static String getLocalizedlabel(HttpServletRequest request, String key) {
        return labels().getProperty(key, key);
    }
}
