/*
 * Stand-in for Tapjoy's placement, which can't be had here. The network has no ads to give, so a
 * request succeeds with no content.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        Log.i(Tapjoy.TAG, "requestContent " + name);
        // Answers at once on the caller's thread, while Tapjoy answers asynchronously.
        listener.onRequestSuccess(this);
    }

    public boolean isContentAvailable() {
        return false;
    }

    public void showContent() {
        Log.i(Tapjoy.TAG, "showContent " + name);
    }
}
