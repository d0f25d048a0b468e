package com.app.pay_ky.base;

import android.app.Activity;

import com.app.commom_ky.ui.SendDialog;
import com.app.commom_ky.utils.LoadingManager;

/**
 * The pay pages' host: the SDK's loading dialog while an order is made, a send dialog while a
 * purchase is delivered.
 */
public class PayBaseActivity extends Activity {

    private SendDialog sendDialog;

    public void showLoadingView() {
        LoadingManager.getInstance().show(this);
    }

    public void dismissLoadView() {
        LoadingManager.getInstance().dismiss();
    }

    public void showSendLoadingDailog() {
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
}
