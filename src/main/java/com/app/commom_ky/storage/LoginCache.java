/*
 * Persists the login session in PrefsStore as plain strings and JSON: the token, login info, user
 * detail, game role, per-username failed-login records, per-user payment counts and a generated
 * quick-login device tag. saveLogin is the main entry. It marks the app as logged in, enables
 * auto-login, stores the token, reports the user id, and saves a LoginInfoBean built from the
 * login bean. Later updates to the bound mobile or login code read the login info back, change
 * fields and rewrite it, so they do nothing until a login has been saved. List records are
 * read-modify-write on a whole JSON array.
 */
package com.app.commom_ky.storage;

import android.text.TextUtils;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.analytics.GameEvents;
import com.app.commom_ky.entity.login.ErrorLoginBean;
import com.app.commom_ky.entity.login.LoginBean;
import com.app.commom_ky.entity.pay.PayCountBean;
import com.app.commom_ky.entity.user.GameRoleBean;
import com.app.commom_ky.entity.user.LoginInfoBean;
import com.app.commom_ky.entity.user.UserInfoDetailBean;
import com.app.commom_ky.prefs.PrefsStore;
import com.app.commom_ky.utils.LogUtils;
import com.app.commom_ky.settings.SdkSettings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LoginCache {


    public static String getToken() {
        return PrefsStore.getString("ky_token", "");
    }

    /**
     * 保存账号登录失败记录，已存在的相同记录会被替换
     */
    public static void saveErrorLogin(ErrorLoginBean bean) {
        String json = PrefsStore.getString("ky_error_account_login_json", "");
        if (TextUtils.isEmpty(json)) {
            List<ErrorLoginBean> records = new ArrayList<>();
            records.add(bean);
            PrefsStore.putString("ky_error_account_login_json", new Gson().toJson(records));
        } else {
            try {
                // Matching relies on ErrorLoginBean.equals. A replaced record moves to the end of
                // the list. If the stored list is malformed, the error is logged and the new
                // record is not saved.
                List<ErrorLoginBean> records =
                        new Gson().fromJson(json, new TypeToken<List<ErrorLoginBean>>() {
                        }.getType());
                if (records.contains(bean)) {
                    // List.remove drops only the first equal element.
                    records.remove(bean);
                }
                records.add(bean);
                PrefsStore.putString("ky_error_account_login_json", new Gson().toJson(records));
            } catch (JsonSyntaxException e) {
                LogUtils.log("ex:" + e.getCause().toString());
            }
        }
    }

    public static void saveLogin(LoginBean loginBean) {
        if (loginBean == null) {
            return;
        }
        // The in-memory flag is set before any preference is written, so it is already true while
        // the token and login info are being saved.
        AppContext.loggedIn = true;// 当前登陆状态为已登陆
        SdkSettings.saveAutoLogin(true);
        saveToken(loginBean.getToken());
        GameEvents.reportLoginUser(loginBean.getUser_id());
        LoginInfoBean loginInfoBean = new LoginInfoBean();
        // syncLogin fills the stored login info from the login bean before it is serialized under
        // the user info key.
        loginInfoBean.syncLogin(loginBean);
        saveLoginInfo(loginInfoBean);
    }


    /**
     * 保存用户登录游戏角色信息
     */
    public static void saveGameRole(GameRoleBean gameRoleBean) {
        if (gameRoleBean == null) {
            return;
        }

        PrefsStore.putString("ky_login_game_info_json", new Gson().toJson(gameRoleBean));

    }

    private static void saveLoginInfo(LoginInfoBean bean) {
        if (bean == null) {
            return;
        }
        PrefsStore.putString("ky_login_user_info_json", new Gson().toJson(bean));
    }

    public static void saveUserInfoDetail(UserInfoDetailBean detailBean) {
        if (detailBean == null) {
            return;
        }
        PrefsStore.putString("ky_user_info_detail_json", new Gson().toJson(detailBean));


    }

    public static void setBindMobile(String mobile) {
        // Does nothing when no login info is cached.
        LoginInfoBean info = getLoginInfo();
        if (info != null) {
            info.setBind_mobile(mobile);
            saveLoginInfo(info);
        }
    }

    /**
     * 更新登录码，token 不为空时一并更新
     */
    public static void updateLoginCode(String loginCode, String token) {
        // The token is kept both under its own key and inside the login info, so getToken and
        // getLoginInfo stay in agreement. An empty token keeps the old one, but the login code is
        // still updated.
        if (!TextUtils.isEmpty(token)) {
            saveToken(token);
        }
        LoginInfoBean info = getLoginInfo();
        if (info != null) {
            info.setLogin_code(loginCode);
            if (!TextUtils.isEmpty(token)) {
                info.setToken(token);
            }
            saveLoginInfo(info);
        }
    }

    public static PayCountBean getPayCount(String userId) {
        // Returns the first record whose account equals userId. It returns null when nothing is
        // stored, when there is no match, or when the JSON is malformed.
        String json = PrefsStore.getString("ky_account_pay_count_json", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                List<PayCountBean> records =
                        new Gson().fromJson(json, new TypeToken<List<PayCountBean>>() {
                        }.getType());
                for (PayCountBean record : records) {
                    if (TextUtils.equals(record.getAccount(), userId)) {
                        return record;
                    }
                }
            } catch (JsonSyntaxException e) {
                LogUtils.log("ex:" + e.getCause().toString());
            }
        }
        return null;
    }

    public static LoginInfoBean getLoginInfo() {
        String userinfoJson = PrefsStore.getString("ky_login_user_info_json", "");
        if (TextUtils.isEmpty(userinfoJson)) {// json不存在
            return null;
        }

        LoginInfoBean loginInfoBean;
        try {
            // Any parse error returns null, just as an empty value does after clearLogin or before
            // the first login.
            loginInfoBean = new Gson().fromJson(userinfoJson, LoginInfoBean.class);
        } catch (Throwable ignore) {
            return null;
        }
        return loginInfoBean;
    }


    public static void replaceLogin(LoginBean login) {
        // clearLogin empties the detail and login info before the new login is saved. The game
        // role, error records, pay counts and quick-login tag are kept.
        if (login != null) {
            clearLogin();
            saveToken(login.getToken());
            saveLogin(login);
        }
    }

    public static void updateLoginCodeAndToken(String loginCode, String token) {
        // Unlike updateLoginCode, this writes the token even when it is empty. It writes nothing
        // at all, not even the token, when no login info exists.
        LoginInfoBean loginInfoBean = getLoginInfo();
        if (loginInfoBean != null) {
            loginInfoBean.setLogin_code(loginCode);
            loginInfoBean.setToken(token);
            LoginCache.saveToken(token);// 更新凭证
            saveLoginInfo(loginInfoBean);
        }
    }

    public static void disableValidate(String userName) {
        // Sets show_validate to 0 and writes the record back through saveErrorLogin, which
        // replaces the old entry. Unknown user names are ignored.
        ErrorLoginBean bean = getErrorLogin(userName);
        if (bean != null) {
            bean.setShow_validate(0);
            saveErrorLogin(bean);
        }
    }

    /**
     * 当前账号是否为未升级账号
     */
    public static boolean isNotUpgraded() {
        LoginInfoBean loginInfo = LoginCache.getLoginInfo();
        // Returns false when no login info is cached, so an absent login never counts as not
        // upgraded.
        return loginInfo != null && loginInfo.getUpgraded() == 0;
    }


    public static ErrorLoginBean getErrorLogin(String userName) {
        String json = PrefsStore.getString("ky_error_account_login_json", "");
        if (TextUtils.isEmpty(json)) {// json不存在
            return null;
        } else {
            try {
                List<ErrorLoginBean> records =
                        new Gson().fromJson(json, new TypeToken<List<ErrorLoginBean>>() {
                        }.getType());
                for (ErrorLoginBean record : records) {
                    if (TextUtils.equals(record.getUserName(), userName)) {
                        return record;
                    }
                }
            } catch (JsonSyntaxException e) {
                LogUtils.log("ex:" + e.getCause().toString());
            }
        }
        return null;
    }

    public static void recordPayCount() {
        // Increments the pay count of the current user; for example, a stored [{A,2}] with user A
        // logged in becomes [{A,3}]. A user not yet in the list starts at 1. Nothing happens
        // without cached login info.
        String json = PrefsStore.getString("ky_account_pay_count_json", "");
        if (TextUtils.isEmpty(json)) {// json不存在
            if (getLoginInfo() != null) {
                PayCountBean cur = new PayCountBean();
                cur.setAccount(getLoginInfo().getUser_id());
                cur.setCount(1);
                List<PayCountBean> records = new ArrayList<>();
                records.add(cur);
                PrefsStore.putString("ky_account_pay_count_json", new Gson().toJson(records));
            }
        } else {
            if (getLoginInfo() != null) {
                try {
                    List<PayCountBean> records =
                            new Gson().fromJson(json, new TypeToken<List<PayCountBean>>() {
                            }.getType());
                    PayCountBean cur = new PayCountBean();
                    cur.setAccount(getLoginInfo().getUser_id());
                    // contains compares a bean holding only the account against the stored records
                    // through PayCountBean.equals.
                    if (!records.contains(cur)) {
                        cur.setCount(1);
                    } else {
                        // getPayCount parses the stored JSON again, so tmp is a separate object
                        // from the entries in records. remove(tmp) therefore also depends on
                        // equals to find the element to drop.
                        PayCountBean tmp = getPayCount(cur.getAccount());
                        if (tmp != null) {
                            cur.setCount(tmp.getCount() + 1);
                        }
                        records.remove(tmp);
                    }
                    records.add(cur);
                    PrefsStore.putString("ky_account_pay_count_json", new Gson().toJson(records));
                } catch (JsonSyntaxException e) {
                    LogUtils.log("ex:" + e.getCause().toString());
                }
            }
        }
    }

    /**
     * Only the user detail and login info are emptied; the token and game role are left as they
     * are.
     */
    public static void clearLogin() {
        clearUserInfoDetail();
        clearLoginInfo();
    }

    public static void saveQuickLoginEquip(String equip) {
        if (!TextUtils.isEmpty(equip)) {
            PrefsStore.putString("ky_quick_login_equip", equip);
        }
    }

    public static String getQuickLoginEquip() {
        // When no tag is stored, one is generated: "KY" followed by the current time in
        // milliseconds and a random number from 0 to 99. It is saved at once, so later calls
        // return the same tag.
        String equip = PrefsStore.getString("ky_quick_login_equip", "");
        if (TextUtils.isEmpty(equip)) {
            equip =
                    "KY" + System.currentTimeMillis() + new Random().nextInt(100);
            saveQuickLoginEquip(equip);
        }
        return equip;
    }

    private static void saveToken(String token) {
        PrefsStore.putString("ky_token", token);
    }

    public static GameRoleBean getGameRole() {
        String gameJson = PrefsStore.getString("ky_login_game_info_json", "");
        if (TextUtils.isEmpty(gameJson)) {// json不存在
            return null;
        }

        GameRoleBean gameRoleBean;
        try {
            gameRoleBean = new Gson().fromJson(gameJson, GameRoleBean.class);
        } catch (Throwable ignore) {
            return null;
        }
        return gameRoleBean;

    }

    private static void clearUserInfoDetail() {
        // Writes an empty string rather than removing the key. The getters treat an empty value
        // the same as a missing one.
        PrefsStore.putString("ky_user_info_detail_json", "");
    }

    private static void clearLoginInfo() {
        PrefsStore.putString("ky_login_user_info_json", "");
    }
}
