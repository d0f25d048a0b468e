/*
 * View callback that receives the loaded email detail bean to display.
 */
package com.app.login_ky.ui.bind.view;

import com.app.commom_ky.base.callback.MvpView;
import com.app.commom_ky.entity.user.EmailDetailBean;

public interface EmailDetailView extends MvpView {
    void showEmailDetail(EmailDetailBean data);
}
