/*
 * Turns a dp value into pixels at the screen's density, rounded to nearest.
 */
package com.app.commom_ky.utils;

import android.content.Context;

public class ScreenUtil {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
