/*
 * Shows a short toast with a custom layout at the top of the screen. The work is posted to a
 * handler and runs 50 ms later.
 */
package com.app.commom_ky.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.commom_ky.utils.ResUtil;

public class ToastUtil {

    /**
     * Shared by all calls: the Toast is created with the first non-null context, and each later
     * call replaces its view.
     */
    private static Toast toast;
    private static Handler handler;

    public static void showToast(final Context context, final String msg, final String userPhoto) {
        if (context == null) return;
        if (toast == null) {
            toast = new Toast(context);
        }
        if (handler == null) {
            // A Handler built with no arguments binds to the calling thread's Looper. The first
            // call must therefore come from a thread that has one, and every later post runs
            // there.
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View rootView = LayoutInflater.from(context.getApplicationContext()).inflate(ResUtil.getLayoutId("ky_enter_game_toast_layout"), null);

                TextView msgTV = rootView.findViewById(ResUtil.getId("toast_user_tv"));
                msgTV.setText(msg);
                toast.setView(rootView);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        },50);
    }

}
