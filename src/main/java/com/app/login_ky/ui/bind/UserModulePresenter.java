/*
 * Fetches the list of account modules and hands the view the ones for email, phone, Google,
 * Facebook, Naver and Line. loadModuleList shows loading and posts an empty parameter map with the
 * module-list tag. The success callback picks out modules by their type string and passes them,
 * along with the auth token, to showModules. A failure only dismisses the loading view.
 */
package com.app.login_ky.ui.bind;

import android.text.TextUtils;

import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.user.UserModuleBean;
import com.app.commom_ky.network.ApiRequest;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.login_ky.ui.bind.view.UserModuleView;

import java.util.HashMap;
import java.util.Map;

public class UserModulePresenter extends BasePresenter<UserModuleView> {
    public UserModulePresenter(UserModuleView mvpView) {
        super(mvpView);
    }

    public void loadModuleList() {
        getMvpView().showLoadingView();
        Map<String, String> param = new HashMap<>();
        // The request carries no parameters.
        new ApiRequest().requestPost(param, UrlMapper.RequestTag.Http_Tag_Get_ModuleList, UserModuleBean.class, this);
    }

    @Override
    public void onLoadDataSuccess(UrlMapper.RequestTag requestTag, BaseApiResponse response) {
        // A slot stays null when the response has no module of that type, so showModules receives
        // null for any provider missing from the list.
        UserModuleBean.FbUserModulesBean emailModule = null;
        UserModuleBean.FbUserModulesBean phoneModule = null;
        UserModuleBean.FbUserModulesBean googleModule = null;
        UserModuleBean.FbUserModulesBean facebookModule = null;
        UserModuleBean.FbUserModulesBean naverModule = null;
        UserModuleBean.FbUserModulesBean lineModule = null;

        switch (requestTag) {
            case Http_Tag_Get_ModuleList:
                // The loading view is dismissed before parsing. If the data is null, loading still
                // ends, but showModules is not called.
                getMvpView().dismissLoadView();
                UserModuleBean userModuleBean = (UserModuleBean) response.getData();
                if (userModuleBean != null) {
                    // The type checks do not stop early, so when two entries share a type the
                    // later one wins. An entry whose type matches none of the six is ignored.
                    for (UserModuleBean.FbUserModulesBean moduleData : userModuleBean.getFb_user_modules()) {
                        if (TextUtils.equals(moduleData.getType(), "bind_email")) {
                            emailModule = moduleData;
                        }
                        if (TextUtils.equals(moduleData.getType(), "bind_mobile")) {
                            phoneModule = moduleData;
                        }
                        if (TextUtils.equals(moduleData.getType(), "bind_google")) {
                            googleModule = moduleData;
                        }
                        if (TextUtils.equals(moduleData.getType(), "bind_facebook")) {
                            facebookModule = moduleData;
                        }
                        if (TextUtils.equals(moduleData.getType(), "bind_naver")) {
                            naverModule = moduleData;
                        }
                        if (TextUtils.equals(moduleData.getType(), "bind_line")) {
                            lineModule = moduleData;
                        }
                    }
                    getMvpView().showModules(emailModule, phoneModule, googleModule, facebookModule, naverModule, lineModule, userModuleBean.getAuth_token());
                }
                break;
        }
    }

    @Override
    public void loadDataFail(UrlMapper.RequestTag requestTag, int errCode, Map<String, String> params, String errorMsg) {
        super.loadDataFail(requestTag, errCode, params, errorMsg);
        switch (requestTag) {
            case Http_Tag_Get_ModuleList:
                getMvpView().dismissLoadView();
                break;
        }
    }
}
