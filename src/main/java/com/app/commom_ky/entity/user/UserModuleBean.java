package com.app.commom_ky.entity.user;

import com.app.commom_ky.entity.BaseApiResponse;

import java.util.List;

/**
 * Reply of moduleList: the auth token and, per bind module, whether it is bound.
 */
public class UserModuleBean extends BaseApiResponse<UserModuleBean> {

    private String auth_token;
    private List<FbUserModulesBean> fb_user_modules;

    public String getAuth_token() {
        return auth_token;
    }

    public List<FbUserModulesBean> getFb_user_modules() {
        return fb_user_modules;
    }

    /** One module: type bind_email, bind_mobile, bind_google, bind_facebook, bind_naver or bind_line. */
    public static class FbUserModulesBean {
        private String type;
        private boolean is_bind;
        private String email;
        private String mobile;

        public String getType() {
            return type;
        }

        public boolean is_bind() {
            return is_bind;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
