/*
 * Looks up details for an email account. It checks the entered address, posts it as the username
 * under the email-bind-info request tag, and sends the asynchronous reply back to an
 * EmailDetailView. The loading indicator is shown before the request and hidden in both the
 * success and failure callbacks for that tag, while every other tag is ignored.
 */
package com.app.login_ky.ui.bind;

import android.text.TextUtils;

import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.user.EmailDetailBean;
import com.app.commom_ky.network.ApiRequest;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.ui.bind.view.EmailDetailView;

import java.util.HashMap;
import java.util.Map;

public class EmailBindPresenter extends BasePresenter<EmailDetailView> {
    public EmailBindPresenter(EmailDetailView view) {
        super(view);
    }

    public void loadEmailBindInfo(String mailName) {

            // An empty or null address stops here with a prompt and sends no request, so the
            // loading view is never shown and needs no dismissal.
            if(TextUtils.isEmpty(mailName)){
                getMvpView().showToast(ResUtil.getStringId("ky_login_hint_input_email"));
                return;
            }
            getMvpView().showLoadingView();
            HashMap<String, String> requestData = new HashMap<>();
            requestData.put("username",mailName);
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.requestPost(requestData, UrlMapper.RequestTag.Http_Tag_Email_Bind_Info, EmailDetailBean.class, this);
    }

    @Override
    public void loadDataFail(UrlMapper.RequestTag requestTag, int errorCode, Map<String, String> requestData, String strErrorMsg) {
            // The base handler runs first, and this override only adds hiding the loading view for
            // this request.
            super.loadDataFail(requestTag, errorCode, requestData, strErrorMsg);
            switch (requestTag) {
                case Http_Tag_Email_Bind_Info:
                    getMvpView().dismissLoadView();
                    break;
                default:
                    break;
            }
    }




    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag requestTag, BaseApiResponse response) {
            switch (requestTag){
                case Http_Tag_Email_Bind_Info:
                    getMvpView().dismissLoadView();
                    EmailDetailBean emailDetailBean = (EmailDetailBean) response.getData();
                    // A reply without data still hides the loading view but shows no details.
                    if (emailDetailBean != null) {
                        getMvpView().showEmailDetail(emailDetailBean);
                    }
                    break;
                default:
                    break;
            }
    }
}
