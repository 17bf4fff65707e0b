/*
 * Stand-in for the PartyTrack tracking SDK, which can't be had here; each call is logged under the
 * tag "PartyTrack".
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {
    static final String TAG = "PartyTrack";

    public static void start(Context context, int appId, String appKey) {
        Log.i(TAG, "start " + appId + " " + appKey);
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void event(int eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void payment(String itemName, float price, String currency, int quantity) {
        Log.i(TAG, "payment " + itemName + " " + price + " " + currency + " " + quantity);
    }
}
