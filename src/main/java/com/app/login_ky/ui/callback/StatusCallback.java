package com.app.login_ky.ui.callback;

import com.app.commom_ky.base.callback.MvpView;

/**
 * 实现该接口即可获取到 状态通知
 */
public interface StatusCallback extends MvpView {

    /**
     * 倒计时状态 与 重新获取状态
     */
    void onStatusChanged(int status);
}
