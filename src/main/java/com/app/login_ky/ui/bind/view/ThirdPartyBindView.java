/*
 * View that is told the integer channel after a third-party bind succeeds.
 */
package com.app.login_ky.ui.bind.view;

import com.app.commom_ky.base.callback.MvpView;

public interface ThirdPartyBindView extends MvpView {
    /**
     * 第三方绑定成功
     * @param channel
     */
    void onThirdBindSuccess(int channel);
}
