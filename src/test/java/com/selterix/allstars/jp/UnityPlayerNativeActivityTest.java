/*
 * Tests the game activity end to end against the server started by GameTestBase. The tests cover
 * start-up hosting of the engine view and trackers, the start check's maintenance and update
 * dialogs, and login and game commands reaching the game through RecvMsg. They also cover failure
 * logging, tracker command mapping, reward and purchase callbacks, the notification switch,
 * activity results and network broadcasts. Results are read from the log tags that the engine and
 * trackers write to, and Play.settle waits for the SDK's request threads before each check.
 */
package com.selterix.allstars.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJPlacementListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UnityPlayerNativeActivityTest extends GameTestBase {
    @Test
    public void startHostsTheEngineAndHandsItInput() throws Exception {
        // The device id is set before start so that the tracker's setAndroidId line can be matched
        // against it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        UnityPlayerNativeActivity activity = startActivity();

        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(log("Unity").contains("resume"));
        assertTrue(log("Tapjoy").contains("connect YOUR_TAPJOY_SDK_KEY {TJC_OPTION_ENABLE_LOGGING=true}"));
        // the advertising id is asked for on a thread of its own
        for (int wait = 0; wait < 100 && !log("MAT").contains("setAndroidId a1b2"); wait++)
            Thread.sleep(50);
        // The loop above polls up to 100 times at 50 ms, about five seconds, before this check may
        // fail.
        assertTrue(log("MAT").contains("setAndroidId a1b2"));
        // A key press must be reported as handled, and the engine's last log line must be the
        // injected event.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(log("Unity").get(log("Unity").size() - 1).startsWith("injectEvent KeyEvent { action=ACTION_DOWN"));
        // With no maintenance text and a required version of 0, the start check is expected to
        // show no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startCheckShowsMaintenanceUnlessIgnored() throws Exception {
        // The server is set to report maintenance with this message, which checkStart shows in a
        // dialog that cannot be cancelled.
        startServer("Down for maintenance", 0);
        UnityPlayerNativeActivity activity = startActivity();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Down for maintenance", shadowOf(dialog).getMessage().toString());
        // The OK handler calls finish, and idling lets the click's work run before isFinishing is
        // read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        ShadowAlertDialog.reset();
        // With the ignore switch in Define on, a second start must show no dialog.
        Define.isIgnoreMantenance = true;
        startActivity();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startCheckSendsAnOldVersionToTheMarketUnlessIgnored() throws Exception {
        // The server is set to require version 2, and the dialog expected below shows the start
        // check answered with an update.
        startServer(null, 2);
        UnityPlayerNativeActivity activity = startActivity();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2 or later is required.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // checkStart's OK handler starts a view intent on sUpdateURL before finishing, and that
        // url must equal Define.URL_MARKET.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Define.URL_MARKET, market.getDataString());
        assertTrue(activity.isFinishing());

        ShadowAlertDialog.reset();
        Define.isIgnoreUpdate = true;
        startActivity();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginAnswerReachesTheGameAndSetsUpTheUserOnce() throws Exception {
        UnityPlayerNativeActivity activity = startActivity();
        login(activity);

        // The login answer carries muid and gamecode, so SendMsg keeps them before handing the
        // answer on, and getMuid and getGameCode read them back.
        assertTrue(log("Unity").contains("UnitySendMessage SelterixSDK Login {\"muid\":\"100001\",\"gamecode\":\"allstars\"}"));
        assertEquals("100001", com.selterix.sdk.Selterix.getMuid());
        assertEquals("allstars", com.selterix.sdk.Selterix.getGameCode());

        // A later command now gets the kept muid and gamecode from gameParams, and the server
        // echoes its cmd and params.
        activity.SendMsg("GetItems", "{\"page\":1}");
        Play.settle();
        assertTrue(log("Unity").contains("UnitySendMessage SelterixSDK GetItems {\"result\":\"OK\",\"cmd\":\"GetItems\",\"params\":{\"page\":1}}"));
        // The user setup is expected once only, even after a second command: one user id set for
        // the tracker and one push registration.
        assertEquals(1, Collections.frequency(log("Tapjoy"), "setUserID 100001"));
        assertEquals(1, Collections.frequency(log("GCMRegistrar"), "register YOUR_GCM_SENDER_ID"));
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(activity.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void failedRequestIsLoggedAndNothingReachesTheGame() throws Exception {
        UnityPlayerNativeActivity activity = startActivity();
        // With the server stopped the POST cannot connect, so request logs the ServerUrl and the
        // exception and never calls the answer. No message then reaches the game and no muid is
        // kept.
        server.stop();
        activity.SendMsg("Login", "{\"gamecode\":\"allstars\"}");
        Play.settle();

        assertTrue(log("Selterix").get(log("Selterix").size() - 1).startsWith("request URL_GDK : java.net.ConnectException"));
        assertFalse(String.valueOf(log("Unity")).contains("UnitySendMessage"));
        assertNull(com.selterix.sdk.Selterix.getMuid());
    }

    @Test
    public void trackEventsMapToTheirIdsAndPlacementsFallThroughTheLobbies() throws Exception {
        UnityPlayerNativeActivity activity = startActivity();
        // Seven names give six events, so one name is expected to log nothing; subList skips the
        // first two lines logged before these calls.
        for (int name = 1; name <= 7; name++)
            activity.SendSDKMsg("Track", "{\"type\":\"Event\",\"name\":\"" + name + "\"}");
        assertEquals(Arrays.asList("event 41896", "event 41895", "event 41711", "event 41712", "event 41713", "event 41714"),
                log("PartyTrack").subList(2, log("PartyTrack").size()));

        // One placement request for Lobby1 is expected to fall through to Lobby2 and Lobby3, the
        // last three lines logged.
        activity.SendSDKMsg("Tapjoy", "{\"type\":\"Placement\",\"name\":\"Lobby1\"}");
        assertEquals(Arrays.asList("requestContent Lobby1", "requestContent Lobby2", "requestContent Lobby3"),
                log("Tapjoy").subList(log("Tapjoy").size() - 3, log("Tapjoy").size()));
    }

    @Test
    public void tapjoyCommandsReachTapjoyAndPartyTrack() throws Exception {
        UnityPlayerNativeActivity activity = startActivity();
        activity.SendSDKMsg("Tapjoy", "{\"type\":\"CustomEvent\",\"category\":\"Gacha\",\"name\":\"Draw\"}");
        activity.SendSDKMsg("Tapjoy", "{\"type\":\"CustomEventDetail\",\"category\":\"Stage\",\"name\":\"Clear\",\"param1\":\"3\",\"param2\":\"Hard\",\"value\":\"12\"}");
        activity.SendSDKMsg("Tapjoy", "{\"type\":\"UserId\",\"userid\":\"u9\"}");
        activity.SendSDKMsg("Tapjoy", "{\"type\":\"UserLevel\",\"level\":\"15\"}");
        activity.SendSDKMsg("Tapjoy", "{\"type\":\"Purchase\",\"productid\":\"dia100\",\"currencycode\":\"JPY\",\"price\":\"120\"}");
        // Counts on each side of the band edges 100, 300, 500 and 1000, plus -1, which lands in
        // the lowest band 0~99.
        for (int count : new int[] {-1, 99, 100, 299, 300, 499, 500, 999, 1000})
            activity.SendSDKMsg("Tapjoy", "{\"type\":\"Cnt_Dia\",\"cntdia\":" + count + "}");

        // The last 14 tracker lines are five from the single commands and nine from the counts;
        // the price text 120 is logged as 120.0.
        assertEquals(Arrays.asList("trackEvent Gacha Draw InGame Normal 1", "trackEvent Stage Clear 3 Hard 12",
                "setUserID u9", "setUserLevel 15", "trackPurchase dia100 JPY 120.0 null",
                "setUserCohortVariable 1 0~99", "setUserCohortVariable 1 0~99", "setUserCohortVariable 1 100~299",
                "setUserCohortVariable 1 100~299", "setUserCohortVariable 1 300~499", "setUserCohortVariable 1 300~499",
                "setUserCohortVariable 1 500~999", "setUserCohortVariable 1 500~999", "setUserCohortVariable 1 1000~"),
                log("Tapjoy").subList(log("Tapjoy").size() - 14, log("Tapjoy").size()));
        // The purchase also reaches the second tracker as a payment with a count of 1.
        assertTrue(log("PartyTrack").contains("payment dia100 120.0 JPY 1"));
    }

    @Test
    public void tapjoyRewardGoesToTheServerAndPurchaseShowsAnAlert() throws Exception {
        UnityPlayerNativeActivity activity = startActivity();
        // The listener is read from the activity's private field so that its callbacks can be
        // called directly with a request that counts its completed calls.
        TJPlacementListener listener = ReflectionHelpers.getField(activity, "tjPlacementListener");
        final int[] completed = {0};
        TJActionRequest request = new TJActionRequest() {
            public String getRequestId() { return "req-1"; }
            public String getToken() { return "token-1"; }
            public void completed() { completed[0]++; }
        };

        // The reward goes to the server as AddReward, with the request id as data_id and the
        // token; the echoed answer reaches the game, and the game activity is started again.
        listener.onRewardRequest(null, request, "dia", 5);
        Play.settle();
        assertTrue(log("Unity").contains("UnitySendMessage SelterixSDK AddReward {\"result\":\"OK\",\"cmd\":\"AddReward\",\"params\":"
                + "{\"data_id\":\"req-1\",\"name\":\"dia\",\"count\":\"5\",\"token\":\"token-1\"}}"));
        assertEquals(UnityPlayerNativeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The alert shows the product, token and request id, and by now completed has run once for
        // each of the two callbacks.
        listener.onPurchaseRequest(null, request, "dia100");
        assertEquals("onPurchaseRequest -- product id: dia100, token: token-1, request id: req-1",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, completed[0]);
    }

    @Test
    public void sendMsgBoolAnswersWhetherNotificationsAreAllowed() throws Exception {
        UnityPlayerNativeActivity activity = startActivity();
        // With nothing stored, GetReceiveNoti defaults to true; SetReceiveNoti is kept on the
        // device without a request, so the switch reads back at once without settling.
        assertTrue(activity.SendMsgBool("GetReceiveNoti", "{}"));
        activity.SendMsg("SetReceiveNoti", "{\"noti\":\"false\"}");
        assertFalse(activity.SendMsgBool("GetReceiveNoti", "{}"));
        activity.SendMsg("SetReceiveNoti", "{\"noti\":\"true\"}");
        assertTrue(activity.SendMsgBool("GetReceiveNoti", "{}"));
    }

    @Test
    public void activityResultTheBillingKitDoesNotTakeReachesTheSdk() throws Exception {
        UnityPlayerNativeActivity activity = startActivity();
        Intent signIn = new Intent("com.facebook.LOGIN");
        // A result that the billing kit's handler reports as not a purchase must still reach
        // Selterix.onActivtyResult, whose line is the last under the Selterix tag.
        activity.startActivityForResult(signIn, 64206);
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("token", "t"));

        assertTrue(log("StoreKit").contains("handleActivityResult 64206 -1: not a purchase"));
        assertTrue(log("Selterix").get(log("Selterix").size() - 1).startsWith("onActivtyResult : 64206, -1, Intent"));
    }

    @Test
    public void networkChangesReachTheGameAfterResume() throws Exception {
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class)
                .create().start().resume().pause().resume().get();
        Play.settle();
        // The first broadcast reports the default active network as connected; after the active
        // network is cleared, the second reports false, since the receiver sends false for a null
        // network.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        // paused and resumed once, the game still hears each change once
        List<String> eachOnce = Arrays.asList("UnitySendMessage SelterixSDK Network true", "UnitySendMessage SelterixSDK Network false");
        List<String> network = new ArrayList<String>(log("Unity"));
        // retainAll keeps only the two network messages in their order, so a duplicate from a
        // receiver registered twice would show as an extra entry.
        network.retainAll(eachOnce);
        assertEquals(eachOnce, network);
    }
}
