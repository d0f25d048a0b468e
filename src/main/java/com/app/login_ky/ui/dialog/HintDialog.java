/*
 * Shows a fixed-size, centered prompt with a title, a message and one confirm button, and the int
 * type given at construction decides what that button does. The constructor only stores values.
 * onCreate inflates the layout before wiring the views, and show() resizes the window after it
 * appears. The back key does not close it.
 */
package com.app.login_ky.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.utils.ScreenUtil;
import com.app.login_ky.manager.LoginResultDispatcher;
import com.app.login_ky.ui.LoginHomeActivity;

/**
 * 弹框
 */
public class HintDialog extends Dialog {

    Activity activity;
    String title;
    String content;
    String buttonText;
    int type;


    public HintDialog(Activity context, int type, String title,String content, String buttonText) {
        super(context, ResUtil.getStyle("dialog"));
        this.activity = context;
        this.type = type;
        this.content = content;
        this.buttonText = buttonText;
        this.title = title;
    }

    /**
     * Must run after setContentView, because the three views are looked up in the inflated layout
     * and would be null before it.
     */
    private void initViews() {
        //弹框标题
        TextView titleTv = (TextView) findViewById(ResUtil.getId("ky_text_title"));
        //弹框说明
        TextView contentTv = (TextView) findViewById(ResUtil.getId("ky_text_content"));
        //弹框确认按钮
        Button confirmBtn = (Button) findViewById(ResUtil.getId("ky_button_confirm"));

        titleTv.setText(title);
        contentTv.setText(content);
        confirmBtn.setText(buttonText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //type 6 and unlisted types keep the dialog open
                if(type == 1){
                    new LoginHomeActivity(activity,10001).show();
                }else if(type == 6){
                    return;
                }else if(type == 4 || type ==2 || type ==3 || type ==5){
                    LoginResultDispatcher.notifyLoginSuccessIfAny();

                }else if(type != 8){
                    return;
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout("ky_activity_hint"));
        initViews();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true for back without calling super keeps the Dialog's default back handling
        // from running, so back leaves it open. Every other key returns false.
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so that the shown window takes 320 by 206 dp, converted to
        // pixels for the host activity.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.dpToPx(activity,320);
        params.height = ScreenUtil.dpToPx(activity,206);
        getWindow().setAttributes(params);
    }
}
