/*
 * Stand-in for the Unity engine's player view, which can't be had here. It draws nothing; each call
 * the activity hands it is logged under the tag "Unity", and UnitySendMessage logs what the game
 * would receive.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";
    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        Log.i(TAG, "UnityPlayer created");
    }

    public static void UnitySendMessage(String obj, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + obj + " " + method + " " + message);
    }

    public Bundle getSettings() {
        return settings;
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void quit() {
        // Only logs, while Unity's quit shuts the engine down and ends the process.
        Log.i(TAG, "quit");
    }

    public void configurationChanged(Configuration config) {
        Log.i(TAG, "configurationChanged " + config);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(KeyEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }
}
