/*
 * Checks that one install-referrer broadcast hands its referrer text to every tracker, and that
 * each tracker's log tag holds exactly that one message.
 */
package com.selterix.allstars.jp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class SelterixInstallReceiverTest extends GameTestBase {
    @Test
    public void referrerReachesEveryTracker() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        // The receiver runs only once the main looper is idled, so the logs are read after this.
        ShadowLooper.idleMainLooper();

        for (String tracker : Arrays.asList("PartyTrack", "Tapjoy", "MAT"))
            assertEquals(Arrays.asList("referrer utm_source=ad"), log(tracker));
    }
}
