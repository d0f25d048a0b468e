package com.app.commom_ky.utils;

import android.app.Activity;

/**
 * Makes the game's activity known as the one in front, also when it started before the SDK did.
 */
public class ActivityUtil {
    public static void register(Activity activity) {
        if (activity != null) {
            ActivityTracker.setCurrentActivity(activity);
        }
    }
}
