/*
 * Runs the email step of password recovery: the page shows the bound address, asks the presenter
 * to mail a code, and checks the code the user types. newInstance stores the arguments in a
 * bundle, and initViews reads them back after attach has inflated the layout, so the click
 * handlers can use the fields only after attach. The presenter answers through onStatusChanged.
 * Status 1 starts a 60-second countdown on the send button and shows a toast. Status 6 pushes
 * NewPwdFragment with type 2, the trimmed code and the stored userName, authToken and findPwdMode.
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

public class EmailCodeFragment extends BasePage implements View.OnClickListener, StatusCallback {

    /**
     * Set in attach; initViews looks up every child view inside it, so it must be assigned first.
     */
    View rootView;

    private EditText codeInput;
    private TextView sendCodeButton;

    private String authToken;
    private String userName;
    private boolean findPwdMode;
    /**
     * Created in initViews with this page as its callback, so its results come back through
     * onStatusChanged.
     */
    private BindPhonePresenter presenter;

    /**
     * Kept so a repeat send can stop the running timer before a new one starts; it stays null
     * until the first status 1.
     */
    private CountDownTimer countDownTimer;

    public EmailCodeFragment(DialogHost host) {
        super(host);
    }

    /**
     * The user name is stored under "offset". initViews reads it back into the userName field.
     */
    public static EmailCodeFragment newInstance(
            DialogHost host,
            String authToken,
            String email,
            String userName,
            boolean findPwdMode) {
        EmailCodeFragment fragment = new EmailCodeFragment(host);
        Bundle bundle = new Bundle();
        bundle.putString("auth_token", authToken);
        bundle.putString("email", email);
        bundle.putString("offset", userName);
        bundle.putBoolean("isFindPwd", findPwdMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The timer runs 60000 ms in 1000 ms ticks. Each tick shows the whole seconds left by integer
     * division, so 59,400 ms shows 59 followed by the unit string.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel(); // the countdown of a code sent before
        }
        // Grey text marks the countdown; onFinish restores the send text and the accent color.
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
        // The view is added to the container before initViews, which needs rootView to find its
        // children.
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayoutId("ky_fragment_find_pwd_email"));
        container.addView(rootView);
        initViews();
    }

    @Override
    public void onStatusChanged(int status) {
        // Any status other than 1 or 6 has no effect here.
        switch (status) {
            case 1:
                startCountDown();
                showToast(ResUtil.getStringId("ky_get_code_success"));
                break;
            case 6:
                // The code is read from the input when status 6 arrives and is trimmed before it
                // is passed on. findPwdMode is forwarded so the next page picks its title and
                // success dialog from it.
                pushPage(NewPwdFragment.newInstance(host, 2, userName, authToken, codeInput.getText().toString().trim(), findPwdMode));
                break;
        }
    }

    /**
     * A missing arguments bundle leaves authToken and userName null, leaves the email label empty,
     * and keeps findPwdMode false.
     */
    public void initViews() {
        presenter = new BindPhonePresenter(this);
        String email = "";
        if (getArguments() != null) {
            authToken = getArguments().getString("auth_token", "");
            userName = getArguments().getString("offset", "");
            email = getArguments().getString("email", "");
            findPwdMode = getArguments().getBoolean("isFindPwd", false);
        }
        rootView.findViewById(ResUtil.getId("ky_button_next")).setOnClickListener(this);
        TextView bindEmail = (TextView) rootView.findViewById(ResUtil.getId("ky_text_bind_email"));
        sendCodeButton = (TextView) rootView.findViewById(ResUtil.getId("ky_button_send_code"));
        codeInput = (EditText) rootView.findViewById(ResUtil.getId("ky_edit_code_input"));
        bindEmail.setText(email);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch checks the throttle on its own, so a fast second click on either button is
        // dropped before any presenter call.
        if (id == ResUtil.getId("ky_button_next")) {
            if (ClickThrottle.isFastClick()) return;
            // Verification sends the trimmed code together with userName and authToken.
            presenter.verifyEmailCode(3, codeInput.getText().toString().trim(), userName, authToken);
        } else if (id == ResUtil.getId("ky_button_send_code")) {
            if (ClickThrottle.isFastClick()) return;
            // Sending uses the stored userName and authToken plus findPwdMode. A status 1 reply
            // restarts the countdown even if one is still running.
            presenter.sendEmailCodeWithToken(userName, authToken, findPwdMode);
        }
    }
}
