/*
 * Sends phone-binding, verification-code and password-check requests to the server and turns their
 * replies into status numbers for the StatusCallback view. Each public request method checks its
 * input first and shows a toast instead of sending when the input is missing. Otherwise it posts a
 * parameter map with a request tag and this presenter as the callback. Replies come back through
 * loadDataFail and the three-argument onLoadDataSuccess, which switch on the same tag to dismiss
 * the loading view and call onStatusChanged.
 */
package com.app.login_ky.ui.bind.presenter;

import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.entity.AppCompatOperateBean;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.phone.PhoneSetPwdBean;
import com.app.commom_ky.network.ApiRequest;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.commom_ky.utils.CacheKeys;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.storage.LoginCache;
import com.app.login_ky.ui.callback.StatusCallback;

import java.util.HashMap;
import java.util.Map;

public class BindPhonePresenter extends BasePresenter<StatusCallback> {

    public BindPhonePresenter(StatusCallback view) {
        super(view);
    }


    /**
     * With type 3 the request carries the auth token and no email, and any other type carries the
     * email. The loading view shown here stays up until a reply reaches loadDataFail or
     * onLoadDataSuccess.
     */
    public void verifyEmailCode(int type, String code, String email, String authToken) {
        if (code.isEmpty()) {
            getMvpView().showToast(ResUtil.getStringId("ky_login_input_code"));
            return;
        }
        getMvpView().showLoadingView();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", String.valueOf(type));
        hashMap.put("code", code);
        if (type == 3) {
            hashMap.put("auth_token", authToken);
        } else {
            hashMap.put("email", email);
        }
        new ApiRequest().requestPost(hashMap, UrlMapper.RequestTag.Http_Tag_Check_Email_Verify_Code, AppCompatOperateBean.class, this);
    }


    /**
     * Sends type "3" with only the auth token, with no phone number, no input check and no loading
     * view.
     */
    public void sendPhoneCodeWithToken(String authToken) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("auth_token", authToken);
        hashMap.put("type", "3");
        new ApiRequest().requestPost(hashMap, UrlMapper.RequestTag.Http_Tag_Phone_Get_Verify_Code, AppCompatOperateBean.class, this);
    }


    /**
     * Goes out without a loading view, and its success reports status 1.
     */
    public void sendEmailCode(String email, int type) {
        if (email.isEmpty()) {
            getMvpView().showToast(ResUtil.getStringId("ky_login_input_email"));
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("email", email);
        hashMap.put("type", String.valueOf(type));
        new ApiRequest().requestPost(hashMap, UrlMapper.RequestTag.Http_Tag_Email_Get_Verify_Code, AppCompatOperateBean.class, this);
    }


    public void sendPhoneCode(String phoneNum, String zone, int type) {
        if (phoneNum.isEmpty()) {
            getMvpView().showToast(ResUtil.getStringId("ky_phone_input_correct_mobile_phone_number"));
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", phoneNum);
        // Drops the first character of the zone, which the picker fills as "+code", so "+33" is
        // sent as "33".
        hashMap.put("zone", zone.substring(1, zone.length()));
        hashMap.put("type", String.valueOf(type));
        new ApiRequest().requestPost(hashMap, UrlMapper.RequestTag.Http_Tag_Phone_Get_Verify_Code, AppCompatOperateBean.class, this);
    }


    /**
     * Only the code is checked here, so the phone number is sent even when empty.
     */
    public void bindPhone(String phoneNum, String zone, String code) {
        if (code.isEmpty()) {
            getMvpView().showToast(ResUtil.getStringId("ky_login_input_code"));
            return;
        }
        getMvpView().showLoadingView();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("mobile", phoneNum);
        hashMap.put("zone", zone.substring(1, zone.length()));
        new ApiRequest().requestPost(hashMap, UrlMapper.RequestTag.Http_Tag_Phone_Bind, AppCompatOperateBean.class, this);
    }


    public void sendEmailCodeWithToken(String email, String authToken, boolean showToast) {
        // When showToast is false, an empty email is not stopped and is sent as it is.
        if (email.isEmpty() && showToast) {
            getMvpView().showToast(ResUtil.getStringId("ky_login_input_email"));
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("email", email);
        hashMap.put("type", "3");
        hashMap.put("auth_token", authToken);
        new ApiRequest().requestPost(hashMap, UrlMapper.RequestTag.Http_Tag_Email_Get_Verify_Code, AppCompatOperateBean.class, this);
    }


    /**
     * Works like verifyEmailCode: type 3 sends the auth token in place of the phone number.
     */
    public void verifyPhoneCode(int type, String code, String phone, String authToken) {
        if (code.isEmpty()) {
            getMvpView().showToast(ResUtil.getStringId("ky_login_input_code"));
            return;
        }
        getMvpView().showLoadingView();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", String.valueOf(type));
        hashMap.put("code", code);
        if (type == 3) {
            hashMap.put("auth_token", authToken);
        } else {
            hashMap.put("mobile", phone);
        }
        new ApiRequest().requestPost(hashMap, UrlMapper.RequestTag.Http_Tag_Check_Phone_Verify_Code, AppCompatOperateBean.class, this);
    }


    public void checkPassword(String pwd) {
        // Accepts 6 to 20 characters inclusive. For example, "abcde" (5 characters) gets a toast,
        // while a 20-character password is sent.
        if (pwd.length() < 6 || pwd.length() > 20) {
            getMvpView().showToast(ResUtil.getStringId("ky_input_correct_password_"));
            return;
        }
        getMvpView().showLoadingView();
        HashMap<String, String> hashMap = new HashMap<>();
        // Only the result of CacheKeys.encode is put in the request, not the typed text.
        hashMap.put("pass", CacheKeys.encode(pwd));
        new ApiRequest().requestPost(hashMap, UrlMapper.RequestTag.Http_Tag_Check_Pwd, AppCompatOperateBean.class, this);
    }


    @Override
    public void loadDataFail(UrlMapper.RequestTag requestTag, int errCode, Map<String, String> map, String message) {
        // Each listed tag dismisses the loading view, including the code-sending requests that
        // never showed it. Other tags are handled only by the base class.
        super.loadDataFail(requestTag, errCode, map, message);
        switch (requestTag) {
            case Http_Tag_Phone_Get_Verify_Code:
            case Http_Tag_Email_Get_Verify_Code:
            case Http_Tag_Phone_Bind:
            case Http_Tag_Set_Pwd:
            case Http_Tag_Check_Pwd:
            case Http_Tag_Check_Email_Verify_Code:
            case Http_Tag_Check_Phone_Verify_Code:
                getMvpView().dismissLoadView();
                break;
        }
    }


    /**
     * Left empty, because replies are handled by the three-argument overload below.
     */
    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag requestTag, BaseApiResponse baseEntity) {
    }


    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag requestTag, BaseApiResponse baseApiResponse, Map<String, String> map) {
        super.onLoadDataSuccess(requestTag, baseApiResponse, map);
        // Status per tag: code sent gives 1, phone bound 2, password set 4, password checked 5,
        // and code verified 6.
        switch (requestTag) {
            case Http_Tag_Phone_Get_Verify_Code:
            case Http_Tag_Email_Get_Verify_Code:
                getMvpView().onStatusChanged(1);
                return;
            case Http_Tag_Phone_Bind:
                // Caches the "mobile" value from the map passed with the reply before the view
                // reacts to status 2.
                LoginCache.setBindMobile(map.get("mobile"));
                getMvpView().dismissLoadView();
                getMvpView().onStatusChanged(2);
                return;
            case Http_Tag_Set_Pwd:
                // When the data is null, the cached login code and token stay as they were, yet
                // status 4 is still reported.
                PhoneSetPwdBean data = (PhoneSetPwdBean) baseApiResponse.getData();
                if (data != null) {
                    LoginCache.updateLoginCodeAndToken(data.getLogin_code(), data.getToken());
                }
                getMvpView().dismissLoadView();
                getMvpView().onStatusChanged(4);
                return;
            case Http_Tag_Check_Pwd:
                getMvpView().dismissLoadView();
                getMvpView().onStatusChanged(5);
                return;
            case Http_Tag_Check_Email_Verify_Code:
            case Http_Tag_Check_Phone_Verify_Code:
                getMvpView().dismissLoadView();
                getMvpView().onStatusChanged(6);
                return;
            default:
        }
    }
}
