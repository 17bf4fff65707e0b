/*
 * Stand-in for Tapjoy's install referrer receiver, which can't be had here; it logs the referrer.
 */
package com.tapjoy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(Tapjoy.TAG, "referrer " + intent.getStringExtra("referrer"));
    }
}
