/*
 * Keeps at most one loading dialog at a time and mirrors its state in
 * ActivityDelegate.loadingShown.
 */
package com.app.commom_ky.utils;

import android.app.Activity;

import com.app.commom_ky.base.ActivityDelegate;
import com.app.commom_ky.ui.LoadingDialog;

/**
 * The one loading spinner of the SDK (ui.LoadingDialog); ActivityDelegate.loadingShown tells
 * whether it is up.
 */
public class LoadingManager {

    private static final LoadingManager INSTANCE = new LoadingManager();

    private LoadingDialog dialog;

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        // Closing any earlier dialog first keeps a single spinner up and resets the flag.
        dismiss();
        // With no usable activity nothing is shown, and the flag stays false from dismiss.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is not cancelable, so it stays up until dismiss or hide is called.
        dialog = new LoadingDialog.Builder(activity).setCancelable(false).build();
        dialog.show();
        ActivityDelegate.loadingShown = true;
    }

    public void hide() {
        dismiss();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The dialog is cleared even when it was not showing, so a stale reference is never
        // dismissed twice.
        dialog = null;
        ActivityDelegate.loadingShown = false;
    }
}
