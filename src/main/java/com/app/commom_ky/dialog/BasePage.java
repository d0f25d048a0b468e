/*
 * Base for pages shown inside a dialog: it copies the activity, inflater and page stack from the
 * host when built, so the host's stack must already exist. Pages move by pushing onto or popping
 * the shared stack, or swap inner content in their own container with showPage.
 */
package com.app.commom_ky.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 实现了PageView接口的页面基类
 */
public abstract class BasePage implements DialogPage {
    protected Activity activity;
    protected LayoutInflater inflater;
    protected PageStack pageStack;//页面堆栈
    protected ViewGroup container;
    private Bundle arguments;
    protected  DialogHost host;

    public BasePage(DialogHost host) {
        this.host = host;
        this.activity = host.getActivity();
        this.inflater = LayoutInflater.from(activity);
        // Null if the host's stack has not been created yet, such as a BaseDialog before onCreate.
        this.pageStack = host.getPageStack();
    }

    //设置页面显示数据
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void pushPage(PageView page) {
        pageStack.push(page);
    }

    //移除页面容器内部的所有子视图
    @Override
    public void detach() {
        // Clears the stack's container, not this page's own container field.
        if (pageStack.getContainer() != null) {
            pageStack.getContainer().removeAllViews();
        }
    }

    public Bundle getArguments() {
        return this.arguments;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }


    /**
     * 当前使用的page，用户发生切换时，需要把page分离，再把当前new的page加入
     */
    protected PageView currentPage;

    /**
     * 当前页面内容切换，用新的PageView，去替换当前页面content指定区域
     */
    public void showPage(PageView pageView) {
        // Does nothing until a container has been set through setContainer.
        if (container != null) {
            container.removeAllViews();
            currentPage = pageView;
            currentPage.attach(container);
        }
    }

    public void goBack(){
        pageStack.pop();
    }

}
