/*
 * Stand-in for PartyTrack's install referrer receiver, which can't be had here; it logs the referrer.
 */
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(Track.TAG, "referrer " + intent.getStringExtra("referrer"));
    }
}
