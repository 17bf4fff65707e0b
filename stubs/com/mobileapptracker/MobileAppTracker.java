/*
 * Stand-in for the MobileAppTracker (MAT) tracking SDK, which can't be had here; each call is
 * logged under the tag "MAT".
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Each call here only logs, while the real tracker sends installs, sessions and device identifiers
 * to its measurement servers.
 */
public class MobileAppTracker {
    static final String TAG = "MAT";
    private static MobileAppTracker instance;

    public static void init(Context context, String advertiserId, String conversionKey) {
        Log.i(TAG, "init " + advertiserId + " " + conversionKey);
        instance = new MobileAppTracker();
    }

    public static MobileAppTracker getInstance() {
        return instance;
    }

    public void setGoogleAdvertisingId(String adId, boolean isLimitAdTrackingEnabled) {
        Log.i(TAG, "setGoogleAdvertisingId " + adId + " " + isLimitAdTrackingEnabled);
    }

    public void setAndroidId(String androidId) {
        Log.i(TAG, "setAndroidId " + androidId);
    }

    public void setReferralSources(Activity activity) {
        Log.i(TAG, "setReferralSources " + activity.getCallingPackage());
    }

    public void measureSession() {
        Log.i(TAG, "measureSession");
    }
}
