package com.selterix.allstars.jp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selterix.sdk.Selterix;
import com.selterix.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program and plays the Unity engine's part: the game-server stand-in on a free loopback
 * port, the activity as Android starts it, then the calls that the game's scripts make, one a line
 * of the file named by -Dplay: METHOD, CMD and PARAMS, tab-separated, METHOD being SendMsg,
 * SendSDKMsg or SendMsgBool. Not a test: run it with mvn -q test -Dtest=Play -Dplay=FILE.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws Exception {
        // Logs go to standard output so the engine's messages show beside each call.
        ShadowLog.stream = System.out;
        GameServer server = new GameServer(0, null, 0);
        System.setProperty(Selterix.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");

        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class)
                .create().start().resume().get();
        settle();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
            // A limit of 3 keeps any tabs inside PARAMS. Shorter lines are skipped.
            String[] call = line.split("\t", 3);
            if (call.length < 3) continue;
            System.out.println("> " + line);
            if (call[0].equals("SendMsg")) activity.SendMsg(call[1], call[2]);
            if (call[0].equals("SendSDKMsg")) activity.SendSDKMsg(call[1], call[2]);
            // Only SendMsgBool returns a value to print.
            if (call[0].equals("SendMsgBool")) System.out.println("< " + activity.SendMsgBool(call[1], call[2]));
            // Each call's answers are printed before the next line runs.
            settle();
        }
        server.stop();
    }

    /**
     * Lets the main looper and the SDK's requests (its threads named "Selterix") finish, and what
     * their answers start in turn. A request ends after it posts its answer, so a looper left idle
     * after no request was alive has nothing more to come.
     */
    public static void settle() throws InterruptedException {
        while (true) {
            // Listed before idling, so a request the idle starts is caught on the next round.
            List<Thread> requests = requests();
            shadowOf(Looper.getMainLooper()).idle();
            // Empty on both checks: nothing was alive before the idle and nothing started during
            // it.
            if (requests.isEmpty() && requests().isEmpty()) return;
            // Joining and then looping again idles the answers they posted.
            for (Thread request : requests) request.join();
        }
    }

    private static List<Thread> requests() {
        List<Thread> requests = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("Selterix")) requests.add(thread);
        return requests;
    }
}
