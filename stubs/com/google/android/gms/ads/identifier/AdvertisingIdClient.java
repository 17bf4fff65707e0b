/*
 * Stand-in for Google Play services' advertising id client, which can't be had here. It answers as
 * a device without Google Play services does: by throwing.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Always throws here; the real client answers when Play services is present.
        throw new IOException("Google Play services is not available");
    }

    public static class Info {
        public String getId() {
            return null;
        }

        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
