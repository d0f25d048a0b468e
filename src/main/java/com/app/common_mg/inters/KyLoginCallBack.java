/*
 * Receives login success with user info, a logout, or a failure with its status.
 */
package com.app.common_mg.inters;

import com.app.common_mg.bean.KyUserInfo;

public interface KyLoginCallBack {

    void onLoginSuccess(KyUserInfo userInfo);

    void onLogout();

    void onLoginFailure(int statusCode, String result);
}
