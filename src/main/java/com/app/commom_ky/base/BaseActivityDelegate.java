package com.app.commom_ky.base;

import com.app.commom_ky.base.callback.MvpView;
import com.app.commom_ky.dialog.BasePage;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.utils.LoadingManager;

import android.widget.Toast;

/**
 * A page of an SDK dialog that is also a presenter's view: loading dialog and toasts on the host's
 * activity (the rest as MvpView's defaults).
 */
public abstract class BaseActivityDelegate extends BasePage implements MvpView {

    public BaseActivityDelegate(DialogHost host) {
        super(host);
    }

    @Override
    public void showLoadingView() {
        LoadingManager.getInstance().show(activity);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
