package com.app.commom_ky.entity.user;

import com.app.commom_ky.entity.BaseApiResponse;

/**
 * Reply to a password reset: the new login code and token.
 */
public class ReSetPwdBean extends BaseApiResponse<ReSetPwdBean> {

    private String login_code;
    private String token;

    public String getLogin_code() {
        return login_code;
    }

    public String getToken() {
        return token;
    }
}
