package com.app.commom_ky.utils;

import android.content.Context;

import com.app.commom_ky.prefs.PrefsStore;

import java.util.UUID;

/**
 * The app's package, channel and screen size, and an id made once for this install.
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The channel meta-data value, or "" when none is set. */
    public String getChannel(Context context) {
        return NetworkInfo.getMetaText(context, "KY_CHANNEL");
    }

    /** A random id made on first use and kept with the SDK's settings. */
    public synchronized String getUuid(Context context) {
        String uuid = PrefsStore.getString("ky_device_uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            PrefsStore.putString("ky_device_uuid", uuid);
        }
        return uuid;
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
