/*
 * Dialog base that hosts a stack of pages: onCreate creates the PageStack, showPage sets its
 * container and pushes a page, back presses pop pages, and leaving the window tears the stack
 * down. Subclasses supply only onDismissed, which runs after each dismissal.
 */
package com.app.commom_ky.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import com.app.commom_ky.utils.ResUtil;
import com.lzy.okgo.OkGo;

/**
 * 弹窗抽象类，让用户实现
 */
public abstract class BaseDialog extends Dialog implements DialogHost {

    private Activity activity;
    private PageStack pageStack;

    public BaseDialog(Activity activity) {
        super(activity, ResUtil.getStyleId("normal_style_dialog"));
        this.activity = activity;
        // The listener field is already set here because instance field initializers run before
        // the rest of the constructor body.
        setOnDismissListener(dismissListener);
    }

    //监听取消的回调
    public OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onDismissed(); //弹窗消失，让实现者去实现这个onDismissed方法
        }
    };

    /**
     * 弹窗消失后的回调，由实现者去实现
     */
    public abstract void onDismissed();


    /**
     * 在跟视图中有一个内容容器，用来放置不同的page， 这个方法根据PageView来显示不同的Page视图
     */
    public void showPage(ViewGroup container, PageView pageView) {
        // Needs onCreate to have run first; before that pageStack is null.
        pageStack.attach(container, pageView);
    }
    @Override
    public PageStack getPageStack(){
        return this.pageStack;
    }
    @Override
    public Activity getActivity(){
        return activity;
    }

    @Override
    public void cancelAndDismiss(){
        // Cancels every request on the shared OkGo client, not only this dialog's, then dismisses,
        // which also fires onDismissed.
        OkGo.cancelAll(OkGo.getInstance().getOkHttpClient());
        dismiss();
    }

    /*
    * 页面堆栈初始化，不存在时才创建
    * */
    public PageStack initPageStack(){
        if(pageStack==null){
            pageStack=new PageStack();
        }
        return pageStack;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only pops pages and never closes the dialog; with one page
        // left nothing happens.
        pageStack.handleBack();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageStack=initPageStack();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // destroy also cancels all OkGo requests when a page is showing.
        pageStack.destroy();
    }
}
