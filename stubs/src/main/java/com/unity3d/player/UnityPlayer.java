package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine: a message to the scene is written to the log under the tag
 * "Unity", where the example and the tests read what Unity received.
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs here, whereas Unity calls the named method on the named GameObject in the
        // scene.
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
