package com.selterix.allstars.jp;

import com.selterix.sdk.Selterix;
import com.selterix.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test runs against its own game-server stand-in on loopback, with the SDK pointed at it and
 * its user, push payload and switches as at a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected GameServer server;

    @Before
    public void freshStart() throws Exception {
        // Statics outlive a test within one JVM, so the user and payload are cleared by name.
        for (String field : new String[] {"sMuid", "sGameCode", "sPayload"})
            ReflectionHelpers.setStaticField(Selterix.class, field, null);
        // Tests change these switches; reset so each test starts with logging and both start
        // checks on.
        Define.isDisableSelterixLog = false;
        Define.isIgnoreMantenance = false;
        Define.isIgnoreUpdate = false;
        // Port 0 takes any free port, with no maintenance and no required version.
        startServer(null, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void startServer(String maintenance, int requiredVersion) throws Exception {
        // Replacing the server also points the SDK at it, since request reads the property on each
        // call.
        if (server != null) server.stop();
        server = new GameServer(0, maintenance, requiredVersion);
        System.setProperty(Selterix.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
    }

    protected UnityPlayerNativeActivity startActivity() throws Exception {
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class)
                .create().start().resume().get();
        Play.settle();
        return activity;
    }

    protected void login(UnityPlayerNativeActivity activity) throws Exception {
        // Returns only after the login answer and whatever it started have finished.
        activity.SendMsg("Login", "{\"gamecode\":\"allstars\"}");
        Play.settle();
    }

    /** The messages logged under the tag, such as what the engine received under "Unity". */
    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }
}
