/*
 * Registers a new email account. The player enters an email, requests a verification code, enters
 * the code and a password, and must tick the agreement box before registering. The code request
 * goes through BindPhonePresenter.sendEmailCode and reports back through onStatusChanged, where
 * status 1 starts a 60-second countdown on the send-code label. Registration goes through
 * LoginPresenter.register, and showLoginSuccess shows a toast and a success dialog, then closes
 * the host. The close button instead reports a cancelled login through LoginResultDispatcher
 * before closing.
 */
package com.app.login_ky.ui.usercenter.account;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.ui.ToastUtil;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.manager.LoginResultDispatcher;
import com.app.login_ky.ui.bind.presenter.BindPhonePresenter;
import com.app.login_ky.ui.callback.StatusCallback;
import com.app.login_ky.ui.dialog.HintDialog;
import com.app.login_ky.ui.presenter.LoginPresenter;
import com.app.login_ky.ui.login.view.AccountCodeView;

public class RegisterFragment extends BaseActivityDelegate  implements View.OnClickListener, AccountCodeView, StatusCallback {

    View rootView;

    private ImageView pwdToggleIcon;

    /**
     * Whether the password is shown in plain text. It starts hidden and is flipped by the eye icon
     * in onClick.
     */
    private boolean pwdVisible = false;

    private LoginPresenter registerPresenter;

    private TextView sendCodeText;
    private EditText pwdInput;
    private EditText emailInput;
    private EditText codeInput;
    private CheckBox agreeCheckBox;
    /**
     * Holds the running countdown. It is replaced each time a code is sent, so at most one
     * countdown updates the label.
     */
    private CountDownTimer countDownTimer;
    private BindPhonePresenter sendCodePresenter;

    public RegisterFragment(DialogHost host) {
        super(host);
    }

    public static RegisterFragment newInstance(DialogHost host) {
        RegisterFragment fragment = new RegisterFragment(host);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Greys the label and ticks once per second for 60 seconds. For example, with 42 500 ms left
     * the label reads 42 followed by the seconds unit, because integer division drops the
     * remainder. On finish it restores the resend text and the highlight colour.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel(); // the countdown of a code sent before
        }
        sendCodeText.setTextColor(ContextCompat.getColor(activity, ResUtil.color("ky_color_7b7b7b")));
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                // sendCodeText is only assigned in initViews, so the timer callbacks check it
                // before writing.
                if (sendCodeText != null) {
                    sendCodeText.setText(activity.getString(ResUtil.string("ky_login_second_code_send")));
                    sendCodeText.setTextColor(ContextCompat.getColor(activity, ResUtil.color("ky_color_eec883")));
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeText != null) {
                    String txt = millisUntilFinished / 1000 + activity.getString(ResUtil.string("ky_unit_second"));
                    sendCodeText.setText(txt);
                }

            }
        }.start();
    }

    @Override
    public void attach(ViewGroup container) {
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.layout("ky_fragment_register"));
        container.addView(rootView);
        initViews();
    }

    /**
     * Shows a toast naming the account and its type, then the registration success dialog, then
     * closes the host.
     */
    @Override
    public void showLoginSuccess(String showName, String accountType) {
        //弹窗显示成功注册
        ToastUtil.showToast(activity, showName, accountType);
        new HintDialog(activity, 4, activity.getString(ResUtil.string("ky_login_register")),
                activity.getString(ResUtil.string("ky_register_success")), activity.getString(ResUtil.string("ky_play_game"))).show();
        host.cancelAndDismiss();
    }

    /**
     * Required by AccountCodeView; this page does nothing here.
     */
    @Override
    public void showLoginPage() {
    }

    /**
     * 定时器
     */
    @Override
    public void onStatusChanged(int status) {
        // Only status 1 starts the countdown and shows the code-sent toast. Other statuses are
        // ignored, which leaves the label as it was.
        if (status == 1) {
            startCountDown();
            showToast(ResUtil.string("ky_get_code_success"));
        }
    }

    public void initViews() {
        sendCodePresenter = new BindPhonePresenter(this);
        registerPresenter = new LoginPresenter(this);
        rootView.findViewById(ResUtil.id("ky_button_back")).setOnClickListener(this);
        rootView.findViewById(ResUtil.id("delete_bt")).setOnClickListener(this);
        rootView.findViewById(ResUtil.id("ky_button_login")).setOnClickListener(this);
        sendCodeText = (TextView) rootView.findViewById(ResUtil.id("ky_text_send_code"));
        emailInput = (EditText) rootView.findViewById(ResUtil.id("ky_edit_email_input"));
        codeInput = (EditText) rootView.findViewById(ResUtil.id("ky_edit_code_input"));
        pwdInput = (EditText) rootView.findViewById(ResUtil.id("ky_edit_pwd_input"));
        agreeCheckBox = (CheckBox) rootView.findViewById(ResUtil.id("ky_checkbox_agree"));
        pwdToggleIcon = (ImageView) rootView.findViewById(ResUtil.id("ky_image_show_hidden_pwd"));
        TextView agreedText = (TextView) rootView.findViewById(ResUtil.id("ky_text_user_agreed"));
        // setFlags replaces all paint flags, so anti-aliasing has to be turned on again right
        // after the underline is set.
        agreedText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreedText.getPaint().setAntiAlias(true);
        agreedText.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        pwdToggleIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ResUtil.id("ky_button_back")) {
            goBack();
        } else if (vId == ResUtil.id("delete_bt")) {
            // ClickThrottle drops rapid repeat taps, so a double tap cannot report the cancel
            // twice.
            if (ClickThrottle.isFastClick())
                return;

            // The close is reported as a login failure with code 20002 and the cancel text before
            // the dialog is dismissed.
            LoginResultDispatcher.notifyLoginFailure(20002,
                    activity.getString(ResUtil.string("ky_user_cancel")));

            host.cancelAndDismiss();
        } else if (vId == ResUtil.id("ky_text_send_code")) {
            if (ClickThrottle.isFastClick())
                return;
            // The trimmed email is passed with the argument 5. An empty field is passed on as it
            // is, and the presenter decides what to do with it.
            sendCodePresenter.sendEmailCode(emailInput.getText().toString().trim(),5);
        } else if (vId == ResUtil.id("ky_text_user_agreed")) {
            // 查看协议界面
            pushPage(UserProtocolFragment.newInstance(host));
        } else if (vId == ResUtil.id("ky_button_login")) {
            if (ClickThrottle.isFastClick())
                return;
            // Registration runs only with the agreement box ticked; otherwise the player just gets
            // a toast and nothing is sent.
            if (agreeCheckBox.isChecked()) {
                registerPresenter.register(emailInput.getText().toString().trim(), pwdInput.getText().toString().trim(), codeInput.getText().toString().trim());
            } else {
                showToast(ResUtil.string("ky_register_agree_uncheck"));
            }
        } else if (vId == ResUtil.id("ky_image_show_hidden_pwd")) {
            // Both branches set SANS_SERIF after changing the input type, so the hidden and shown
            // password use the same font.
            if (pwdVisible) {
                pwdVisible = false;
                pwdToggleIcon.setBackgroundResource(ResUtil.selector("ky_pwd_hidden_selector"));
                pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                pwdInput.setTypeface(Typeface.SANS_SERIF);
            } else {
                pwdVisible = true;
                pwdToggleIcon.setBackgroundResource(ResUtil.selector("ky_pwd_visible_selector"));
                pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                pwdInput.setTypeface(Typeface.SANS_SERIF);
            }
            // 光标移到末尾
            pwdInput.setSelection(pwdInput.getText().length());
        }
    }

}
