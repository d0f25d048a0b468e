package com.app.commom_ky.analytics;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.entity.pay.PayCountBean;
import com.app.commom_ky.entity.user.GameRoleBean;
import com.app.commom_ky.entity.user.LoginInfoBean;
import com.app.commom_ky.utils.NetworkInfo;
import com.app.commom_ky.storage.LoginCache;
import com.appsflyer.AppsFlyerLib;
import com.dana.analytics.android.sdk.DanaDataAPI;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务端接口上报
 */
public class GameEvents extends EventTracker {


    /**
     * Null unless the channel value was the string "null" at init; trackEvent dereferences it
     * under the same check.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    /**
     * 初始化数据上报
     */
    public static void init(Application application) {
        // Any non-null TEST_TYPE value, whatever its content, selects DEBUG_ONLY.
        String test_type = NetworkInfo.getMetaValue(application, "TEST_TYPE");
        // The only call that passes the server URL; every other use takes the one-argument
        // sharedInstance, so this runs first in init.
        DanaDataAPI.sharedInstance(application, "https://analytics.example/dana",
                test_type != null ? DanaDataAPI.DebugMode.DEBUG_ONLY : DanaDataAPI.DebugMode.DEBUG_OFF);
        try {
            // A failed identify is logged and init carries on.
            DanaDataAPI.sharedInstance(application).identify(LoginCache.getQuickLoginEquip());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //firebase数据采集
        if("null".equals(NetworkInfo.getChannelValue(application))){
            firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        }

        // Must stay after the Firebase setup, since on the "null" channel trackEvent calls
        // firebaseAnalytics. Activation is sent on every init.
        reportActivation();
    }
    /**
     * 登录成功统计
     */
    public static void reportLoginUser(String userId) {
        // If the Dana login throws, the AppsFlyer customer id is not set either.
        try {
            DanaDataAPI.sharedInstance(AppContext.context).login(userId);
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     */
    public static void reportRegister(String type) {
        Map<String, Object> map = new HashMap<>();
        Bundle bundle = new Bundle();
        // 登录方式代码映射为上报类型，未知代码不上报
        if (TextUtils.equals(type, "10")) {
            map.put("type", 1);
            bundle.putString("type", "1");
        } else if (TextUtils.equals(type, "30")) {
            map.put("type", 2);
            bundle.putString("type", "2");
        } else if (TextUtils.equals(type, "40")) {
            map.put("type", 4);
            bundle.putString("type", "4");
        } else if (TextUtils.equals(type, "50")) {
            map.put("type", 5);
            bundle.putString("type", "5");
        } else if (TextUtils.equals(type, "60")) {
            map.put("type", 6);
            bundle.putString("type", "6");
        } else if (TextUtils.equals(type, "70")) {
            map.put("type", 7);
            bundle.putString("type", "7");
        } else {
            return;
        }
        trackEvent(AppContext.context, "register", map);
    }

    /**
     * 登陆
     */
    public static void reportLogin(String type) {
        // Uses the same code mapping as reportRegister; change both together.
        Map<String, Object> map = new HashMap<>();

        // 登录方式代码映射为上报类型，未知代码不上报
        if (TextUtils.equals(type, "10")) {
            map.put("type", 1);
        } else if (TextUtils.equals(type, "30")) {
            map.put("type", 2);
        } else if (TextUtils.equals(type, "40")) {
            map.put("type", 4);
        } else if (TextUtils.equals(type, "50")) {
            map.put("type", 5);
        } else if (TextUtils.equals(type, "60")) {
            map.put("type", 6);
        } else if (TextUtils.equals(type, "70")) {
            map.put("type", 7);
        } else {
            return;
        }
        trackEvent(AppContext.context, "login", map);
    }

    /**
     * 报告角色创建完成
     * @param roleid 角色ID
     * @param rolename 角色名称
     * @param serverid 游戏服id
     */
    public static void reportCreateRole(String roleid, String rolename, String serverid) {
        Map<String, Object> map = new HashMap<>();
        final GameRoleBean gameRoleBean = new GameRoleBean();
        gameRoleBean.setRoleid(roleid);
        gameRoleBean.setRolename(rolename);
        gameRoleBean.setServerid(serverid);

        // The role is saved before reporting so later pay and consume events can read it through
        // getGameRole.
        LoginCache.saveGameRole(gameRoleBean);
        map.put("roleid", roleid);
        map.put("rolename", rolename);
        map.put("serverid", serverid);

        trackEvent(AppContext.context, "createrole", map);

    }

    public static void reportRoleLogin(String roleid, String rolename, String serverid) {
        Map<String, Object> map = new HashMap<>();
        final GameRoleBean gameRoleBean = new GameRoleBean();
        gameRoleBean.setRoleid(roleid);
        gameRoleBean.setRolename(rolename);
        gameRoleBean.setServerid(serverid);

        // Like reportCreateRole, this stores the role that later pay events read.
        LoginCache.saveGameRole(gameRoleBean);
        map.put("roleid", roleid);
        map.put("rolename", rolename);
        map.put("serverid", serverid);

        trackEvent(AppContext.context, "rolelogin", map);
    }

    /**
     * Unlike the two methods above, this does not store the role.
     */
    public static void reportLv2(String roleid, String rolename, String serverid) {
        Map<String, Object> map = new HashMap<>();
        map.put("roleid", roleid);
        map.put("rolename", rolename);
        map.put("serverid", serverid);

        trackEvent(AppContext.context, "LV2", map);
    }

    public static void reportPayThreeTimes() {
        Map<String, Object> map = new HashMap<>();
        map.put("code", "3");
        final GameRoleBean gameRole = LoginCache.getGameRole();
        // With no cached role the role fields go out as empty strings, as in the other pay events.
        map.put("roleid", gameRole != null ? gameRole.getRoleid() : "");
        map.put("rolename", gameRole != null ? gameRole.getRolename() : "");
        map.put("serverid", gameRole != null ? gameRole.getServerid() : "");

        trackEvent(AppContext.context, "pay3times", map);
    }

    /**
     * 报告开始支付
     *
     * @param code     支付步骤
     * @param revenue  支付金额
     * @param currency 货币代码
     * @param orderid  订单id
     * @param type     支付渠道
     */
    public static void reportStartPay(int code, String revenue, String currency, String orderid, String type, String goodsId) {
        Map<String, Object> map = new HashMap<>();
        final GameRoleBean gameRole = LoginCache.getGameRole();
        map.put("roleid", gameRole != null ? gameRole.getRoleid() : "");
        map.put("rolename", gameRole != null ? gameRole.getRolename() : "");
        map.put("serverid", gameRole != null ? gameRole.getServerid() : "");

        map.put("currency", currency);
        map.put("revenue", revenue);
        // The step code is sent as a string; itemnum is always 1.
        map.put("step", String.valueOf(code));

        map.put("type", type);
        map.put("orderid", orderid);
        map.put("itemid", goodsId);
        map.put("itemnum", 1);

        trackEvent(AppContext.context, "startpay", map);
    }

    /**
     * 报告取消支付
     *
     * @param revenue  支付金额
     * @param currency 货币代码
     * @param type     支付渠道
     * @param orderid  订单id
     */
    public static void reportCancelPay(String revenue, String currency, int type, String orderid, String goodsId) {
        Map<String, Object> map = new HashMap<>();
        map.put("revenue", revenue);
        map.put("currency", currency);
        // type goes out as a string here but as an Integer in reportFirstPay.
        map.put("type", type + "");
        map.put("orderid", orderid);
        final GameRoleBean gameRole = LoginCache.getGameRole();
        map.put("roleid", gameRole != null ? gameRole.getRoleid() : "");
        map.put("rolename", gameRole != null ? gameRole.getRolename() : "");
        map.put("serverid", gameRole != null ? gameRole.getServerid() : "");

        map.put("itemid", goodsId);
        map.put("itemnum", 1);

        trackEvent(AppContext.context, "cancelpay", map);
    }

    /**
     * 开始消耗
     *
     * @param orderid  订单id
     * @param currency 货币代码
     * @param revenue  支付的金额
     */
    public static void reportStartConsume(String orderid, String currency, String revenue) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderid", orderid);
        map.put("currency", currency);
        map.put("revenue", revenue);
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; it uses the
        // device's default time zone and locale. The text runs from year to milliseconds and ends
        // in the literal "(毫秒)".
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日：HH:mm:ss-SSS(毫秒)");
        final String formatTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        map.put("actiontime", formatTime);
        final GameRoleBean gameRole = LoginCache.getGameRole();
        map.put("roleid", gameRole != null ? gameRole.getRoleid() : "");
        map.put("rolename", gameRole != null ? gameRole.getRolename() : "");
        map.put("serverid", gameRole != null ? gameRole.getServerid() : "");

        trackEvent(AppContext.context, "startconsume", map);
    }

    /**
     * 消费成功
     *
     * @param orderid  订单码
     * @param currency 货币类型
     * @param revenue  支付金额
     */
    public static void reportConsumeSuccess(String orderid, String currency, String revenue) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderid", orderid);
        map.put("currency", currency);
        map.put("revenue", revenue);
        // Same format as reportStartConsume; keep these in step.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日：HH:mm:ss-SSS(毫秒)");
        final String formatTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        map.put("actiontime", formatTime);
        final GameRoleBean gameRole = LoginCache.getGameRole();
        map.put("roleid", gameRole != null ? gameRole.getRoleid() : "");
        map.put("rolename", gameRole != null ? gameRole.getRolename() : "");
        map.put("serverid", gameRole != null ? gameRole.getServerid() : "");

        trackEvent(AppContext.context, "consumesuccess", map);
    }

    /**
     * 消费失败
     *
     * @param orderid  订单码
     * @param currency 货币类型
     * @param revenue  支付金额
     */
    public static void reportConsumeFailed(String orderid, String currency, String revenue) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderid", orderid);
        map.put("currency", currency);
        map.put("revenue", revenue);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日：HH:mm:ss-SSS(毫秒)");
        final String formatTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        map.put("actiontime", formatTime);
        final GameRoleBean gameRole = LoginCache.getGameRole();
        map.put("roleid", gameRole != null ? gameRole.getRoleid() : "");
        map.put("rolename", gameRole != null ? gameRole.getRolename() : "");
        map.put("serverid", gameRole != null ? gameRole.getServerid() : "");

        // This exact string is the event name the backends receive.
        trackEvent(AppContext.context, "consumefaild", map);
    }

    /**
     * 支付失败
     *
     * @param revenue  支付金额
     * @param currency 货币代码
     * @param type     支付渠道
     * @param orderid  订单id
     */
    public static void reportPayFail(String revenue, String currency, String orderid, int type, String goodsId) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderid", orderid);
        map.put("type", type + "");
        final GameRoleBean gameRole = LoginCache.getGameRole();
        map.put("roleid", gameRole != null ? gameRole.getRoleid() : "");
        map.put("rolename", gameRole != null ? gameRole.getRolename() : "");
        map.put("serverid", gameRole != null ? gameRole.getServerid() : "");

        map.put("currency", currency);
        map.put("revenue", revenue);

        map.put("itemid", goodsId);
        map.put("itemnum", 1);
        trackEvent(AppContext.context, "payfail", map);
    }

    /**
     * 支付成功统计
     */
    public static void reportPurchase(String revenue, String currency, String orderid, int type, String goodsId) {
        Map map = new HashMap();
        map.put("orderid", orderid);
        map.put("type", type + "");

        final GameRoleBean gameRole = LoginCache.getGameRole();
        map.put("roleid", gameRole != null ? gameRole.getRoleid() : "");
        map.put("rolename", gameRole != null ? gameRole.getRolename() : "");
        map.put("serverid", gameRole != null ? gameRole.getServerid() : "");

        map.put("currency", currency);
        map.put("revenue", revenue);
        map.put("itemid", goodsId);
        map.put("itemnum", 1);
        // For af_purchase trackEvent skips Dana and AppsFlyer; it reaches only Firebase, and only
        // on the "null" channel.
        trackEvent(AppContext.context, "af_purchase", map);

        //记录付费次数，调用首付和3次付费
        LoginCache.recordPayCount();
        //首付
        LoginInfoBean userLoginInfo = LoginCache.getLoginInfo();
        // recordPayCount runs before getPayCount, so the count includes this payment: 1 sends
        // firstpay, 3 sends pay3times, any other count sends nothing more. With no login info
        // recordPayCount is still called, but no follow-up is sent.
        if (userLoginInfo != null) {
            //本次付费是否为第三次付费,调用付费3次
            final PayCountBean payCountBean = LoginCache.getPayCount(userLoginInfo.getUser_id());
            if (payCountBean != null && payCountBean.getCount() == 3) {
                reportPayThreeTimes();
            }else if(payCountBean != null && payCountBean.getCount() == 1){
                reportFirstPay(orderid, currency, revenue, goodsId, type);
            }
        }
    }

    /**
     * 首次成功支付
     *
     * @param orderid  订单id
     * @param currency 货币代码
     * @param revenue  支付的金额
     * @param type     支付渠道
     */
    public static void reportFirstPay(String orderid, String currency, String revenue, String goodsId, int type) {
        // Parameter order differs from reportPurchase: goodsId comes before type.
        Map<String, Object> map = new HashMap<>();

        final GameRoleBean gameRole = LoginCache.getGameRole();
        map.put("roleid", gameRole != null ? gameRole.getRoleid() : "");
        map.put("rolename", gameRole != null ? gameRole.getRolename() : "");
        map.put("serverid", gameRole != null ? gameRole.getServerid() : "");

        map.put("currency", currency);
        map.put("revenue", revenue);
        map.put("type", type);

        map.put("orderid", orderid);
        map.put("itemid", goodsId);
        map.put("itemnum", 1);

        trackEvent(AppContext.context, "firstpay", map);
    }

    public static void reportFindWord(int id) {
        Map<String, Object> map = new HashMap<>();
        // The id is sent under the key "type".
        map.put("type", id);
        trackEvent(AppContext.context, "findword", map);
    }

    /**
     * 记录页面点击事件
     */
    public static void reportClickBall() {
        HashMap<String, Object> map = new HashMap<>();
        // Even an empty map gets ip, ouid and the fixed fields added downstream.
        trackEvent(AppContext.context, "clickball", map);
    }

    /**
     * 获取礼包
     */
    public static void reportGetGift() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        trackEvent(AppContext.context, "getgift", map);
    }

    /**
     * 退出登录
     */
    public static void reportLogout() {
        HashMap<String, Object> map = new HashMap<>();
        trackEvent(AppContext.context, "logout", map);
    }

    /**
     * 进入前台
     * @param pagestaytime 处于该页面的总时间
     */
    public static void reportEnterFront(long pagestaytime) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pagestaytime", pagestaytime);
        trackEvent(AppContext.context, "enterfront", map);
    }

    /**
     * 进入后台
     * @param pagestaytime 处于该页面的总时间
     */
    public static void reportEnterBackground(long pagestaytime) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pagestaytime", pagestaytime);
        trackEvent(AppContext.context, "enterbackground", map);
    }

    /**
     * 页面关闭
     */
    public static void reportClosePage() {
        Map<String, Object> map = new HashMap<>();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日：HH:mm:ss-SSS(毫秒)");
        final String formatTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // actiontime uses the same per-call format as the consume events.
        map.put("actiontime", formatTime);
        final GameRoleBean gameRole = LoginCache.getGameRole();
        map.put("roleid", gameRole != null ? gameRole.getRoleid() : "");
        map.put("rolename", gameRole != null ? gameRole.getRolename() : "");
        map.put("serverid", gameRole != null ? gameRole.getServerid() : "");

        trackEvent(AppContext.context, "closepage", map);
    }

    /**
     * 激活
     */
    private static void reportActivation() {
        HashMap<String, Object> map = new HashMap<>();
        // Private; only init calls it.
        trackEvent(AppContext.context, "activation", map);
    }


    /**
     * 升级账号
     */
    public static void reportUpAccount() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        trackEvent(AppContext.context, "upaccount", map);
    }

    /**
     * 热启动
     */
    public static void reportHotStart() {
        HashMap<String, Object> map = new HashMap<>();
        trackEvent(AppContext.context, "hotstart", map);
    }

    /**
     * 热启动结束
     */
    public static void reportHotEnd() {
        HashMap<String, Object> map = new HashMap<>();
        trackEvent(AppContext.context, "hotend", map);
    }

    public static void reportDupgrade() {
        HashMap<String, Object> map = new HashMap<>();
        trackEvent(AppContext.context, "dupgrade", map);
    }


    /**
     * sdk自定义事件上报
     * @param eventName 事件名称
     * @param params 上报参数
     */
    public static void reportCustomEvent(String eventName,HashMap<String, Object> params){
        // Replaced because trackEvent writes ip and ouid into the map; a caller's own map is
        // modified. Passing "af_purchase" skips Dana and AppsFlyer.
        if(params == null){
            params = new HashMap<>();
        }
        trackEvent(AppContext.context, eventName, params);
    }

    /**
     * 上报游戏的异常信息
     */
    public static void reportAppError(String error){
        Map<String, Object> map = new HashMap<>();
        // The whole log text goes out as the type value.
        map.put("type",error);
        trackEvent(AppContext.context, "apperror", map);
    }

    /**
     * 心跳统计
     */
    public static void reportHeartbeat() {
        Map<String, Object> map = new HashMap<>();
        // Sent as the fixed string "6000" on every beat; HeartbeatTimer fires every five minutes,
        // and reportEnterFront sends pagestaytime as a long.
        map.put("pagestaytime", "6000");
        trackEvent(AppContext.context, "heartbeat", map);
    }
}
