package com.selterix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry points for the game. Every answer goes to the game through the activity given to
 * initSelterix, as RecvMsg(GAME_OBJECT, command, answer).
 */
public class Selterix {
    /**
     * The first argument of every RecvMsg, seen by the engine as the receiving object.
     */
    public final static String GAME_OBJECT = "SelterixSDK";
    /**
     * The system property that takes the place of the scheme and host of ServerUrl's urls, such as
     * http://127.0.0.1:8080/; unset, the urls stand.
     */
    public final static String SERVER_PROPERTY = "selterix.server";

    private static Activity mActivity;
    private static UnityMessageListener mListener;
    private static String sUpdateURL;
    private static boolean isIgnoreMantenance = false;
    private static boolean isIgnoreUpdate = false;
    private static String sFacebookAppId;
    private static String sFacebookAppName;
    private static String sTwitterKey;
    private static String sTwitterSecret;
    /**
     * sMuid and sGameCode are set together by an answer that carries both, then go with every
     * later game request.
     */
    private static String sMuid;
    private static String sGameCode;
    /**
     * Held until processPayload hands it on, once.
     */
    private static String sPayload;
    private static BroadcastReceiver networkReceiver;

    /**
     * Called on the background thread with the server's answer.
     */
    private interface Answer {
        void onAnswer(JSONObject answer);
    }

    public static void setServerMode(SelterixServerType type) {
        AppConfig.SERVER_MODE = type;
    }

    public static void setUpdateURL(String url) {
        sUpdateURL = url;
    }

    public static void setDisableLog(boolean isDisable) {
        DebugM.isDisable = isDisable;
    }

    public static void setIgnoreMantenance(boolean isIgnore) {
        isIgnoreMantenance = isIgnore;
    }

    public static void setIgnoreUpdate(boolean isIgnore) {
        isIgnoreUpdate = isIgnore;
    }

    /**
     * Sign-in through Facebook is not part of this build; the keys are only kept.
     */
    public static void initFacebook(String appId, String appName) {
        sFacebookAppId = appId;
        sFacebookAppName = appName;
    }

    /**
     * Sign-in through Twitter is not part of this build; the keys are only kept.
     */
    public static void initTwitter(String key, String secret) {
        sTwitterKey = key;
        sTwitterSecret = secret;
    }

    /**
     * Keeps the activity, which must be the UnityMessageListener, and asks the server whether this
     * version may start. The answer is handled on the UI thread, so the ignore switches set after
     * this call are the ones that count.
     */
    public static void initSelterix(final Activity act) {
        mActivity = act;
        // The cast throws ClassCastException if the activity does not implement
        // UnityMessageListener.
        mListener = (UnityMessageListener) act;

        Map<String, String> params = new HashMap<String, String>();
        try {
            // Without package info the form has no version, and the request is still sent.
            params.put("version", String.valueOf(act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            DebugM.e("initSelterix : " + e.getMessage());
        }
        // The answer comes on the request thread, so the dialog is built back on the UI thread.
        request(ServerUrl.URL_SDK, params, new Answer() {
            @Override
            public void onAnswer(final JSONObject answer) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkStart(act, answer);
                    }
                });
            }
        });
    }

    private static void checkStart(final Activity act, JSONObject answer) {
        String sStatus = answer.optString("status");
        // Only UPDATE and MAINTENANCE stop the start, and only while their switch is off; any
        // other status lets the game run.
        final boolean isUpdate = sStatus.equals("UPDATE") && !isIgnoreUpdate;
        if (!isUpdate && !(sStatus.equals("MAINTENANCE") && !isIgnoreMantenance))
            return;

        // Not cancelable, so OK is the only way out, and it always finishes the activity.
        new AlertDialog.Builder(act)
                .setMessage(answer.optString("message"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the update dialog opens sUpdateURL, so it must be set with
                        // setUpdateURL beforehand.
                        if (isUpdate)
                            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUpdateURL)));
                        act.finish();
                    }
                })
                .show();
    }

    /**
     * The game's command to the game server; the answer goes to the game as RecvMsg. The login's
     * answer carries the user id and the game code. SetReceiveNoti is kept on the device instead.
     */
    public static void SendMsg(final String sCmd, String sParams) {
        // Handled on the device: no login is needed and nothing is sent. Any noti other than the
        // text true stores false.
        if (sCmd.equals("SetReceiveNoti")) {
            String sNoti = JSONHelper.getMapFromString(sParams).get("noti");
            // apply writes in the background, but GetReceiveNoti sees the new value at once.
            Util.getAppPreferences(mActivity).edit().putBoolean("noti", "true".equals(sNoti)).apply();
            return;
        }

        request(ServerUrl.URL_GDK, gameParams(sCmd, sParams), new Answer() {
            @Override
            public void onAnswer(final JSONObject answer) {
                // Any answer carrying both keys replaces the user, not just the login's. It is set
                // before the post, so getMuid is current when the game hears the answer.
                if (answer.has("muid") && answer.has("gamecode")) {
                    sMuid = answer.optString("muid");
                    sGameCode = answer.optString("gamecode");
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.RecvMsg(GAME_OBJECT, sCmd, answer.toString());
                    }
                });
            }
        });
    }

    public static String getMuid() {
        return sMuid;
    }

    public static String getGameCode() {
        return sGameCode;
    }

    /**
     * Sends the push registration id of this user to the game server.
     */
    public static void UpdGameUserNotiId(String sRegId) {
        Map<String, String> mRegId = new HashMap<String, String>();
        mRegId.put("noti_id", sRegId);
        // Sent with the current user if one is known, so after login the server files the id under
        // that muid.
        request(ServerUrl.URL_GDK, gameParams("UpdGameUserNotiId", JSONHelper.getStringFromMap(mRegId)), new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                DebugM.i("UpdGameUserNotiId : " + answer);
            }
        });
    }

    public static void savePayload(String payload) {
        sPayload = payload;
    }

    /**
     * Hands a kept push payload to the game, once.
     */
    public static void processPayload() {
        // Cleared before RecvMsg, so a second call finds nothing, even one made from inside
        // RecvMsg.
        if (sPayload == null)
            return;
        String payload = sPayload;
        sPayload = null;
        mListener.RecvMsg(GAME_OBJECT, "Payload", payload);
    }

    public static boolean GetReceiveNoti(Context context) {
        // True until the game turns it off with SetReceiveNoti.
        return Util.getAppPreferencesBoolean(context, "noti", true);
    }

    /**
     * Tells the game whether the device is online whenever the connectivity changes.
     */
    public static BroadcastReceiver getNetworkReceiver() {
        // The same object is returned every time, so it can be unregistered with the one that was
        // registered.
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    // No active network reports false, as does one that is not yet connected.
                    mListener.RecvMsg(GAME_OBJECT, "Network", String.valueOf(info != null && info.isConnected()));
                }
            };
        }
        return networkReceiver;
    }

    public static IntentFilter getIntentFilter() {
        // A new filter on each call; only the receiver is shared.
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Results of the sign-in services' activities; they are not part of this build.
     */
    public static void onActivtyResult(Activity act, int requestCode, int resultCode, Intent data) {
        // Only logs what arrives here.
        DebugM.i("onActivtyResult : " + requestCode + ", " + resultCode + ", " + data);
    }

    private static Map<String, String> gameParams(String sCmd, String sParams) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", sCmd);
        params.put("params", sParams);
        // muid and gamecode are always sent together, and only once an answer has set them.
        if (sMuid != null) {
            params.put("muid", sMuid);
            params.put("gamecode", sGameCode);
        }
        return params;
    }

    /**
     * Posts the form to the url on a background thread named "Selterix" and hands the JSON answer
     * on; a failed request is logged.
     */
    private static void request(final ServerUrl url, final Map<String, String> params, final Answer answer) {
        // Each request gets its own thread. Play.settle finds them by the name Selterix.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sUrl = url.url();
                    // Read on every request, so tests can move the server between calls.
                    String sServer = System.getProperty(SERVER_PROPERTY);
                    if (sServer != null)
                        sUrl = sServer + sUrl.replaceFirst("^[a-z]+://[^/]+/", "");

                    StringBuilder sForm = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (sForm.length() > 0) sForm.append('&');
                        // HashMap order, so the fields arrive in no set order. URLEncoder writes a
                        // space as +.
                        sForm.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }

                    HttpURLConnection con = (HttpURLConnection) new URL(sUrl).openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = con.getOutputStream();
                    out.write(sForm.toString().getBytes("UTF-8"));
                    out.close();

                    // getInputStream throws on an HTTP error status, so such an answer is only
                    // logged.
                    InputStream in = con.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; )
                        body.write(buf, 0, n);
                    in.close();

                    // The body must be one JSON object; otherwise the failure is logged and the
                    // Answer never runs.
                    answer.onAnswer(new JSONObject(body.toString("UTF-8")));
                } catch (Exception e) {
                    // On failure nothing reaches the game. The line names the ServerUrl, as in
                    // request URL_GDK : java.net.ConnectException.
                    DebugM.e("request " + url + " : " + e);
                }
            }
        }, "Selterix").start();
    }
}
