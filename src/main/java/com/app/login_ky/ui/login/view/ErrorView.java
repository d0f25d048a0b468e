package com.app.login_ky.ui.login.view;

import com.app.commom_ky.base.callback.MvpView;

/**
 * View that is told the type of the login way tapped in the list.
 */
public interface ErrorView extends MvpView {
    void onLoginWayChosen(String type);
}
