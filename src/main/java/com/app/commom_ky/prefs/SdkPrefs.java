package com.app.commom_ky.prefs;

/**
 * The SDK settings (server configuration and switches), kept in PrefsStore's file.
 */
public class SdkPrefs extends PrefsStore {

    /** The stored text, or "" when there is none. */
    public static String get(String key) {
        return getString(key, "");
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
