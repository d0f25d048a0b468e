/*
 * Shows a web page in a WebView that is created in code, with a progress bar that tracks loading.
 * initViews reads the URL and the isNoneNext flag from the newInstance arguments, builds the
 * WebView, registers a JavaScript bridge named androidJs, and loads the URL. The fragment also
 * acts as the AccountCodeView for a LoginPresenter it creates; on login success it shows a toast
 * and finishes the host activity. onDestroyView detaches and destroys the WebView.
 */
package com.app.login_ky.ui.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.app.commom_ky.base.BaseFragment;
import com.app.commom_ky.ui.ToastUtil;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.ui.presenter.LoginPresenter;
import com.app.login_ky.ui.login.view.AccountCodeView;

public class WebFragment extends BaseFragment implements AccountCodeView {

    private FrameLayout containerLayout;
    private WebView webView;
    private LoginPresenter presenter;

    public static WebFragment newInstance(String url, boolean isNoneNext) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        // The literal "web_url" key must match the one initViews reads. It has the same value as
        // KyWebActivity.webUrlKey.
        args.putString("web_url", url);
        args.putBoolean(KyWebActivity.isNoneNextKey, isNoneNext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayout("ky_web_fragment");
    }

    @Override
    public void showLoginSuccess(String showName, String accountType) {
        ToastUtil.showToast(getAttachedContext(), showName, accountType);
        finishActivity();
    }

    @Override
    public void showLoginPage() {

    }

    /**
     * url and isNoneNext keep their defaults (empty and null) when the fragment has no arguments.
     */
    String url = "";
    private Boolean isNoneNext;
    private ProgressBar progressBar;

    @Override
    public void initViews() {
        if (getArguments() != null) {
            url = getArguments().getString("web_url");
            isNoneNext = getArguments().getBoolean(KyWebActivity.isNoneNextKey, false);
        }
        presenter = new LoginPresenter(this);
        containerLayout = (FrameLayout) getRootView().findViewById(ResUtil.getId("web_container_fl"));
        progressBar = (ProgressBar) getRootView().findViewById(ResUtil.getId("progressBar"));
        // initWebview needs containerLayout, which is found just above. It must run before the
        // bridge and clients are attached because it creates webView.
        initWebview();
        // Page script can call androidJs.jsCallNative with a string, which forwards to onJsCall.
        webView.addJavascriptInterface(new JSInterface(), "androidJs");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only at 100. Any lower value shows it and sets the progress,
                // for example 40 shows it at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        Log.i("==========", url);
        webView.loadUrl(url);
    }

    public void onJsCall(String args) {

    }

    private void initWebview() {
        // The WebView is built from the attached context and added to the container by hand, not
        // inflated from the layout, so onDestroyView handles its teardown.
        webView = new WebView(getAttachedContext());
        containerLayout.addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportMultipleWindows(false);
        settings.setBlockNetworkImage(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setNeedInitialFocus(false);
    }

    public class JSInterface {

        @JavascriptInterface
        public void jsCallNative(final String param) {
            onJsCall(param);
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is removed from its parent first, then stopped, script is disabled, history
        // and views are cleared, and destroy comes last because the WebView cannot be used after
        // it.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        // The superclass runs only after the WebView teardown is done.
        super.onDestroyView();
    }
}
