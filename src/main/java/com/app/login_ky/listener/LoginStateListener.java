/*
 * Callbacks the host passes to LoginApi.login to learn of login success, login failure and later
 * state changes such as logout.
 */
package com.app.login_ky.listener;

public interface LoginStateListener {

    void onLoginSuccess();

    /**
     *  当前登录状态改变（如退出登录）
     */
    void onLoginChange();

    void onLoginFailure(int code, String msg);
}
