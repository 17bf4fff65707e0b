/*
 * Logs info and error messages under one tag, and drops every message while the switch set by
 * Selterix.setDisableLog is on.
 */
package com.selterix.sdk;

import android.util.Log;

public class DebugM {
    private final static String TAG = "Selterix";
    /**
     * Set through Selterix.setDisableLog.
     */
    static boolean isDisable = false;

    public static void i(String sMsg) {
        if (!isDisable) Log.i(TAG, sMsg);
    }

    public static void e(String sMsg) {
        if (!isDisable) Log.e(TAG, sMsg);
    }
}
