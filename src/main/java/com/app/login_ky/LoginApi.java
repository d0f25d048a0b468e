/*
 * Gives the host its login entry points: starting login, logging out, and showing or hiding the
 * float button. Login takes the top activity from ActivityTracker and stores the caller's listener
 * in LoginListenerHolder. It then either retries a cached login through LoginPresenter or opens
 * LoginHomeActivity with page tag 10001. Logout signs out of Facebook, Naver and Google, clears
 * LoginCache, clears AppContext.loggedIn, notifies the stored listener and sends a logout request.
 * The static loggedIn flag is state shared with showFloatView, which draws the button only while
 * that flag is true.
 */
package com.app.login_ky;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.analytics.AdvertisingIdThread;
import com.app.commom_ky.analytics.ErrorReportThread;
import com.app.commom_ky.analytics.GameEvents;
import com.app.commom_ky.analytics.HeartbeatTimer;
import com.app.commom_ky.base.ActivityDelegate;
import com.app.commom_ky.entity.AppCompatOperateBean;
import com.app.commom_ky.entity.user.LoginInfoBean;
import com.app.commom_ky.network.callback.JsonCallback;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.commom_ky.ui.ToastUtil;
import com.app.commom_ky.utils.ActivityTracker;
import com.app.commom_ky.utils.LoadingManager;
import com.app.commom_ky.utils.LogUtils;
import com.app.commom_ky.utils.NetworkInfo;
import com.app.commom_ky.utils.ToastUtils;
import com.app.commom_ky.storage.LoginCache;
import com.app.login_ky.listener.LoginListenerHolder;
import com.app.login_ky.listener.LoginStateListener;
import com.app.login_ky.manager.FloatViewManager;
import com.app.login_ky.manager.ThirdPartyLogin;
import com.app.login_ky.ui.LoginHomeActivity;
import com.app.login_ky.ui.presenter.LoginPresenter;
import com.app.login_ky.ui.login.view.AccountCodeView;
import com.app.login_ky.view.FloatView;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.nhn.android.naverlogin.OAuthLogin;

public class LoginApi {

    /**
     * Holds the last login page opened by login(), whether opened directly or after a failed
     * cached login; each such opening overwrites it.
     */
    LoginHomeActivity loginDialog;

    /**
     * Clears the logged-in flag and starts a new HeartbeatTimer, ErrorReportThread and
     * AdvertisingIdThread; each call creates fresh objects.
     */
    public void resetLogin() {
        AppContext.loggedIn = false;
        new HeartbeatTimer().start();
        new ErrorReportThread().start();
        new AdvertisingIdThread().start();
    }

    /**
     * Passes activity results to the ThirdPartyLogin singleton so that Google, LINE and Facebook
     * sign-ins can complete. The host has to call this from its own onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ThirdPartyLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 如果已经登陆过了，则显示浮标
     */
    public void showFloatView(final Context context) {
        // Shows the button only when logged in and the ActivityDelegate loading flag is off;
        // otherwise the call does nothing.
        if (AppContext.loggedIn && !ActivityDelegate.loadingShown) {
            FloatViewManager.getInstance().showFloatView(context, new FloatView.FloatViewListener() {
                @Override
                public void onClick() {
                    GameEvents.reportClickBall();
                }
            });
        }
    }

    /**
     * 登录入口：有缓存的登录信息时先用其登录，否则打开登录页面
     */
    public void login(final LoginStateListener listener) {
        final Activity activity = ActivityTracker.getTopActivity();
        // Without a top activity the listener is not stored and no page opens; only a log line is
        // written.
        if (activity != null) {
            // Stored before any attempt so that LoginResultDispatcher and logout can reach the
            // caller; a later call replaces it.
            LoginListenerHolder.listener = listener;
            GameEvents.reportDupgrade();
            LoginInfoBean loginInfo = LoginCache.getLoginInfo();
            // The cached path needs a non-empty login code and user id. isEmpty is called on the
            // getters directly, so they must not return null here.
            if (loginInfo != null && !loginInfo.getLogin_code().isEmpty() && !loginInfo.getUser_id().isEmpty()) {
                // The anonymous view routes presenter output to the top activity: the loading
                // dialog, text toasts, the success toast and the fallback login page.
                // showToast(int) and showError ignore their input.
                new LoginPresenter(new AccountCodeView() {
                    @Override
                    public void showLoadingView() {
                        LoadingManager.getInstance().show(activity);
                    }

                    @Override
                    public void dismissLoadView() {
                        LoadingManager.getInstance().hide();
                    }

                    @Override
                    public void showToast(String msg) {
                        ToastUtils.show(activity, msg);
                    }

                    @Override
                    public void showToast(int resId) {}

                    @Override
                    public void showLoginPage() {
                        // When the cached login fails, the login page opens with tag 10001, as in
                        // the path without a cache.
                        loginDialog = new LoginHomeActivity(activity, 10001);
                        loginDialog.show();
                    }

                    @Override
                    public void showLoginSuccess(String showName, String accountType) {
                        ToastUtil.showToast(activity, showName, accountType);
                    }

                    @Override
                    public void showError(String msg) {
                    }
                }).secondStepLogin(loginInfo.getUser_id(), loginInfo.getLogin_code(), loginInfo.getAccount_type());
            } else {
                loginDialog = new LoginHomeActivity(activity, 10001);
                loginDialog.show();
            }
        } else {
            LogUtils.log("获取栈顶Activity失败");
        }
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatView(Context context) {
        FloatViewManager.getInstance().hideFloatView(context);
    }

    /**
     * 退出登录
     */
    public void logout(final Context context) {
        // The Naver and Google sign-outs use the application context, while hideFloatView below
        // still gets the caller's context.
        final Context applicationContext = context.getApplicationContext();
        //facebook退出
        LoginManager.getInstance().logOut();
        // Clearing the current Facebook token means a later Facebook cancel in ThirdPartyLogin
        // finds no token and is not turned into a success.
        AccessToken.setCurrentAccessToken(null);
        //naver退出
        final OAuthLogin naverLogin = OAuthLogin.getInstance();
        String OAUTH_CLIENT_ID = NetworkInfo.getNaverClientId(applicationContext);
        String OAUTH_CLIENT_SECRET = NetworkInfo.getNaverClientSecret(applicationContext);
        String OAUTH_CLIENT_NAME = NetworkInfo.getNaverClientName(applicationContext);
        // Naver is initialised with all three configured values before logout. If any value is
        // empty, the method logs and returns here, so the Google sign-out, cache clear, listener
        // call and server request below do not run.
        if (!OAUTH_CLIENT_ID.isEmpty() && !OAUTH_CLIENT_SECRET.isEmpty() &&
                !OAUTH_CLIENT_NAME.isEmpty()) {
            naverLogin.init(applicationContext, OAUTH_CLIENT_ID, OAUTH_CLIENT_SECRET,
                    OAUTH_CLIENT_NAME);
            naverLogin.logout(applicationContext);
        } else {
            Log.e("KyLoginApi",
                    "请设置naver账号的OAUTH_CLIENT_ID，OAUTH_CLIENT_SECRET和OAUTH_CLIENT_NAME");
            return;
        }
        //google退出
        String googleServerClientId = NetworkInfo.getGoogleServerClientId(applicationContext);
        // In the same way, an empty Google server client id ends logout here, before the cache and
        // login state are cleared.
        if(googleServerClientId.isEmpty()){
            Log.e("KyLoginApi",
                    "请设置google登录requestIdToken所需要的server_client_id,"
                            + "否则无法获取用户的Id_Token");
            return;
        }
        // Uses the same options as the Google login in ThirdPartyLogin.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(googleServerClientId)
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(applicationContext, gso);
        mGoogleSignInClient.signOut();

        // Local state is reset before the listener runs, so onLoginChange sees the cleared cache
        // and flag.
        LoginCache.clearLogin();
        AppContext.loggedIn = false;
        GameEvents.reportLogout();
        // 触发登出监听
        LoginStateListener loginListener = LoginListenerHolder.listener;
        // Nothing is notified when no listener was ever stored by login().
        if (loginListener != null) {
            loginListener.onLoginChange();
        }
        //同步浮标的登陆状态
        hideFloatView(context);
        //请求服务器退出登录
        OkGo.<AppCompatOperateBean>get(UrlMapper.getUrl(UrlMapper.RequestTag.Http_Tag_LogOut))
                .execute(new JsonCallback<AppCompatOperateBean>(AppCompatOperateBean.class) {
                    // The reply is ignored; local logout has already finished whatever the
                    // request's outcome.
                    @Override
                    public void onSuccess(Response<AppCompatOperateBean> response) {
                    }
                });
    }
}
