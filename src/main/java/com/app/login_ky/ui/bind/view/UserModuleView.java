package com.app.login_ky.ui.bind.view;

import com.app.commom_ky.base.callback.MvpView;
import com.app.commom_ky.entity.user.UserModuleBean;

/**
 * View that receives one module per bind type plus the auth token; any module may be null when the
 * list lacks that type.
 */
public interface UserModuleView extends MvpView {
    /**
     * 显示module
     * @param emailModule
     * @param phoneModule
     * @param googleModule
     * @param facebookModule
     * @param naverModule
     * @param lineModule
     * @param auth_token
     */
    void showModules(UserModuleBean.FbUserModulesBean emailModule, UserModuleBean.FbUserModulesBean phoneModule, UserModuleBean.FbUserModulesBean googleModule, UserModuleBean.FbUserModulesBean facebookModule, UserModuleBean.FbUserModulesBean naverModule, UserModuleBean.FbUserModulesBean lineModule, String auth_token);
}
