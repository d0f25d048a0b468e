/*
 * Opens the SDK's private preferences file on each call and reads or writes string values in it.
 */
package com.app.commom_ky.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.commom_ky.AppContext;

/**
 * The SDK's SharedPreferences file ("ky_sdk"), holding the login state (LoginCache).
 */
public class PrefsStore {

    static SharedPreferences prefs() {
        // MODE_PRIVATE keeps the file readable only by this app; AppContext.context must be set
        // before any call.
        return AppContext.context.getSharedPreferences("ky_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but a getString right after already sees the new
        // value.
        prefs().edit().putString(key, value).apply();
    }
}
