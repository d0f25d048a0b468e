/*
 * Connects the game-facing hooks of MainActivityAbstractBase to SolmeRaSdk. Login hands the SDK
 * user to the game as a JSON string through sendLoginCallback and records the outcome in two
 * static fields that logout and login failure clear. Payment and event requests arrive as strings,
 * are parsed with PayData and ExtendData, and become SDK calls; payment errors are only printed.
 * The lifecycle, focus, touch and activity-result overrides keep the SDK's floating ball and hooks
 * in step with the activity, and the back key becomes a quit-window request to the game.
 */
package com.alverex.tlgz;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.app.common_mg.SolmeRaSdk;
import com.app.common_mg.bean.KyPayInfo;
import com.app.common_mg.bean.KyUserInfo;
import com.app.common_mg.inters.KyLoginCallBack;
import com.app.common_mg.inters.KyPayCallback;

import java.util.HashMap;

import org.json.JSONObject;

import app.hotupdate.MainActivityAbstractBase;
import zt.data.ExtendData;
import zt.data.PayData;

public class MainActivity extends MainActivityAbstractBase {

    /**
     * Last successful login payload (userid, Token, gid); set in onLoginSuccess and reset to null
     * on logout or failure. Static, so every instance shares it.
     */
    private static JSONObject jsonLogin = null;
    
    /**
     * True from a login success until the next logout or failure callback; a boxed Boolean that
     * starts as false.
     */
    public static Boolean loginResult = false;

    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        // Initialises the SDK with the Application object, not with this activity.
        SolmeRaSdk.init(getApplication());
    }

    @Override
    public void login() {
        // The outcome is handled only inside this callback; login() itself returns nothing to the
        // game.
        SolmeRaSdk.login(new KyLoginCallBack() {
            // 登录成功的回调
            public void onLoginSuccess(KyUserInfo userInfo) {

                String ouid = userInfo.getUserId();
                try {
                    // String.valueOf on a String resolves to valueOf(Object), so a null user id
                    // becomes the text "null" instead of staying null.
                    ouid = String.valueOf(ouid);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String token = userInfo.getAccess_token();

                String gid = "";
                try {
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
                    // Bundle.getInt yields 0 when APP_ID is absent or not an int, giving "0"; if
                    // metaData is null the exception is caught and gid stays "".
                    gid = String.valueOf(appInfo.metaData.getInt("APP_ID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example payload: {"userid":"123","Token":"abc","gid":"0"}; keys are
                // case-sensitive and Token is capitalised.
                JSONObject json = new JSONObject();
                try {
                    json.put("userid", ouid);
                    json.put("Token", token);
                    json.put("gid", gid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 设置登入结果
                sendLoginCallback(json.toString());
                // Set after sendLoginCallback returns, so anything that call reads synchronously
                // still sees the previous values.
                loginResult=true;
                jsonLogin = json;

                Log.i(TAG_LOG,"SDK Login Success");
            }

            // 退出登录的回调
            public void onLogout() {
                // Clears login state before telling the game, with an empty payload.
                loginResult=false;
                jsonLogin = null;
                sendLogoutCallback("");
            }
            // Failure clears state but sends nothing to the game; statusCode and result are
            // dropped.
            public void onLoginFailure(int statusCode, String result) {
                loginResult=false;
                jsonLogin = null;
            }
        });
    }

    @Override
    public void logout() {
        // Local login state is reset only by the onLogout callback registered in login(), not
        // here.
        SolmeRaSdk.logout(MainActivity.this);
    }

    @Override
    public void pay(String payinfo) {
        KyPayInfo payInfo = new KyPayInfo();
        // Any parse or number-format failure below skips the SDK call entirely; it is printed and
        // not reported to the game.
        try {
            // PayData fields map one-to-one onto KyPayInfo; amount is used both as pay_amount and
            // inside pay_id.
            PayData payData = PayData.parse(payinfo);

            payInfo.product_id = payData.productId;
            payInfo.role_id = payData.roleId;
            payInfo.role_name = payData.roleName;
            payInfo.server_id = payData.serverId;
            payInfo.product_name = payData.productName;
            payInfo.app_name = payData.appName;
            // Example: amount 6 gives "com.alverex.tlgz.cf6" for product 25 and
            // "com.alverex.tlgz.6" for any other product.
            payInfo.pay_id = (Integer.parseInt(payData.productId) == 25? "com.alverex.tlgz.cf"+payData.amount : "com.alverex.tlgz." + payData.amount);
            payInfo.pay_amount = payData.amount;
            payInfo.notify_url = payData.notifyUrl;
            String channelId = "";
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    // Reads CHANNELID like APP_ID: a missing key gives "0", while an exception
                    // leaves "".
                    channelId = String.valueOf(appInfo.metaData.getInt("CHANNELID"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String appid = "";
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                appid = String.valueOf(appInfo.metaData.getInt("APP_ID"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Joins six colon-separated parts: order "A1", role "r9", product "25", channel "3",
            // app id "7" and current Unix seconds T give "A1:r9:25:3:7:T". Parts are not escaped,
            // so a colon inside one shifts the fields that follow.
            payInfo.app_order_id = payData.orderId + ":" + payData.roleId + ":" + payData.productId + ":" + channelId + ":" + appid
                    + ":" + System.currentTimeMillis() / 1000;

            // Both callbacks are empty, so the game receives no payment result from here.
            SolmeRaSdk.pay(payInfo, new KyPayCallback() {
                public void onPaySuccess() {
                    // 支付成功的回调
                }

                public void onPayFailure(String code, String msg) {
                    // 支付失败的回调
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeAccount() {
        // Same SDK call as logout() and logoutAccount(); switching account has no separate
        // handling.
        SolmeRaSdk.logout(MainActivity.this);
    }

    @Override
    protected void onResume() {
        // Activity 必须调用
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Activity 必须调用
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Activity 必须调用
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Activity 必须调用
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Activity 必须调用
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Activity 必须调用
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Forces the focus path on restart so the floating ball is shown again even if no focus
        // change is delivered.
        onWindowFocusChanged(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity 必须调用
        super.onActivityResult(requestCode, resultCode, data);
        // 在onActivityResult方法中调用sdk的onActivityResult方法
        SolmeRaSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Activity 必须调用
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus drives the floating ball: shown when the window gains focus, hidden when it loses
        // it.
        if (hasFocus) {
            // 界面获得焦点的时候时，显示悬浮窗
            SolmeRaSdk.showFloatBall(this);
        } else {
            // 界面失去焦点的时候时，隐藏悬浮窗
            SolmeRaSdk.hideFloatBall(this);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 必须调用此方法
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the initial press of each gesture is reported to the SDK; moves and releases
            // are not, and every event still goes on to super.
            SolmeRaSdk.dispatchTouchEvent();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void submitExtendData(String extdata) {

        // Dispatches on submitType; types not listed (e.g. 1 or 5 to 7) do nothing.
        ExtendData extData = ExtendData.parse(extdata);
        HashMap<String, Object> dataMap = null;
        String eventname = "";
        switch (extData.submitType) {
            case 2:
                SolmeRaSdk.sendCreateRoleEvent(extData.roleId, extData.roleName, String.valueOf(extData.serverId));
                break;
            case 3:
                SolmeRaSdk.sendRoleLoginEvent(extData.roleId, extData.roleName, String.valueOf(extData.serverId));
                break;
            case 4:

                // roleLevel must be numeric text: parseInt is outside any try, so a non-number
                // throws out of this method.
                int roleLv = Integer.parseInt(extData.roleLevel);

                // Level 2 has its own SDK event; other levels reach sendGameEvent only when
                // IsSendLevel allows them, e.g. level 45 sends "LV45" while 46 sends nothing.
                if (roleLv == 2) {
                    SolmeRaSdk.sendLv2Event(extData.roleId, extData.roleName, String.valueOf(extData.serverId));
                }
                else if(IsSendLevel(extData)){
                    dataMap = new HashMap<String, Object>();
                    dataMap.put("ouid", extData.ouid);
                    dataMap.put("roleid", extData.roleId);
                    dataMap.put("rolename", extData.roleName);
                    dataMap.put("serverid", extData.serverId);
                    eventname = "LV" + extData.roleLevel;

                    SolmeRaSdk.sendGameEvent(eventname,dataMap);
                }
                break;
            case 8:
                // Cases 8 and 9 send the same four fields and differ only in the event name.
                dataMap = new HashMap<String, Object>();
                dataMap.put("ouid", extData.ouid);
                dataMap.put("roleid", extData.roleId);
                dataMap.put("rolename", extData.roleName);
                dataMap.put("serverid", extData.serverId);
                eventname = "endguide";

                SolmeRaSdk.sendGameEvent(eventname,dataMap);
                break;
            case 9:
                dataMap = new HashMap<String, Object>();
                dataMap.put("ouid", extData.ouid);
                dataMap.put("roleid", extData.roleId);
                dataMap.put("rolename", extData.roleName);
                dataMap.put("serverid", extData.serverId);
                eventname = "endvip";

                SolmeRaSdk.sendGameEvent(eventname,dataMap);
                break;
            case 10:
                SolmeRaSdk.sendHotUpdateStartEvent();
                break;
            case 11:
                SolmeRaSdk.sendHotUpdateEndEvent();
                break;
            default:
                break;
        }
    }

    @Override
    public void setFloatWindowState(boolean isShow) {
        // Lets the game show or hide the ball directly; a later focus change overrides this
        // through onWindowFocusChanged.
        if (isShow == true) {
            SolmeRaSdk.showFloatBall(this);
        } else {

            SolmeRaSdk.hideFloatBall(this);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is reported to the game so it can open its quit window; the method returns false
        // for every key and never calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendOpenQuitWndCallback("");
        }

        return false;

    }

    @Override
    public void logoutAccount() {
        SolmeRaSdk.logout(this);
    }
    @Override
    public void login(String roleinfo){}

    /**
     * Milestone levels sent as LV events are 26, 45, 50, 60 and 70; level 2 is handled before this
     * check. Parses roleLevel again, with the same exception on non-numeric text.
     */
    private boolean IsSendLevel(ExtendData extData){
        int roleLv = Integer.parseInt(extData.roleLevel);
        if(roleLv == 26 || roleLv == 45 || roleLv == 50 || roleLv == 60 || roleLv == 70){
            return true;
        }
        else
            return false;
    }
}
