/*
 * Stand-in for the Tapjoy ad network's SDK, which can't be had here: an ad network with no ads to
 * give. connect answers success; every other call is logged under the tag "Tapjoy".
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * Each call here only logs; the real SDK sends events and user values to Tapjoy's servers.
 */
public class Tapjoy {
    static final String TAG = "Tapjoy";

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        Log.i(TAG, "connect " + sdkKey + " " + flags);
        // Succeeds at once, even offline, unlike the real connect, which can fail.
        listener.onConnectSuccess();
    }

    public static void setDebugEnabled(boolean enabled) {
        Log.i(TAG, "setDebugEnabled " + enabled);
    }

    public static void setGcmSender(String senderId) {
        Log.i(TAG, "setGcmSender " + senderId);
    }

    public static void setUserID(String userId) {
        Log.i(TAG, "setUserID " + userId);
    }

    public static void setUserLevel(int level) {
        Log.i(TAG, "setUserLevel " + level);
    }

    public static void setUserCohortVariable(int index, String value) {
        Log.i(TAG, "setUserCohortVariable " + index + " " + value);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2, long value) {
        Log.i(TAG, "trackEvent " + category + " " + name + " " + parameter1 + " " + parameter2 + " " + value);
    }

    public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
        Log.i(TAG, "trackPurchase " + productId + " " + currencyCode + " " + price + " " + campaignId);
    }

    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "onActivityStart " + activity.getClass().getSimpleName());
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "onActivityStop " + activity.getClass().getSimpleName());
    }
}
