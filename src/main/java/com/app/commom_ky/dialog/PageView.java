package com.app.commom_ky.dialog;

import android.view.ViewGroup;

/**
 * 弹窗中某个页面的抽象
 */
public interface PageView {
    //把当前页面加入容器
    void attach(ViewGroup container);

    //把当前页面从容器中移除
    void detach();
}
