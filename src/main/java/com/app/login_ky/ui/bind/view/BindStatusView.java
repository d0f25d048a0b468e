package com.app.login_ky.ui.bind.view;

import com.app.commom_ky.base.callback.MvpView;

/**
 * View that shows a bind status given as an integer.
 */
public interface BindStatusView extends MvpView {
    void showBindStatus(int status);
}
