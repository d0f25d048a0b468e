package com.app.commom_ky.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Values the app sets as &lt;meta-data&gt; of its &lt;application&gt; (see AndroidManifest.xml),
 * and the device's id and name.
 */
public class NetworkInfo {

    /** The meta-data value as text, or null when it is not set. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getMetaValue(Context context, String key) {
        return getMetaData(context, key);
    }

    /** The meta-data value as text, or "" when it is not set. */
    public static String getMetaText(Context context, String key) {
        String value = getMetaData(context, key);
        return value == null ? "" : value;
    }

    /** The release channel; "null" when the app sets none. */
    public static String getChannelValue(Context context) {
        return String.valueOf(getMetaData(context, "KY_CHANNEL"));
    }

    public static String getNaverClientId(Context context) {
        return getMetaText(context, "KY_NAVER_CLIENT_ID");
    }

    public static String getNaverClientSecret(Context context) {
        return getMetaText(context, "KY_NAVER_CLIENT_SECRET");
    }

    public static String getNaverClientName(Context context) {
        return getMetaText(context, "KY_NAVER_CLIENT_NAME");
    }

    public static String getGoogleServerClientId(Context context) {
        return getMetaText(context, "KY_GOOGLE_SERVER_CLIENT_ID");
    }

    public static String getLineChannelId(Context context) {
        return getMetaText(context, "KY_LINE_CHANNEL_ID");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }
}
