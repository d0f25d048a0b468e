/*
 * Gives pages their hosting activity, page stack and dismissal.
 */
package com.app.commom_ky.dialog;

import android.app.Activity;

public interface DialogHost {

    PageStack getPageStack();

    Activity getActivity();

    //取消接口请求，再取消Dialog
    void cancelAndDismiss();
}
