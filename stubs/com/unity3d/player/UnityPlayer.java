// Stand-in for Unity's UnityPlayer (the engine is not rebuilt): UnitySendMessage, the Java-to-game
// call, logs each message under the tag "UnityPlayer" so that a run or a test can read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
