/*
 * Offers confirm and cancel buttons in a centered 320 by 206 dp window. Confirm shows a
 * LoginHomeActivity built with code 10008 and then dismisses, while cancel only dismisses.
 * onCreate inflates the layout before wiring the buttons, and the back key is consumed, so it does
 * not close the dialog.
 */
package com.app.login_ky.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.utils.ScreenUtil;
import com.app.login_ky.ui.LoginHomeActivity;

/**
 * 弹框
 */
public class UpgradeDialog extends Dialog implements DialogInterface.OnDismissListener {

    Activity activity;

    public UpgradeDialog(Activity context) {
        super(context, ResUtil.getStyle("dialog"));
        this.activity = context;
        // The dialog registers itself as its own dismiss listener, so onDismiss runs after each
        // dismissal, including both button paths.
        this.setOnDismissListener(this);
    }

    private void initViews() {
        //弹框取消按钮
        Button cancelBtn = (Button) findViewById(ResUtil.getId("ky_button_cancel"));
        //弹框确认按钮
        Button confirmBtn = (Button) findViewById(ResUtil.getId("ky_button_confirm"));

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored activity, not the dialog, as the new view's host, and shows it
                // before this dialog is dismissed.
                new LoginHomeActivity(activity, 10008).show();
                dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout("ky_activity_dialog_upgrade"));
        initViews();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() so the width and height replace those the window was shown
        // with; the dp values are converted against the activity.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.dpToPx(activity, 320);
        params.height = ScreenUtil.dpToPx(activity, 206);
        getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
