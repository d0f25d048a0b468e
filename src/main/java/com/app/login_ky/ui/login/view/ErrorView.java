package com.app.login_ky.ui.login.view;

import com.app.commom_ky.base.callback.MvpView;

/**
 * View that shows an error message given as plain text.
 */
public interface ErrorView extends MvpView {
    void showError(String message);
}
