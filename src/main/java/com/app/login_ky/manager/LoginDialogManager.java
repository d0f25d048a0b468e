/*
 * Opens login-related dialogs on the current top activity from ActivityTracker. It can open the
 * login page with a page tag chosen by the caller. For an upgrade it opens either the login page
 * with tag 10008 or the user center, depending on the cached login's upgraded flag.
 */
package com.app.login_ky.manager;

import android.app.Activity;

import com.app.commom_ky.entity.user.LoginInfoBean;
import com.app.commom_ky.utils.ActivityTracker;
import com.app.commom_ky.utils.LogUtils;
import com.app.commom_ky.storage.LoginCache;
import com.app.login_ky.ui.LoginHomeActivity;
import com.app.login_ky.ui.usercenter.UserCenterActivity;

/**
 * 显示登录相关弹窗
 */
public class LoginDialogManager {

    public static LoginDialogManager instance;

    public static LoginDialogManager getInstance() {
        if (instance == null) {
            instance = new LoginDialogManager();
        }
        return instance;
    }

    /**
     * 显示登陆信息框
     * @param pageTag  登陆页面类型
     */
    public void showLoginDialog(int pageTag) {
        Activity topActivity = ActivityTracker.getTopActivity();
        if (topActivity != null) {
            new LoginHomeActivity(topActivity, pageTag).show();
        }
    }

    /**
     * 显示升级信息框(如果对应的是升级过的，则跳入用户中心,否则弹出升级界面)
     */
    public void showUpgradeDialog() {
        Activity topActivity = ActivityTracker.getTopActivity();
        LoginInfoBean loginInfo = LoginCache.getLoginInfo();
        // Needs both a top activity and a cached login; if either is missing, only the log line
        // below is written.
        if (topActivity != null && loginInfo != null) {
            // An upgraded value of 0 opens the page with tag 10008; any other value, such as 1,
            // opens the user center.
            if (loginInfo.getUpgraded() == 0) {
                new LoginHomeActivity(topActivity, 10008).show();
            } else {
                new UserCenterActivity(topActivity).show();
            }
        } else {
            LogUtils.log("获取栈顶Activity失败");
        }
    }

}
