package com.i2.srm.ui.csm.module.misc;

import com.i2.ui.utils.Output;

/**
 * Common functions of the CSM modules.
 */
public class CommonFunc {

    /**
     * Writes a debug line to the log.
     *
     * @param msg the line
     */
    public static void debug(String msg) {
        Output.write("CSM: " + msg);
    }
}
