/*
 * Page inside a DialogHost where the user binds an email to the account by entering the email, a
 * verification code and a password. It asks BindPhonePresenter to send a code and
 * UpdatePwdPresenter to bind, and it acts as the view for both. onStatusChanged receives status 1,
 * shows the code-sent toast and starts a 60-second resend countdown. showBindStatus receives
 * status 1 after binding, shows a success dialog and closes the host. Views exist only after
 * attach, which inflates the layout and then wires the listeners.
 */
package com.app.login_ky.ui.bindemail;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.storage.LoginCache;
import com.app.login_ky.ui.bind.UpdatePwdPresenter;
import com.app.login_ky.ui.bind.view.BindStatusView;
import com.app.login_ky.ui.dialog.HintDialog;
import com.app.login_ky.ui.callback.StatusCallback;
import com.app.login_ky.ui.bind.presenter.BindPhonePresenter;

public class BindEmailFragment extends BaseActivityDelegate implements View.OnClickListener, StatusCallback, BindStatusView {

    /**
     * Set by attach, and every findViewById in initViews depends on it.
     */
    View rootView;
    private TextView sendCodeButton;
    private EditText emailInput;
    private EditText codeInput;
    private EditText pwdInput;
    /**
     * Holds the running resend countdown so that a new send can cancel it first.
     */
    private CountDownTimer countDownTimer;

    private BindPhonePresenter codePresenter;
    private UpdatePwdPresenter bindPresenter;
    private ImageView showPwdIcon;
    /**
     * True while the password field shows plain text, flipped by the eye icon.
     */
    private boolean pwdVisible = false;

    public BindEmailFragment(DialogHost host) {
        super(host);
    }

    public static BindEmailFragment newInstance(DialogHost host) {
        BindEmailFragment fragment = new BindEmailFragment(host);
        Bundle bundle = new Bundle();
        // The arguments bundle stays empty because the page takes no parameters.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void attach(ViewGroup container) {
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayoutId("ky_fragment_bind_email"));
        container.addView(rootView);
        // initViews needs rootView, so it must follow inflation.
        initViews();
    }

    @Override
    public void onStatusChanged(int newStatus) {
        // Status 1 from the code presenter triggers the countdown, and other statuses are ignored.
        if(newStatus == 1){
            startCountDown();
            showToast(ResUtil.getStringId("ky_get_code_success"));
        }
    }

    public void initViews() {
        // Both presenters take this page as their view, so their callbacks land in onStatusChanged
        // and showBindStatus.
        codePresenter = new BindPhonePresenter(this);
        bindPresenter = new UpdatePwdPresenter(this);
        rootView.findViewById(ResUtil.getViewId("ky_button_back")).setOnClickListener(this);
        rootView.findViewById(ResUtil.getViewId("ky_button_close")).setOnClickListener(this);

        rootView.findViewById(ResUtil.getViewId("ky_button_login")).setOnClickListener(this);
        sendCodeButton = (TextView) rootView.findViewById(ResUtil.getViewId("ky_button_send_code"));
        emailInput = (EditText) rootView.findViewById(ResUtil.getViewId("ky_edit_email_input"));
        codeInput = (EditText) rootView.findViewById(ResUtil.getViewId("ky_edit_code_input"));
        pwdInput = (EditText) rootView.findViewById(ResUtil.getViewId("ky_edit_pwd_input"));
        showPwdIcon = (ImageView) rootView.findViewById(ResUtil.getViewId("ky_image_show_hidden_pwd"));


        sendCodeButton.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getViewId("ky_button_back")) {
            goBack();
        } else if (id == ResUtil.getViewId("ky_button_close")) {
            host.cancelAndDismiss();
        } else if (id == ResUtil.getViewId("ky_button_send_code")) {
            // Rapid repeat taps are dropped so that only one code request goes out.
            if (ClickThrottle.isFastClick()) {
                return;
            }
            //未升级账号与已升级账号使用不同的验证码类型
            if(LoginCache.isNotUpgraded()){
                codePresenter.sendEmailCode(emailInput.getText().toString().trim(), 6);
            }else{
                codePresenter.sendEmailCode(emailInput.getText().toString().trim(), 4);
            }
        } else if (id == ResUtil.getViewId("ky_button_login")) {
            if (ClickThrottle.isFastClick()) {
                return;
            }
            // The email is sent as the username, and the presenter does the checking and encoding.
            bindPresenter.bindAccount(emailInput.getText().toString().trim(), pwdInput.getText().toString().trim(), codeInput.getText().toString().trim());
        } else if (id == ResUtil.getViewId("ky_image_show_hidden_pwd")) {
            if(pwdVisible){
                showPwdIcon.setBackgroundResource(ResUtil.getDrawableId("ky_pwd_hidden_selector"));
                pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                pwdVisible = false;
            }else{
                showPwdIcon.setBackgroundResource(ResUtil.getDrawableId("ky_pwd_visible_selector"));
                pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                pwdVisible = true;
            }
            // After either toggle branch, the cursor is placed at the end of the text.
            pwdInput.setSelection(pwdInput.getText().length());

        }
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel(); // the countdown of a code sent before
        }
        // The button is only recoloured during the countdown, not disabled, so taps still reach
        // the throttle and the presenter.
        sendCodeButton.setTextColor(ContextCompat.getColor(activity, ResUtil.getColorId("ky_color_c8b090_50")));
        // The timer runs 60000 ms with a tick every 1000 ms. The label uses whole seconds left, so
        // 59500 ms shows 59 followed by the seconds unit.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeButton != null) {

                    String timerString = millisUntilFinished / 1000 + activity.getString(ResUtil.getStringId("ky_unit_second"));
                    sendCodeButton.setText(timerString);
                }
            }

            @Override
            public void onFinish() {
                // On finish, the resend text and the normal colour are restored.
                if (sendCodeButton != null) {
                    sendCodeButton.setText(activity.getString(ResUtil.getStringId("ky_login_second_code_send")));
                    sendCodeButton.setTextColor(ContextCompat.getColor(activity, ResUtil.getColorId("ky_color_eec883")));
                }
            }
        }.start();
    }

    @Override
    public void showBindStatus(int status) {
        // Only status 1 is handled, and the success dialog is shown before the host is dismissed.
        if (status == 1) {   //绑定账号成功
            new HintDialog(activity, 5,activity.getString(ResUtil.getStringId("ky_upgrade_bind_account")), activity.getString(ResUtil.getStringId("ky_upgrade_bind_account_success")),
                    activity.getString(ResUtil.getStringId("ky_play_game_continue"))).show();
            host.cancelAndDismiss();
        }
    }
}
