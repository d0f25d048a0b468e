/*
 * Shows the message as a short toast on the given context.
 */
package com.app.commom_ky.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A plain short toast.
 */
public class ToastUtils {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
