package com.app.login_ky.ui.login.view;

import com.app.commom_ky.base.callback.MvpView;

/**
 * View callbacks of a login: the login page shown when a login step failed, and a login that
 * succeeded with the account's show name and type.
 */
public interface AccountCodeView extends MvpView {
    void showLoginPage();

    /** A failed login step asks for another way in: the login page. */
    @Override
    default void onLoginFailed() {
        showLoginPage();
    }

    void showLoginSuccess(String showName, String accountType);
}
