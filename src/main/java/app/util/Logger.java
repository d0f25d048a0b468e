package app.util;

import android.util.Log;

/**
 * Log output of the update layer. Debug lines are written only while debugEnabled is set; errors
 * always. A null message is logged as "null" (Log itself refuses null).
 */
public class Logger {

    public static boolean debugEnabled = true;

    private static final String TAG = "HotUpdate";

    public static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logException(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
