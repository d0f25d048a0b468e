package com.app.commom_ky.base.callback;

import android.widget.Toast;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.utils.ActivityTracker;
import com.app.commom_ky.utils.LoadingManager;

/**
 * What a presenter calls on its view. The defaults work on the top activity, so pages that do not
 * define them still show a loading dialog and toasts.
 */
public interface MvpView {

    default void showLoadingView() {
        LoadingManager.getInstance().show(ActivityTracker.getTopActivity());
    }

    default void dismissLoadView() {
        LoadingManager.getInstance().dismiss();
    }

    default void showToast(String msg) {
        Toast.makeText(AppContext.context, msg, Toast.LENGTH_SHORT).show();
    }

    default void showToast(int resId) {
        showToast(AppContext.context.getString(resId));
    }

    default void showError(String msg) {
        showToast(msg);
    }

    /** A login step failed; views that offer another way in override it. */
    default void onLoginFailed() {
    }
}
