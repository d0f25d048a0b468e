/*
 * Backs the account-binding, password-change and logout screens. Each public method checks its
 * input, shows loading, and posts a request whose tag selects the endpoint. The callbacks then
 * match on that tag to hide loading and report a numeric status to the BindStatusView: 1 after a
 * bind, 2 after a password change, 4 for the mobile-bind tag and 5 after logout. A successful bind
 * or password change also writes the reply into LoginCache, so the cached login follows the
 * server's answer.
 */
package com.app.login_ky.ui.bind;

import android.text.TextUtils;

import com.app.commom_ky.analytics.GameEvents;
import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.entity.AppCompatOperateBean;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.login.LoginBean;
import com.app.commom_ky.entity.user.ReSetPwdBean;
import com.app.commom_ky.network.ApiRequest;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.commom_ky.utils.CacheKeys;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.storage.LoginCache;
import com.app.login_ky.ui.bind.view.BindStatusView;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwdPresenter extends BasePresenter<BindStatusView> {
    public UpdatePwdPresenter(BindStatusView view) {
        super(view);
    }

    /**
     * Sends an empty form and, unlike the other requests, shows no loading view, so its success
     * reports status 5 without dismissing one.
     */
    public void logout() {
        HashMap<String, String> requestData = new HashMap<>();
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.requestPost(requestData, UrlMapper.RequestTag.Http_Tag_LogOut, AppCompatOperateBean.class, this);
    }

    /**
     * 修改密码
     *
     * @param userName   账号
     * @param editCode   验证码，原密码修改时为原密码
     * @param newPwd     新密码
     * @param changeType 修改密码方式 : 1-原密码修改 ，2-邮箱修改 , 3手机修改
     * @param authToken  用于邮箱或手机修改
     */
    public void changePassword(int changeType, String userName, String newPwd, String editCode, String authToken) {
        // newPwd must not be null, because isEmpty is called on it directly. The allowed length is
        // 6 to 20 characters inclusive, so a password of 5 or 21 characters gets the
        // correct-password prompt and no request is sent.
        if (newPwd.isEmpty()) {
            getMvpView().showToast(ResUtil.getStringId("ky_register_input_login_set_pwd"));
        } else if (newPwd.length() < 6 || newPwd.length() > 20) {
            getMvpView().showToast(ResUtil.getStringId("ky_input_correct_password_"));
        } else {
            getMvpView().showLoadingView();
            HashMap<String, String> requestData = new HashMap<>();
            // The email (2) and phone (3) changes send the same fields and differ only in the
            // request tag. The username is added only when non-empty, but userName itself must not
            // be null.
            if (changeType == 2) {
                if (!userName.isEmpty())
                    requestData.put("username", userName);
                // Passwords go out only after CacheKeys.encode, while the code and auth token are
                // sent as given.
                requestData.put("pass", CacheKeys.encode(newPwd));
                requestData.put("code", editCode);
                requestData.put("auth_token", authToken);
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.requestPost(requestData, UrlMapper.RequestTag.Http_Tag_User_Password_Email, ReSetPwdBean.class, this);
                //手机来源密码修改
            } else if (changeType == 3) {
                if (!userName.isEmpty())
                    requestData.put("username", userName);
                requestData.put("pass", CacheKeys.encode(newPwd));
                requestData.put("code", editCode);
                requestData.put("auth_token", authToken);
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.requestPost(requestData, UrlMapper.RequestTag.Http_Tag_User_Password_Phone, ReSetPwdBean.class, this);
                //原密码修改
            } else if (changeType == 1) {
                // For type 1, editCode holds the old password, so it is encoded the same way as
                // the new one.
                requestData.put("old_pass", CacheKeys.encode(editCode));
                requestData.put("new_pass", CacheKeys.encode(newPwd));
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.requestPost(requestData, UrlMapper.RequestTag.Http_Tag_User_Password_Old_Pwd, ReSetPwdBean.class, this);
            }else{
                // Any other change type sends nothing, so the loading view shown above is hidden
                // again here.
                getMvpView().dismissLoadView();
            }
        }
    }


    /**
     * 绑定账号
     */
    public void bindAccount(String userName, String pwd, String code) {
        // The checks run in this order, which decides the prompt shown: account, then empty
        // password, then the 6–20 length rule. The code is not checked.
        if (TextUtils.isEmpty(userName)) { //账号为空
            getMvpView().showToast(ResUtil.getStringId("ky_login_input_username"));
        } else if (TextUtils.isEmpty(pwd)) { //密码为空
            getMvpView().showToast(ResUtil.getStringId("ky_login_input_password_"));
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            getMvpView().showToast(ResUtil.getStringId("ky_input_correct_password_"));
        } else {
            getMvpView().showLoadingView();
            HashMap<String, String> requestData = new HashMap<>();
            requestData.put("username", userName);
            requestData.put("code", code);
            requestData.put("pass", CacheKeys.encode(pwd));

            ApiRequest apiRequest;
            //未升级账号执行一键升级
            if (LoginCache.isNotUpgraded()) {
                apiRequest = new ApiRequest();
                apiRequest.requestPost(requestData, UrlMapper.RequestTag.Http_Tag_User_Account_Bind_Upgrade, LoginBean.class, this);
            } else {
                apiRequest = new ApiRequest();
                apiRequest.requestPost(requestData, UrlMapper.RequestTag.Http_Tag_User_Account_Bind, LoginBean.class, this);
            }

        }
    }

    @Override
    public void loadDataFail(UrlMapper.RequestTag requestTag, int errorCode, Map<String, String> requestData, String strErrorMsg) {
        // Every tag this presenter handles on success also has its loading view hidden on failure.
        super.loadDataFail(requestTag, errorCode, requestData, strErrorMsg);
        switch (requestTag) {
            case Http_Tag_User_Account_Bind:
            case Http_Tag_User_Account_Bind_Upgrade:
            case Http_Tag_User_Password_Email:
            case Http_Tag_User_Password_Phone:
            case Http_Tag_User_Password_Old_Pwd:
            case Http_Tag_User_Mobile_Bind:
            case Http_Tag_LogOut:
                getMvpView().dismissLoadView();
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because success is handled in the overload that also receives the request data.
     */
    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag requestTag, BaseApiResponse response) {
    }

    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag requestTag, BaseApiResponse response, Map<String, String> requestData) {
        super.onLoadDataSuccess(requestTag, response, requestData);
        switch (requestTag) {
            case Http_Tag_User_Account_Bind:
            case Http_Tag_User_Account_Bind_Upgrade:
                LoginBean loginBean = (LoginBean) response.getData();
                if (loginBean != null) {
                    // The bound account is cached with account type "10" and its username as the
                    // display name before it replaces the stored login.
                    loginBean.setAccount_type("10");
                    loginBean.setShow_name(loginBean.getUsername());
                    LoginCache.replaceLogin(loginBean);
                }
                getMvpView().dismissLoadView();
                getMvpView().showBindStatus(1);

                // Only the upgrade path reports the account-upgrade event.
                if(requestTag == UrlMapper.RequestTag.Http_Tag_User_Account_Bind_Upgrade){
                    GameEvents.reportUpAccount();
                }
                break;
            case Http_Tag_User_Password_Email:
            case Http_Tag_User_Password_Phone:
            case Http_Tag_User_Password_Old_Pwd:
                // Email and phone resets report find-password events 2 and 1, while the
                // old-password change reports none.
                if(requestTag == UrlMapper.RequestTag.Http_Tag_User_Password_Email){
                    GameEvents.reportFindWord(2);
                }else if(requestTag == UrlMapper.RequestTag.Http_Tag_User_Password_Phone){
                    GameEvents.reportFindWord(1);
                }
                ReSetPwdBean resetPwdBean = (ReSetPwdBean) response.getData();
                if (resetPwdBean != null) {
                    // The login code and token from the reply replace the cached ones, so the
                    // session stays valid after the change.
                    LoginCache.updateLoginCode(resetPwdBean.getLogin_code(), resetPwdBean.getToken());
                }
                getMvpView().dismissLoadView();
                getMvpView().showBindStatus(2);
                break;
            case Http_Tag_User_Mobile_Bind:
                getMvpView().dismissLoadView();
                getMvpView().showBindStatus(4);
                break;
            case Http_Tag_LogOut:
                // Logout showed no loading view, so none is dismissed here.
                getMvpView().showBindStatus(5);
                break;
            default:
                break;
        }
    }
}
