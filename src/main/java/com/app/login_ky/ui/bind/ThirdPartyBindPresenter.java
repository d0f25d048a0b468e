/*
 * Links a third-party sign-in (Naver, Facebook, Google or Line) to the current account. startBind
 * runs the provider login through the ThirdPartyLogin singleton. On success, bindThirdAccount
 * posts the returned auth info and a channel number to the bind endpoint. It picks the upgrade
 * request tag when LoginCache reports the account is not upgraded. The success callback replaces
 * the cached login with the returned LoginBean, sets its account type from the channel parameter
 * it gets back, and tells the view which channel was bound.
 */
package com.app.login_ky.ui.bind;

import android.app.Activity;

import com.app.commom_ky.analytics.GameEvents;
import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.login.LoginBean;
import com.app.commom_ky.network.ApiRequest;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.settings.SdkSettings;
import com.app.commom_ky.storage.LoginCache;
import com.app.login_ky.manager.ThirdPartyLogin;
import com.app.login_ky.ui.bind.view.ThirdPartyBindView;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyBindPresenter extends BasePresenter<ThirdPartyBindView> {
    public ThirdPartyBindPresenter(ThirdPartyBindView mvpView) {
        super(mvpView);
    }

    /**
     * Starts the provider's own login flow. Cancel and failure only show a toast, because no
     * loading view is up yet and nothing needs dismissing.
     */
    public void startBind(Activity context, ThirdPartyLogin.LoginType type) {
        ThirdPartyLogin.getInstance().login(context, type, new ThirdPartyLogin.LoginCallback() {
            @Override
            public void onCancel() {
                getMvpView().showToast(ResUtil.getString("ky_user_cancel"));
            }

            @Override
            public void onFailure(String errMsg) {
                getMvpView().showToast(errMsg);
            }

            @Override
            public void onSuccess(String authInfo, ThirdPartyLogin.LoginType type) {
                bindThirdAccount(authInfo, type);
            }
        });
    }

    /**
     * 绑定第三方账号
     */
    private void bindThirdAccount(String authInfo, ThirdPartyLogin.LoginType type) {
        // The loading view is shown before the request, and the success or failure callback for
        // either bind tag dismisses it.
        getMvpView().showLoadingView();
        Map<String, String> param = new HashMap<>();
        // Each provider gets a fixed channel string and code, and Google and Line also send their
        // redirect URI from SdkSettings. The channel set here is read back from params in
        // onLoadDataSuccess. For example, Google sends "6", which later becomes account type "40".
        // Any other type adds no channel or auth info.
        switch (type) {
            case Login_Tag_Naver:
                //绑定naver
                param.put("channel", "9");
                param.put("code", "naver");
                param.put("auth_info", authInfo);
                break;
            case Login_Tag_FaceBook:
                //绑定Facebook
                param.put("channel", "7");
                param.put("code", "facebook");
                param.put("auth_info", authInfo);
                break;
            case Login_Tag_Google:
                //绑定Google
                param.put("channel", "6");
                param.put("code", "google");
                param.put("auth_info", authInfo);
                param.put("redirect_uri", SdkSettings.getGoogleCallback());
                break;
            case Login_Tag_Line:
                //绑定Line
                param.put("channel", "10");
                param.put("code", "line");
                param.put("auth_info", authInfo);
                param.put("redirect_uri", SdkSettings.getLineCallback());
                break;
            default:
                break;
        }
        // These two values are the same for every provider.
        param.put("plat", "0");
        param.put("client_type", "4");
        UrlMapper.RequestTag tag = UrlMapper.RequestTag.Http_Tag_Account_Bind_Third;
        // An account that is not yet upgraded uses the upgrade endpoint, and a success on that tag
        // also reports an account-upgrade event.
        if (LoginCache.isNotUpgraded()) {
            tag = UrlMapper.RequestTag.Http_Tag_Account_Bind_Third_Upgrade;
        }
        // Passing this as the callback sends the result to onLoadDataSuccess with the same param
        // map, or to loadDataFail.
        new ApiRequest().requestPost(param, tag, LoginBean.class, this);
    }

    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag requestTag, BaseApiResponse response) {

    }

    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag requestTag, BaseApiResponse response, Map<String, String> params) {
        super.onLoadDataSuccess(requestTag, response, params);
        switch (requestTag) {
            case Http_Tag_Account_Bind_Third:
            case Http_Tag_Account_Bind_Third_Upgrade:
                //替换当前登录用户
                LoginBean loginBean = (LoginBean) response.getData();
                if (loginBean != null) {
                    String channel = params.get("channel");
                    if (channel.equals("6")) {
                        loginBean.setAccount_type("40");
                    } else if (channel.equals("7")) {
                        loginBean.setAccount_type("50");
                    } else if (channel.equals("9")) {
                        loginBean.setAccount_type("60");
                    } else if (channel.equals("10")) {
                        loginBean.setAccount_type("70");
                    }
                    loginBean.setShow_name(loginBean.getUsername());
                    LoginCache.replaceLogin(loginBean);
                }
                // This runs even when the response data is null, so the view always leaves the
                // loading state and gets the channel parsed to an int, for example "9" becomes 9.
                getMvpView().dismissLoadView();
                String channel = params.get("channel");
                getMvpView().onThirdBindSuccess(Integer.valueOf(channel));

                // Only the upgrade tag reports GameEvents.reportUpAccount.
                if (requestTag == UrlMapper.RequestTag.Http_Tag_Account_Bind_Third_Upgrade) {
                    //更新权限事件打点
                    GameEvents.reportUpAccount();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void loadDataFail(UrlMapper.RequestTag requestTag, int errCode, Map<String, String> params, String errorMsg) {
        super.loadDataFail(requestTag, errCode, params, errorMsg);
        switch (requestTag) {
            case Http_Tag_Account_Bind_Third:
            case Http_Tag_Account_Bind_Third_Upgrade:
                // On failure the presenter only dismisses the loading view, and it does so after
                // the superclass call.
                getMvpView().dismissLoadView();
                break;
        }
    }
}
