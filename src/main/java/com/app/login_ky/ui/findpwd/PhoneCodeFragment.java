/*
 * Runs the phone step of password recovery: the page shows the bound email and phone, asks the
 * presenter to text a code, and checks the code the user enters. initViews, called from attach
 * after the layout is inflated, copies the arguments into fields and wires the Next and send
 * buttons. Results arrive in onStatusChanged. Status 1 starts a 60-second countdown on the send
 * button and shows a toast. Status 6 opens NewPwdFragment with the trimmed code, the token and the
 * flag.
 */
package com.app.login_ky.ui.findpwd;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.commom_ky.dialog.BasePage;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.ui.callback.StatusCallback;
import com.app.login_ky.ui.bind.presenter.BindPhonePresenter;

public class PhoneCodeFragment extends BasePage implements View.OnClickListener, StatusCallback {

    View rootView;

    private EditText codeInput;
    private TextView sendCodeButton;

    private String authToken;
    /**
     * Used only when status 6 forwards it to NewPwdFragment; neither presenter call reads it.
     */
    private String userName;
    private boolean findPwdMode = false;

    private BindPhonePresenter presenter;

    /**
     * Kept so a repeat send cancels the old timer before a new one starts.
     */
    private CountDownTimer countDownTimer;

    public PhoneCodeFragment(DialogHost host) {
        super(host);
    }

    public static PhoneCodeFragment newInstance(
            DialogHost host, String authToken, String phone,
            String email, String userName, boolean findPwdMode) {
        PhoneCodeFragment fragment = new PhoneCodeFragment(host);
        Bundle bundle = new Bundle();
        bundle.putString("auth_token", authToken);
        bundle.putString("phone", phone);
        bundle.putString("email", email);
        bundle.putString("offset", userName);
        bundle.putBoolean("isFindPwd", findPwdMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Counts down 60 s in 1 s ticks, and the label shows millisUntilFinished / 1000, so 30,800 ms
     * shows 30 and the unit string. The button turns grey during the count and gets back its send
     * text and accent color in onFinish. Clicks are still handled the whole time, held back only
     * by ClickThrottle.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel(); // the countdown of a code sent before
        }
        sendCodeButton.setTextColor(ContextCompat.getColor(activity, ResUtil.getColorId("ky_color_7b7b7b")));
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeButton != null) {
                    String second = millisUntilFinished /1000 + activity.getString(ResUtil.getStringId("ky_unit_second"));
                    sendCodeButton.setText(second);
                }
            }

            @Override
            public void onFinish() {
                if (sendCodeButton != null) {
                    sendCodeButton.setText(activity.getString(ResUtil.getStringId("ky_login_second_code_send")));
                    sendCodeButton.setTextColor(ContextCompat.getColor(activity, ResUtil.getColorId("ky_color_eec883")));
                }
            }
        }.start();
    }

    @Override
    public void attach(ViewGroup container) {
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayoutId("ky_fragment_find_pwd_phone"));
        container.addView(rootView);
        initViews();
    }

    @Override
    public void onStatusChanged(int status) {
        // Any other status does nothing here.
        switch (status) {
            case 1:
                startCountDown();
                showToast(ResUtil.getStringId("ky_get_code_success"));
                break;
            case 6:
                // Type 3 marks the phone path, where the email page passes 2. The user name is passed
                // through unchanged.
                pushPage(NewPwdFragment.newInstance(host, 3, userName, authToken, codeInput.getText().toString().trim(), findPwdMode));
                break;
        }
    }

    public void initViews() {
        presenter = new BindPhonePresenter(this);
        // Both labels show empty text when no arguments are set.
        String phone = "", email = "";
        if (getArguments() != null) {
            authToken = getArguments().getString("auth_token", "");
            userName = getArguments().getString("offset", "");
            phone = getArguments().getString("phone", "");
            email = getArguments().getString("email", "");
            findPwdMode = getArguments().getBoolean("isFindPwd", false);
        }
        rootView.findViewById(ResUtil.getId("ky_button_next")).setOnClickListener(this);
        TextView bindEmail = (TextView) rootView.findViewById(ResUtil.getId("ky_text_bind_email"));
        TextView bindPhone = (TextView) rootView.findViewById(ResUtil.getId("ky_text_bind_phone"));
        sendCodeButton = (TextView) rootView.findViewById(ResUtil.getId("ky_button_send_code"));
        codeInput = (EditText) rootView.findViewById(ResUtil.getId("ky_edit_code_input"));
        bindEmail.setText(email);
        bindPhone.setText(phone);
        // Only Next and the send button get listeners; the email and phone labels only display
        // text.
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId("ky_button_next")) {
            if (ClickThrottle.isFastClick()) return;
            // An empty string is passed where the email page passes userName.
            presenter.verifyPhoneCode(3, codeInput.getText().toString().trim(), "", authToken);
        } else if (id == ResUtil.getId("ky_button_send_code")) {
            if (ClickThrottle.isFastClick()) return;
            // Sending needs only authToken, while the email page also passes userName and
            // findPwdMode.
            presenter.sendPhoneCodeWithToken(authToken);
        }
    }
}
