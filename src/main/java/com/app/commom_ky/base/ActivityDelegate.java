package com.app.commom_ky.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.app.commom_ky.dialog.BaseDialog;
import com.app.commom_ky.dialog.PageView;

/**
 * A dialog over the game's activity that hosts a stack of SDK pages (login, user center).
 */
public class ActivityDelegate extends BaseDialog {

    /** True while LoadingManager shows its loading dialog. */
    public static boolean loadingShown;

    public ActivityDelegate(Activity activity) {
        super(activity);
    }

    public void initViews() {
    }

    public void detach() {
    }

    public void addPage(ViewGroup container, PageView pageView) {
        showPage(container, pageView);
    }

    @Override
    public void onDismissed() {
        detach();
    }
}
