/*
 * Drives local notifications through SendSDKMsg and checks the alarm and notification managers.
 * The same id scheduled twice leaves one alarm, and a firedate of 0 cancels it. A new schedule for
 * an id replaces the old one, so the fired alarm shows the latest text. With SetReceiveNoti false,
 * a fired alarm shows nothing new.
 */
package com.selterix.allstars.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

public class TimeAlarmTest extends GameTestBase {
    @Test
    public void localNotificationIsScheduledReplacedCancelledAndShown() throws Exception {
        UnityPlayerNativeActivity activity = startActivity();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Taken before the call so that the measured delay covers the call's own time: firedate 60
        // gives at least 60000 ms, and the upper bound leaves a 5000 ms margin for the test's run
        // time.
        long now = System.currentTimeMillis();
        activity.SendSDKMsg("LocalNotification", "{\"noti_id\":7,\"notikind\":\"Stamina\",\"notimsg\":\"Full\",\"firedate\":60}");
        activity.SendSDKMsg("LocalNotification", "{\"noti_id\":7,\"notikind\":\"Stamina\",\"notimsg\":\"Full\",\"firedate\":60}");
        assertEquals(1, alarms.getScheduledAlarms().size());
        long delay = alarms.peekNextScheduledAlarm().triggerAtTime - now;
        assertTrue(delay >= 60000 && delay < 65000);

        // A firedate of 0 for a scheduled id is expected to cancel its alarm, leaving none.
        activity.SendSDKMsg("LocalNotification", "{\"noti_id\":7,\"notikind\":\"Stamina\",\"notimsg\":\"Full\",\"firedate\":0}");
        assertEquals(0, alarms.getScheduledAlarms().size());

        activity.SendSDKMsg("LocalNotification", "{\"noti_id\":8,\"notikind\":\"Stamina\",\"notimsg\":\"Half\",\"firedate\":90}");
        // The same id 8 with new text and time leaves one alarm, which when fired shows Full, not
        // Half.
        activity.SendSDKMsg("LocalNotification", "{\"noti_id\":8,\"notikind\":\"Stamina\",\"notimsg\":\"Full\",\"firedate\":60}");
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Stamina", shadowOf(shown).getContentTitle());
        assertEquals("Full", shadowOf(shown).getContentText());

        activity.SendMsg("SetReceiveNoti", "{\"noti\":\"false\"}");
        activity.SendSDKMsg("LocalNotification", "{\"noti_id\":9,\"notikind\":\"Stamina\",\"notimsg\":\"Full\",\"firedate\":60}");
        // The next alarm is id 9's, and with notifications switched off the count stays at the one
        // left from id 8.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
