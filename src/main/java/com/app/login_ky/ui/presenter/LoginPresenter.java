/*
 * Handles sign-in and registration for the view: account login, registration, quick login,
 * second-step login and third-party login. Each request method checks its input where it checks
 * any, shows the loading view and builds a parameter map. It then posts the map through ApiRequest
 * under its own RequestTag, passing this presenter as the callback. The overridden success and
 * failure handlers branch on that tag. On success they set the display name and account type, save
 * the LoginBean in LoginCache, report GameEvents and usually call LoginResultDispatcher. Failed
 * account logins are also recorded per username in LoginCache.
 */
package com.app.login_ky.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.app.commom_ky.analytics.GameEvents;
import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.login.ErrorLoginBean;
import com.app.commom_ky.entity.login.LoginBean;
import com.app.commom_ky.entity.user.UserInfoDetailBean;
import com.app.commom_ky.network.ApiRequest;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.commom_ky.utils.CacheKeys;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.settings.SdkSettings;
import com.app.commom_ky.storage.LoginCache;
import com.app.login_ky.manager.LoginResultDispatcher;
import com.app.login_ky.manager.ThirdPartyLogin;
import com.app.login_ky.ui.login.view.AccountCodeView;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BasePresenter<AccountCodeView> {
    public LoginPresenter(AccountCodeView mvpView) {
        super(mvpView);
    }
    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag tag, BaseApiResponse apiResponse) {
    }
    @Override
    public void loadDataFail(UrlMapper.RequestTag tag, int status, Map<String, String> params, String error) {
        // This overload only dismisses the loading view for the five login-related tags; any other
        // tag just gets the base handling. Toasts are shown by the five-argument overload.
        super.loadDataFail(tag, status, params, error);
        switch (tag){
            case Http_Tag_User_Register:
            case Http_Tag_User_Quick_Login:
            case Http_Tag_User_Login:
            case Http_Tag_User_Second_Login:
            case Http_Tag_Third_Login:
                getMvpView().dismissLoadView();
                break;

        }
    }

    @Override
    public void loadDataFail(UrlMapper.RequestTag tag, int status, Map<String, String> params, String error, BaseApiResponse apiResponse) {
        switch (tag){
            case Http_Tag_User_Login: {
                getMvpView().dismissLoadView();
                getMvpView().showToast(error);
                // The key is the name as typed in login(), so the failure record matches the key
                // that the success path later passes to disableValidate.
                String userName = params.get("username");
                if (apiResponse != null){
                    // Even a failed response can carry a LoginBean, and its show_validate flag is
                    // copied into the failure record.
                    LoginBean failBean = (LoginBean) apiResponse.getData();
                    if (failBean != null){
                        // 记录该账号的登录失败信息
                        ErrorLoginBean errorLoginBean = LoginCache.getErrorLogin(userName);
                        // The first failure for a name creates a record. A later failure
                        // overwrites its timestamp and flag, so only the most recent failure is
                        // kept.
                        if (errorLoginBean == null){
                            errorLoginBean = new ErrorLoginBean(userName, System.currentTimeMillis(), failBean.getShow_validate());
                        }else {
                            errorLoginBean.setLastErrorTime(System.currentTimeMillis());
                            errorLoginBean.setShow_validate(failBean.getShow_validate());
                        }
                        LoginCache.saveErrorLogin(errorLoginBean);
                    }
                }
                break;
            }
            case Http_Tag_User_Quick_Login:
            case Http_Tag_User_Register:
            case Http_Tag_Third_Login:
                getMvpView().showToast(error);
                getMvpView().dismissLoadView();
                break;
            case Http_Tag_User_Second_Login:
                getMvpView().dismissLoadView();
                getMvpView().showToast(error);
                // Unlike the other failure branches, a failed second step also calls onLoginFailed
                // on the view.
                getMvpView().onLoginFailed();
                break;
        }
    }

    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag tag, BaseApiResponse apiResponse, Map<String, String> params) {
        super.onLoadDataSuccess(tag, apiResponse, params);
        switch (tag){
            case Http_Tag_User_Login:
                // The loading view is dismissed before the null check, so it closes whether the
                // data parses or not.
                LoginBean loginBean = (LoginBean) apiResponse.getData();
                getMvpView().dismissLoadView();
                if (loginBean != null){
                    // The display name comes from the username in the server's response, and
                    // account logins are always stored with type "10".
                    loginBean.setShow_name(loginBean.getUsername());
                    loginBean.setAccount_type("10");
                    // The bean is saved before the view is told of success, so LoginCache already
                    // holds the new login when showLoginSuccess runs.
                    LoginCache.saveLogin(loginBean);
                    getMvpView().showLoginSuccess(loginBean.getShow_name(),loginBean.getAccount_type());
                    GameEvents.reportLogin(loginBean.getAccount_type());
                    // Runs only on success, after the login has been saved and reported. The
                    // failure record is keyed by the name as typed, like in loadDataFail.
                    LoginCache.disableValidate(params.get("username"));
                    LoginResultDispatcher.notifyLoginSuccessIfAny();
                }else {
                    getMvpView().showToast(ResUtil.getString("ky_data_error"));
                }
                break;
            case Http_Tag_User_Register:
                LoginBean registerBean = (LoginBean) apiResponse.getData();
                getMvpView().dismissLoadView();
                if (registerBean != null){
                    // Registration takes the display name from the request's username parameter
                    // rather than from the response.
                    registerBean.setShow_name(params.get("username"));
                    registerBean.setAccount_type("10");
                    LoginCache.saveLogin(registerBean);
                    getMvpView().showLoginSuccess(registerBean.getShow_name(),registerBean.getAccount_type());
                    // A registration is reported as both a register and a login event. Unlike the
                    // other success paths, this one does not call notifyLoginSuccessIfAny.
                    GameEvents.reportRegister("10");
                    GameEvents.reportLogin("10");
                }else {
                    getMvpView().showToast(ResUtil.getString("ky_data_error"));
                }
                break;
            case Http_Tag_Third_Login:
                LoginBean thirdLoginBean = (LoginBean) apiResponse.getData();
                getMvpView().dismissLoadView();
                if (thirdLoginBean != null){
                    thirdLoginBean.setShow_name(thirdLoginBean.getUsername());
                    // The channel is read back from the request map that requestThirdPartyLogin
                    // built. Channel "6" becomes type "40", "7" becomes "50", "9" becomes "60" and
                    // "10" becomes "70". Any other channel keeps whatever account type the server
                    // returned.
                    String channel = params.get("channel");
                    if (TextUtils.equals(channel,"6")){
                        thirdLoginBean.setAccount_type("40");
                    }else if (TextUtils.equals(channel,"7")){
                        thirdLoginBean.setAccount_type("50");
                    }else if (TextUtils.equals(channel,"9")){
                        thirdLoginBean.setAccount_type("60");
                    }else if (TextUtils.equals(channel,"10")){
                        thirdLoginBean.setAccount_type("70");
                    }
                    LoginCache.saveLogin(thirdLoginBean);
                    // Here the username is passed instead of show_name; both hold the same value
                    // after the line above.
                    getMvpView().showLoginSuccess(thirdLoginBean.getUsername(),thirdLoginBean.getAccount_type());
                    // is_register is compared as the string "true". A new account is reported as a
                    // register event before the login event.
                    if (thirdLoginBean.getIs_register().equals("true")){
                        GameEvents.reportRegister(thirdLoginBean.getAccount_type());
                    }
                    GameEvents.reportLogin(thirdLoginBean.getAccount_type());
                    LoginResultDispatcher.notifyLoginSuccessIfAny();
                }else {
                    getMvpView().showToast(ResUtil.getString("ky_data_error"));
                }
                break;
            case Http_Tag_User_Second_Login:
                LoginBean secondLoginBean = (LoginBean) apiResponse.getData();
                getMvpView().dismissLoadView();
                if (secondLoginBean != null){
                    // The second step does not set show_name. Its account type is the account_type
                    // that secondStepLogin sent, taken from the request map.
                    secondLoginBean.setAccount_type(params.get("account_type"));
                    LoginCache.saveLogin(secondLoginBean);
                    getMvpView().showLoginSuccess(secondLoginBean.getUsername(),secondLoginBean.getAccount_type());
                    GameEvents.reportLogin(secondLoginBean.getAccount_type());
                    LoginResultDispatcher.notifyLoginSuccessIfAny();
                }else {
                    getMvpView().showToast(ResUtil.getString("ky_data_error"));
                }
                break;
            case Http_Tag_User_Quick_Login:
                LoginBean QuickloginBean = (LoginBean) apiResponse.getData();
                getMvpView().dismissLoadView();
                if (QuickloginBean != null){
                    QuickloginBean.setShow_name(QuickloginBean.getUsername());
                    // Quick logins are stored with account type "30".
                    QuickloginBean.setAccount_type("30");
                    LoginCache.saveLogin(QuickloginBean);
                    // The returned equip value is saved only when it is non-empty, so an empty
                    // value leaves any earlier saved value in place.
                    if (!QuickloginBean.getEquip().isEmpty()){
                        LoginCache.saveQuickLoginEquip(QuickloginBean.getEquip());
                    }
                    getMvpView().showLoginSuccess(QuickloginBean.getShow_name(),QuickloginBean.getAccount_type());
                    if (QuickloginBean.getIs_register().equals("true")){
                        GameEvents.reportRegister(QuickloginBean.getAccount_type());
                    }
                    GameEvents.reportLogin(QuickloginBean.getAccount_type());
                    LoginResultDispatcher.notifyLoginSuccessIfAny();
                }else {
                    getMvpView().showToast(ResUtil.getString("ky_data_error"));
                }
                break;
            case Http_Tag_User_Info_Detail:
                // 保存用户信息
                UserInfoDetailBean userInfoDetailBean = (UserInfoDetailBean) apiResponse.getData();
                // The user detail is saved as returned. This branch touches neither the loading
                // view nor the toasts.
                LoginCache.saveUserInfoDetail(userInfoDetailBean);
                break;
        }
    }

    // ---------------------------
    // 第三方授权登录
    // ---------------------------
    public void startThirdPartyLogin(Activity activity,ThirdPartyLogin.LoginType type) {
        // ThirdPartyLogin runs the provider's authorization first. Only its onSuccess leads to a
        // server request, and only then is a loading view shown.
        ThirdPartyLogin.getInstance().login(activity, type, new ThirdPartyLogin.LoginCallback() {
            @Override
            public void onSuccess(String authInfo,ThirdPartyLogin.LoginType  type) {
                requestThirdPartyLogin(authInfo,type);
            }

            @Override
            public void onCancel() {
                // Cancel and failure both call onLoginFailed before the toast. No loading view is
                // open on either path.
                getMvpView().onLoginFailed();
                getMvpView().showToast(ResUtil.getString("ky_user_cancel"));
            }

            @Override
            public void onFailure(String error) {
                getMvpView().onLoginFailed();
                getMvpView().showToast(error);
            }
        });
    }

    private void requestThirdPartyLogin(String authInfo,ThirdPartyLogin.LoginType  type){
        getMvpView().showLoadingView();
        // Each provider gets a channel code and a provider code. Naver is the only one of the four
        // sent without a redirect_uri.
        Map<String,String> params = new HashMap<>();
        switch (type){
            case Login_Tag_Google:
                params.put("channel","6"); // Google
                params.put("code","google");
                params.put("auth_info",authInfo);
                params.put("redirect_uri", SdkSettings.getGoogleCallback());
                break;
            case Login_Tag_FaceBook:
                params.put("channel","7"); // FaceBook
                params.put("code","facebook");
                params.put("auth_info",authInfo);
                params.put("redirect_uri", SdkSettings.getFacebookWechatCallback());
                break;
            case Login_Tag_Naver:
                params.put("channel","9"); // Naver
                params.put("code","naver");
                params.put("auth_info",authInfo);
                break;
            case Login_Tag_Line:
                params.put("channel","10"); // Line
                params.put("code","line");
                params.put("auth_info",authInfo);
                params.put("redirect_uri", SdkSettings.getLineCallback());
                break;
        }
        // plat and client_type are added for every type, including one that matches none of the
        // cases above.
        params.put("plat","0"); //平台id
        params.put("client_type","4");
        new ApiRequest().requestPost(params, UrlMapper.RequestTag.Http_Tag_Third_Login, LoginBean.class,this);
    }

    /**
     * 快速登录请求（无用户输入）
     */
    public void quickLogin(){
        getMvpView().showLoadingView();
        // Quick login sends an empty parameter map and takes no user input.
        Map<String,String> params = new HashMap<>();
        new ApiRequest().requestPost(params, UrlMapper.RequestTag.Http_Tag_User_Quick_Login, LoginBean.class, this);
    }

    /**
     * 提交基础登录（账号密码登录）
     */
    public void login(String userName,String loginPassword){
        // The checks run in order and stop at the first failure, each with its own toast: empty
        // name, empty password, then password length.
        if (TextUtils.isEmpty(userName)) {
            getMvpView().showToast(ResUtil.getString("ky_login_input_email"));
            return;
        }
        if (TextUtils.isEmpty(loginPassword)) {
            getMvpView().showToast(ResUtil.getString("ky_login_input_password_"));
            return;
        }
        // The accepted length is 6 to 20 characters inclusive. For example, a 5-character password
        // is rejected and a 20-character one is sent.
        if (loginPassword.length() < 6 || loginPassword.length() > 20) {
            getMvpView().showToast(ResUtil.getString("ky_input_correct_password_"));
            return;
        }
        getMvpView().showLoadingView();
        Map<String,String> params = new HashMap<>();
        params.put("username",userName);
        // The password is sent only after CacheKeys.encode, never in its raw form.
        params.put("pass", CacheKeys.encode(loginPassword));
        new ApiRequest().requestPost(params, UrlMapper.RequestTag.Http_Tag_User_Login, LoginBean.class,this);
    }
    /**
     * 提交注册
     */
    public void register(String userName,String password,String confirmCode){
        // Registration checks, in order: name, confirmation code, password presence, then the same
        // 6 to 20 character length rule as login.
        if (userName.isEmpty() ) {
            getMvpView().showToast(ResUtil.getString("ky_login_input_email"));
            return;
        }
        if (confirmCode.isEmpty() ) {
            getMvpView().showToast(ResUtil.getString("ky_login_input_code"));
            return;
        }
        if (password.isEmpty()) {
            getMvpView().showToast(ResUtil.getString("ky_login_input_login_pwd"));
            return;
        }
        if (password.length() < 6 || password.length() > 20) {
            getMvpView().showToast(ResUtil.getString("ky_input_correct_password_"));
            return;
        }
        getMvpView().showLoadingView();
        Map<String,String> params = new HashMap<>();
        params.put("username",userName);
        params.put("pass",CacheKeys.encode(password));
        params.put("code",confirmCode);
        // upgrade_account is always sent as "0" from this method.
        params.put("upgrade_account","0");
        new ApiRequest().requestPost(params, UrlMapper.RequestTag.Http_Tag_User_Register, LoginBean.class,this);
    }

    /**
     * The input is not checked here. account_type is sent unchanged and comes back through params
     * to become the saved account type on success.
     */
    public  void secondStepLogin(String user_id,String loginCode,String account_type){
        getMvpView().showLoadingView();
        Map<String,String> params = new HashMap<>();
        params.put("user_id",user_id);
        params.put("login_code",loginCode);
        params.put("account_type",account_type);
        new ApiRequest().requestPost(params, UrlMapper.RequestTag.Http_Tag_User_Second_Login, LoginBean.class,this);
    }
}
