/*
 * Stand-in for the billing kit, which can't be had here. No purchase flow of its own is ever
 * running, so it takes no activity result: it answers unpaid.
 */
package com.selterix.storekit;

import android.content.Intent;
import android.util.Log;

public class StoreKit {
    private static final StoreKit instance = new StoreKit();

    public static StoreKit getInstance() {
        return instance;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("StoreKit", "handleActivityResult " + requestCode + " " + resultCode + ": not a purchase");
        return false;
    }
}
