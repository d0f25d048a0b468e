package com.app.commom_ky.entity.user;

import com.app.commom_ky.entity.BaseApiResponse;

/**
 * Reply of bindInfo: the bound email, the auth token for changes, and the bound mobile.
 */
public class EmailDetailBean extends BaseApiResponse<EmailDetailBean> {

    private String email;
    private String auth_token;
    private MobileBean mobile;

    public String getEmail() {
        return email;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public MobileBean getMobile() {
        return mobile;
    }

    public static class MobileBean {
        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
