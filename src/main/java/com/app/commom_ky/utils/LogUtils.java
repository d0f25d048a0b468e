package com.app.commom_ky.utils;

import android.util.Log;

/**
 * The SDK's log, under the tag "KySdk".
 */
public class LogUtils {
    public static void log(String msg) {
        Log.d("KySdk", String.valueOf(msg));
    }
}
