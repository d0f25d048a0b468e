package com.app.login_ky.ui.login.view;

import com.app.commom_ky.base.callback.MvpView;

/**
 * View callbacks for a code screen: a resend request, and a submitted code with its data string.
 */
public interface AccountCodeView extends MvpView {
    void onResendRequested();

    /** A failed login step asks for another way in: the resend/login-page reaction. */
    @Override
    default void onLoginFailed() {
        onResendRequested();
    }

    void onCodeSubmitted(String data, String code);
}
