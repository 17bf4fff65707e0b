/*
 * Opens the app's private shared preferences named "selterix", where SendMsg keeps the
 * notification switch, and reads a boolean from them with a fallback default.
 */
package com.selterix.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {
    private final static String PREFERENCES = "selterix";

    static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean getAppPreferencesBoolean(Context context, String key, boolean defValue) {
        return getAppPreferences(context).getBoolean(key, defValue);
    }
}
