/*
 * First step of changing a password with the current one. The user types the existing password,
 * BindPhonePresenter checks it, and when the check reports status 5 the page pushes NewPwdFragment
 * carrying that password. The value is captured in checkedPwd when Next is pressed, so later edits
 * to the field do not change what is passed on. An icon toggles whether the field shows its text.
 */
package com.app.login_ky.ui.updatepwd;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.ui.findpwd.NewPwdFragment;
import com.app.login_ky.ui.callback.StatusCallback;
import com.app.login_ky.ui.bind.presenter.BindPhonePresenter;

public class PwdInputFragment extends BaseActivityDelegate implements View.OnClickListener, StatusCallback {
    View rootView;

    private BindPhonePresenter pwdPresenter;
    private EditText pwdInput;
    private String checkedPwd; // the password sent to be checked
    private ImageView showPwdIcon;
    private boolean pwdVisible = false;

    public PwdInputFragment(DialogHost host) {
        super(host);
    }

    public static PwdInputFragment newInstance(DialogHost host) {
        PwdInputFragment fragment = new PwdInputFragment(host);
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void attach(ViewGroup container) {
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayoutId("ky_fragment_update_pwd_pwd"));
        container.addView(rootView);
        initViews();
    }

    @Override
    public void onStatusChanged(int newStatus) {
        // The password that was checked is passed on, whatever the field holds now.
        if (newStatus == 5) {
            // Any status other than 5 does nothing.
            pushPage(NewPwdFragment.newInstance(host, 1, "", "", checkedPwd,false));
        }
    }

    public void initViews() {
        pwdPresenter = new BindPhonePresenter(this);

        pwdInput = (EditText) rootView.findViewById(ResUtil.getViewId("ky_edit_pwd_input"));

        Button next = (Button) rootView.findViewById(ResUtil.getViewId("ky_button_next"));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are ignored so that only one check goes out.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // The input is trimmed first, so leading and trailing spaces are neither checked
                // nor passed on.
                checkedPwd = pwdInput.getText().toString().trim();
                pwdPresenter.checkPassword(checkedPwd);
            }
        });

        showPwdIcon = (ImageView) rootView.findViewById(ResUtil.getViewId("ky_image_show_hidden_pwd"));
        showPwdIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getViewId("ky_image_show_hidden_pwd")) {
            if(pwdVisible){
                showPwdIcon.setBackgroundResource(ResUtil.getDrawableId("ky_pwd_hidden_selector"));
                pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // The typeface is set again after each input-type change so that hidden and
                // visible text use the same font.
                pwdInput.setTypeface(Typeface.SANS_SERIF);
                pwdVisible = false;
            }else{
                showPwdIcon.setBackgroundResource(ResUtil.getDrawableId("ky_pwd_visible_selector"));
                pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                pwdInput.setTypeface(Typeface.SANS_SERIF);
                pwdVisible = true;
            }
            // The cursor is placed at the end of the text after the toggle.
            pwdInput.setSelection(pwdInput.getText().length());

        }
    }
}
