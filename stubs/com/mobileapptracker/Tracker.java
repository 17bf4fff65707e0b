/*
 * Stand-in for MAT's install referrer receiver, which can't be had here; it logs the referrer.
 */
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Tracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(MobileAppTracker.TAG, "referrer " + intent.getStringExtra("referrer"));
    }
}
