/*
 * Tests the push path: a registration intent must get its id to the server for the logged-in user,
 * a message intent must post a notification whose tap opens the game activity with the payload,
 * and an opened payload must reach the game once. The push helper drives the broadcast, the
 * service it starts and that service's looper by hand. It then settles the SDK's request threads,
 * so the checks see the server's answer.
 */
package com.selterix.allstars.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selterix.sdk.Selterix;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

public class GCMIntentServiceTest extends GameTestBase {
    /** Broadcasts the push service's intent and runs the service that the receiver starts with it. */
    private static void push(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent);
        // The receiver runs only when the main looper is idled, and the service it started is then
        // read back from the application as the next started one.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
        // The service's work runs on the looper kept in its mServiceLooper field, so that looper
        // is idled before settle waits for any request it began.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        Play.settle();
    }

    @Test
    public void registrationIdReachesTheServerForTheUser() throws Exception {
        UnityPlayerNativeActivity activity = startActivity();
        login(activity);
        // Cleared so that a service started by the login itself is not mistaken for the one the
        // push broadcast starts.
        shadowOf(activity.getApplication()).clearStartedServices();

        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        // The server is asked for the id under the muid that the login answer set.
        assertEquals("reg-1", server.getNotiId(Selterix.getMuid()));

        // The fresh server has no record of the id, so this check passes only if the id reaches it
        // again after the new login.
        startServer(null, 0);
        login(startActivity());
        assertEquals("reg-1", server.getNotiId(Selterix.getMuid()));
    }

    @Test
    public void pushMessageShowsANotificationCarryingItsPayload() throws Exception {
        push(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Event").putExtra("message", "Starts now").putExtra("payload", "{\"event\":3}"));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Event", shadowOf(shown).getContentTitle());
        // The notification's tap intent is read back to check that it names the game activity and
        // carries the payload extra unchanged.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerNativeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("{\"event\":3}", open.getStringExtra("payload"));
    }

    @Test
    public void openedPayloadReachesTheGameOnceAfterLoginOrAtOnce() throws Exception {
        // Started from a payload intent before any login, the payload must wait and not yet reach
        // the game.
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class,
                new Intent().putExtra("payload", "first")).create().start().resume().get();
        Play.settle();
        assertFalse(log("Unity").contains("UnitySendMessage SelterixSDK Payload first"));

        // Two logins but one delivery, which matches processPayload clearing the kept payload as
        // it hands it on.
        login(activity);
        login(activity);
        assertEquals(1, Collections.frequency(log("Unity"), "UnitySendMessage SelterixSDK Payload first"));

        // Once logged in, a new intent's payload is expected at once as the engine's latest
        // message, and a later login with a new activity must not repeat it.
        activity.onNewIntent(new Intent().putExtra("payload", "second"));
        assertEquals("UnitySendMessage SelterixSDK Payload second", log("Unity").get(log("Unity").size() - 1));
        login(startActivity());
        assertEquals(1, Collections.frequency(log("Unity"), "UnitySendMessage SelterixSDK Payload second"));
    }
}
