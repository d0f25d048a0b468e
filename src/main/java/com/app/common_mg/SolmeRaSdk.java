/*
 * Static entry point that a game calls for SDK setup, login, payment, reward checks, floating-ball
 * control and analytics events. init starts configuration through AppContext. The login and pay
 * anchors, lifecycle hooks and foreground timing are created only when config succeeds, and
 * login() repeats that setup itself if the login anchor is still null. The two static anchors are
 * the shared state: the login, pay, float-ball and reward calls check them for null and then
 * report a failure code, log, or do nothing. Event methods forward straight to GameEvents.
 */
package com.app.common_mg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.analytics.GameEvents;
import com.app.commom_ky.callback.ConfigCallback;
import com.app.commom_ky.entity.user.LoginInfoBean;
import com.app.commom_ky.utils.ActivityTracker;
import com.app.commom_ky.utils.ActivityUtil;
import com.app.commom_ky.utils.FloatBallManager;
import com.app.commom_ky.utils.LoadingManager;
import com.app.commom_ky.utils.LogUtils;
import com.app.commom_ky.utils.OrderRecorder;
import com.app.commom_ky.utils.SessionManager;
import com.app.commom_ky.settings.SdkSettings;
import com.app.commom_ky.storage.LoginCache;
import com.app.common_mg.bean.KyPayInfo;
import com.app.common_mg.bean.KyUserInfo;
import com.app.common_mg.inters.KyLoginCallBack;
import com.app.common_mg.inters.KyPayCallback;
import com.app.common_mg.inters.KySdkCallBack;
import com.app.common_mg.utils.CheckPayUtil;
import com.app.common_mg.utils.ForegroundCallbacks;
import com.app.login_ky.FacebookActivityHelper;
import com.app.login_ky.LoginApi;
import com.app.login_ky.manager.FloatViewManager;
import com.app.login_ky.listener.LoginStateListener;
import com.app.login_ky.ui.dialog.UpgradeDialog;
import com.app.pay_ky.PayAnchor;
import com.app.pay_ky.entity.OrderPayInfo;
import com.app.pay_ky.inters.CheckCallBack;
import com.app.pay_ky.inters.PayCallBack;
import com.solmera.pay.GooglePayAnchor;
import com.solmera.pay.PayCenterActivity;
import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;

import java.util.HashMap;

public class SolmeRaSdk {

    /**
     * Null until a config success callback creates it; nothing in this class sets it back to null.
     */
    private static LoginApi mBaseAnchor;

    private static PayAnchor mPayAnchor;



    /**
     * Session and order-record setup run right after AppContext.init returns, whatever the config
     * outcome; anchors and hooks wait for onConfigSuccess.
     */
    public static void init(final Application context) {
        FacebookActivityHelper.closeFacebookActivity();
        AppContext.init(context, new ConfigCallback() {
            @Override
            public void onConfigFail(int erroCode) {
                // On failure nothing is created, so a later login() call retries the
                // configuration.
                LogUtils.log("sdk init fail");
            }

            @Override
            public void onConfigSuccess() {
                // These null checks keep an anchor that already exists when config succeeds a
                // second time, for example after login() re-runs setup.
                if (mBaseAnchor ==null){
                    mBaseAnchor =new LoginApi();
                    mBaseAnchor.resetLogin();
                }
                if (mPayAnchor ==null){
                    mPayAnchor =new GooglePayAnchor();
                }
                floatBallInit(context);
                sendDanaForeground(context);
            }
        });
        SessionManager.getInstance().init(context);
        OrderRecorder.init();
    }

    /**
     * Registers PayCenterActivity with the float ball manager and adds one lifecycle listener per
     * call. The listener forces the OAuth in-app browser activity to landscape and hides the float
     * view on every pause.
     */
    private static void floatBallInit(Application application) {
        FloatBallManager.getInstance().registerActivity(PayCenterActivity.class);

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof OAuthLoginInAppBrowserActivity){
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // 当前为竖屏，设置activity为横屏
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Every paused activity hides the float view, and nothing in this listener shows
                // it again on resume.
                if (mBaseAnchor!=null) {
                    mBaseAnchor.hideFloatView(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 登录
     *
     * @param callBack 回调
     */
    public static void login(final KyLoginCallBack callBack) {
        // A null login anchor means config never succeeded, so setup is retried with the current
        // activity's application before logging in.
        if (mBaseAnchor == null) {
            Activity currentActivity = ActivityTracker.getCurrentActivity();
            // Retrying needs both a tracked activity and an existing AppContext.context; otherwise
            // a non-null callback gets 20005 straight away.
            if (currentActivity!=null && AppContext.context!=null) {
                // The loading indicator is dismissed in both config callbacks, before any result
                // reaches the caller.
                LoadingManager.getInstance().show(currentActivity);
                AppContext.init(currentActivity.getApplication(), new ConfigCallback() {
                    @Override
                    public void onConfigFail(int erroCode) {
                        LoadingManager.getInstance().dismiss();
                        if (callBack != null) {
                            callBack.onLoginFailure(20005,"sdk초기화 실패");
                        }
                    }

                    @Override
                    public void onConfigSuccess() {
                        LoadingManager.getInstance().dismiss();
                        if (mBaseAnchor ==null){
                            mBaseAnchor =new LoginApi();
                            mBaseAnchor.resetLogin();
                        }
                        if (mPayAnchor ==null){
                            mPayAnchor =new GooglePayAnchor();
                        }
                        loginIn(callBack);
                        // This path registers the same float-ball hooks and foreground timing that
                        // init's success path sets up.
                        floatBallInit(currentActivity.getApplication());
                        sendDanaForeground(currentActivity.getApplication());
                    }
                });

            } else if (callBack != null) { // nothing to start the SDK from
                callBack.onLoginFailure(20005,"sdk초기화 실패");
            }
        }else {
            loginIn(callBack);
        }

    }

    /**
     * Requires mBaseAnchor to be non-null, which both callers ensure. It turns login anchor events
     * into game callbacks, with a session change reported as a logout.
     */
    private static void loginIn(final KyLoginCallBack callBack) {
        mBaseAnchor .login(new LoginStateListener() {
            @Override
            public void onLoginSuccess() {
                if (callBack != null) {
                    // Success is confirmed against LoginCache; if no cached login info exists, the
                    // game gets 20003 instead of a user.
                    LoginInfoBean loginInfo = LoginCache.getLoginInfo();
                    if (loginInfo != null) {
                        callBack.onLoginSuccess(new KyUserInfo(loginInfo.getUsername(), loginInfo.getUser_id(), loginInfo.getAccess_token()));
                        // The float ball is shown only on this success path, and only when a
                        // callback was given.
                        showFloatBall(ActivityTracker.getCurrentActivity());
                    } else {
                        callBack.onLoginFailure(20003, "로그인 실패(서버데이터 이상)");
                    }
                }
            }

            @Override
            public void onLoginFailure(int erroCode, String message) {
                if (callBack != null) {
                    callBack.onLoginFailure(erroCode, message);
                }
            }

            @Override
            public void onLoginChange() {
                if (callBack != null) {
                    callBack.onLogout();
                }
            }

        });
    }

    /**
     * The cast throws ClassCastException for a non-Activity context. Registration with
     * ActivityUtil happens even when the anchor is missing.
     */
    public static void showFloatBall(Context activity) {//显示游戏内悬浮框
        if (mBaseAnchor != null) {
            mBaseAnchor.showFloatView(activity);
        } else {
            LogUtils.log("sdk init fail");
        }
        ActivityUtil.register((Activity) activity);
    }

    public static void hideFloatBall(Context activity) {//隐藏游戏内悬浮框
        if (mBaseAnchor != null) {
            mBaseAnchor.hideFloatView(activity);
        } else {
            LogUtils.log("sdk init fail");
        }
    }

    /**
     * Does nothing before initialization, with no callback and no log.
     */
    public static void logout(Context activity) {//退出登录
        if (mBaseAnchor != null) {
            mBaseAnchor.logout(activity);
        }
    }

    /**
     * 支付
     *
     * @param info     支付信息
     * @param callback 支付结果回调
     */
    public static void pay(KyPayInfo info, final KyPayCallback callback) {
        // Checks run in this order: a missing anchor or missing info gives 20001, invalid fields
        // stop at CheckPayUtil, and no cached login gives 20004. Codes here are strings, unlike
        // the int codes used by login.
        if (mPayAnchor == null || info == null) {
            if (callback != null) {
                callback.onPayFailure("20001", "sdk가 초기화되지 않았습니다.");
            }
            return;
        }
        // CheckPayUtil receives the callback, so this method adds no failure report of its own
        // when validation fails.
        if (!CheckPayUtil.checkPayInfo(info, callback)) {
            return;
        }
        LoginInfoBean loginInfo = LoginCache.getLoginInfo();
        if (loginInfo == null) {
            if (callback != null)
                callback.onPayFailure("20004", "미로그인");
            return;
        }
        // The order copies the game's fields but takes openuid from the cached login, not from the
        // pay info.
        OrderPayInfo orderPayInfo = new OrderPayInfo();
        orderPayInfo.setProduct_id(info.product_id);
        orderPayInfo.setProduct_name(info.product_name);
        orderPayInfo.setGoogle_pay_id(info.pay_id);
        orderPayInfo.setPay_amount(info.pay_amount);
        orderPayInfo.setNotify_url(info.notify_url);
        orderPayInfo.setApp_name(info.app_name);
        orderPayInfo.setRole_id(info.role_id);
        orderPayInfo.setRole_name(info.role_name);
        orderPayInfo.setOpenuid(loginInfo.getUser_id());
        orderPayInfo.setServer_id(info.server_id);
        orderPayInfo.setApp_order_id(info.app_order_id);
        orderPayInfo.setApp_extra1(info.app_extra1);
        orderPayInfo.setApp_extra2(info.app_extra2);
        mPayAnchor.pay(orderPayInfo, new PayCallBack() {
            @Override
            public void onPaySuccess() {
                if (callback != null) {
                    callback.onPaySuccess();
                    // The upgrade prompt is considered only after a successful purchase with a
                    // non-null callback and an initialized login anchor.
                    if (mBaseAnchor!=null) {
                        isAccountUpgrade();
                    }
                }
            }

            @Override
            public void onContactService() {

            }

            @Override
            public void onPayFailure(String code, String msg) {
                // On failure the float ball is shown again only while a login is cached; then the
                // failure is forwarded unchanged.
                if (LoginCache.getLoginInfo()!=null){
                    showFloatBall(ActivityTracker.getCurrentActivity());
                }
                if (callback != null) {
                    callback.onPayFailure(code, msg);
                }
            }
        });

    }

    /**
     * The callback must be non-null because it is called without a check; with no pay anchor it is
     * never called at all.
     */
    public static void checkReward(String payId, final KySdkCallBack callback) {
        if (mPayAnchor != null) {
            mPayAnchor.checkReward(payId, new CheckCallBack() {
                @Override
                public void onCallBack(int code, String purchaseInfo) {
                    callback.onCallBack(code, purchaseInfo);
                }
            });
        }
    }

    /**
     * info and callback must be non-null. Without a cached login the result is 10000, and with no
     * pay anchor the callback is never called.
     */
    public static void sendReward(KyPayInfo info, final KySdkCallBack callback) {
        OrderPayInfo orderPayInfo = new OrderPayInfo();

        orderPayInfo.setProduct_id(info.product_id);
        orderPayInfo.setProduct_name(info.product_name);
        orderPayInfo.setGoogle_pay_id(info.pay_id);
        orderPayInfo.setPay_amount(info.pay_amount);
        orderPayInfo.setNotify_url(info.notify_url);
        orderPayInfo.setApp_name(info.app_name);
        orderPayInfo.setRole_id(info.role_id);
        orderPayInfo.setRole_name(info.role_name);

        orderPayInfo.setServer_id(info.server_id);
        orderPayInfo.setApp_order_id(info.app_order_id);
        orderPayInfo.setApp_extra1(info.app_extra1);
        orderPayInfo.setApp_extra2(info.app_extra2);
        LoginInfoBean loginInfo = LoginCache.getLoginInfo();
        if (loginInfo == null) {
            callback.onCallBack(10000, "로그인하지 않았습니다.");
            return;
        }
        orderPayInfo.setOpenuid(loginInfo.getUser_id());
        if (mPayAnchor != null) {
            mPayAnchor.sendReward(orderPayInfo, new CheckCallBack() {
                @Override
                public void onCallBack(int code, String purchaseInfo) {
                    callback.onCallBack(code, purchaseInfo);
                }
            });
        }
    }

    /**
     * Resumes the float view through its manager without checking whether the SDK was initialized.
     */
    public static void dispatchTouchEvent() {
        FloatViewManager.getInstance().resumeFloatView();

    }


    /**
     * Only the login anchor receives activity results; nothing here is forwarded to the pay
     * anchor.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mBaseAnchor) {
            mBaseAnchor.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Start time in milliseconds of the current foreground or background stretch; each transition
     * reports the time elapsed since it and then resets it. For example, resetting at 10000 and
     * going to the background at 70000 reports 60000 with the enter-background event.
     */
    private static long stayTimeStamp;

    private static void sendDanaForeground(Application context) {
        // Timing starts at config success, so the first report counts from there rather than from
        // app start.
        stayTimeStamp = System.currentTimeMillis();
        ForegroundCallbacks.init(context).addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                GameEvents.reportEnterFront(System.currentTimeMillis() - stayTimeStamp);
                stayTimeStamp = System.currentTimeMillis();
            }

            @Override
            public void onBecameBackground() {
                GameEvents.reportEnterBackground(System.currentTimeMillis() - stayTimeStamp);
                stayTimeStamp = System.currentTimeMillis();
            }
        });
    }

    /**
     * Holds the most recently created upgrade dialog; each new prompt replaces it.
     */
    static UpgradeDialog kyUpgradeActivityDialog;

    public static void isAccountUpgrade() {
        // The switch value must be exactly "1" and must not be null, since equals is called on it.
        if (SdkSettings.getAutoUpgradeSwitch().equals("1")) {
            if (LoginCache.isNotUpgraded()) {
                // No dialog is shown when there is no tracked current activity.
                Activity activity = ActivityTracker.getCurrentActivity();
                if (activity != null) {
                    kyUpgradeActivityDialog = new UpgradeDialog(activity);
                    kyUpgradeActivityDialog.show();
                }
            }
        }
    }

    /**
     *
     * @param roleId 캐릭터 고유 ID
     * @param roleName 캐릭터 명칭
     * @param server 서버명
     */
    public static void sendRoleLoginEvent(String roleId, String roleName, String server) {
        // Forwards straight to GameEvents with no check for initialization or login.
        GameEvents.reportRoleLogin(roleId,roleName,server);

    }

    /**
     * 캐릭터 레벨업(신규일 경우 요수 X  기존 Lv1 캐릭터가 있을 경우 초기레벨인 1에서 Level 상승될 경우 호출)
     */
    public static void sendLv2Event(String roleId, String roleName, String server) {
        GameEvents.reportLv2(roleId,roleName,server);


    }

    /**
     * 신규캐릭터 생성
     */
    public static void sendCreateRoleEvent(String roleId, String roleName, String server) {
        GameEvents.reportCreateRole(roleId,roleName,server);

    }

    /**
     * 핫업데이트 시작
     */
    public static void sendHotUpdateStartEvent() {
        GameEvents.reportHotStart();
    }

    /**
     * 핫업데이트 종료
     */
    public static void sendHotUpdateEndEvent() {
        GameEvents.reportHotEnd();
    }

    /**
     * 사용자 맞춤 이벤트
     */
    public static void sendGameEvent(String eName, HashMap<String, Object> param) {
        // The event name and map are passed on as given, with no null checks.
        GameEvents.reportCustomEvent(eName,param);
    }
}
