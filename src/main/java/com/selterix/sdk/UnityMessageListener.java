package com.selterix.sdk;

/**
 * Receives every answer of the SDK for the game; the activity hands it on to the engine.
 */
public interface UnityMessageListener {
    /**
     * sObj is always GAME_OBJECT; sMethod is the command, Payload or Network.
     */
    void RecvMsg(String sObj, String sMethod, String sResult);
}
