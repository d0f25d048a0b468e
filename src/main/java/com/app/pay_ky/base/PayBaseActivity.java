package com.app.pay_ky.base;

import android.app.Activity;
import android.widget.Toast;

import com.app.commom_ky.ui.LoadingDialog;
import com.app.commom_ky.ui.SendDialog;

/**
 * The pay pages' host: a loading dialog while an order is made, a send dialog while a purchase is
 * delivered, and toasts.
 */
public class PayBaseActivity extends Activity {

    private LoadingDialog loadingDialog;
    private SendDialog sendDialog;

    public void showLoadingView() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).setCancelable(false).build();
        }
        loadingDialog.show();
    }

    public void dismissLoadView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showSendLoadingDailog() {
        if (isFinishing()) {
            return;
        }
        if (sendDialog == null) {
            sendDialog = new SendDialog.Builder(this).setCancelable(false).build();
        }
        sendDialog.show();
    }

    public void dismissSendLoadingDialog() {
        if (sendDialog != null && sendDialog.isShowing()) {
            sendDialog.dismiss();
        }
    }

    public void showToast(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        dismissLoadView();
        dismissSendLoadingDialog();
        super.onDestroy();
    }
}
