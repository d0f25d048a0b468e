/*
 * Gathers SDK-wide settings behind static methods: app identity comes from the package manager or
 * manifest metadata, device details come from DeviceInfo and NetworkInfo, and stored values are
 * kept as strings or JSON in SdkPrefs. Save and read methods pair up by key. For example,
 * saveSupportLoginTypes writes the JSON list that getSupportLoginTypes parses back. The package,
 * device and metadata lookups read AppContext.context, so it must be set before they are called.
 * The package lookups return an empty string when any exception occurs.
 */
package com.app.commom_ky.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.entity.config.SDKConfigBean;
import com.app.commom_ky.entity.user.LoginInfoBean;
import com.app.commom_ky.prefs.SdkPrefs;
import com.app.commom_ky.utils.DeviceIdHolder;
import com.app.commom_ky.utils.DeviceInfo;
import com.app.commom_ky.utils.NetworkInfo;
import com.app.commom_ky.storage.LoginCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SdkSettings {
    /**
     * Looks up the application's label string resource. Any exception during the lookup, such as
     * an unresolvable resource id, is printed and yields an empty string.
     */
    public static String getAppName() {
        try {
            PackageManager packageManager = AppContext.context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(AppContext.context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return AppContext.context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void saveNoticeInfo(SDKConfigBean.NoticeBean bean) {
        // A null bean is ignored, so the previously stored notice JSON stays in place.
        if (bean != null) {
            SdkPrefs.putString("ky_sdk_notice_info", new Gson().toJson(bean));
        }
    }

    public static void saveFloatBallPosition(String position) {
        SdkPrefs.putString("ky_float_ball_position", position);
    }


    public static void saveSupportLoginTypes(List<SDKConfigBean.SupportLoginBean> loginTypes) {
        // A null list leaves the stored value unchanged. Otherwise only the five listed types are
        // kept, in input order, and the rest are dropped before serializing. An empty or fully
        // filtered list stores "[]", which getSupportLoginTypes parses back as an empty list
        // rather than null.
        if (loginTypes != null) {
            List<SDKConfigBean.SupportLoginBean> toSaves = new ArrayList<>();
            for (SDKConfigBean.SupportLoginBean lgb : loginTypes) {
                if (lgb.getType().equals("account") ||
                        lgb.getType().equals("naver") ||
                        lgb.getType().equals("google") ||
                        lgb.getType().equals("facebook") ||
                        lgb.getType().equals("line")) {
                    toSaves.add(lgb);
                }
            }
            SdkPrefs.putString("ky_support_login_type", new Gson().toJson(toSaves));
        }
    }


    public static void saveAutoLogin(boolean isAutoLogin) {
        SdkPrefs.putBoolean("ky_auto_login", isAutoLogin);
    }

    public static String getPackageName() {
        try {
            PackageManager packageManager = AppContext.context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(AppContext.context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 渠道
    public static String getChannel() {
        return DeviceInfo.getInstance().getChannel(AppContext.context);
    }

    // 设备id
    public static String getDeviceId() {
        return NetworkInfo.getDeviceId(AppContext.context);
    }

    // 设备名
    public static String getDeviceName() {
        return NetworkInfo.getDeviceName(AppContext.context);
    }


    public static String getAutoUpgradeSwitch() {
        // Defaults to "off" when the key has never been stored.
        return SdkPrefs.getString("ky_sdk_switch_upgrade_account", "off");
    }

    public static String getUserPrivateProtocol() {
        return SdkPrefs.getString("KY_USER_PRIVATE_PROTOCOL", "");
    }

    public static String getUserProtocol() {
        return SdkPrefs.getString("KY_USER_PROTOCOL", "");
    }

    public static String getGoogleCallback() {
        return SdkPrefs.get("ky_sdk_google_callback");
    }
    public static String getLineCallback() {
        return SdkPrefs.get("ky_sdk_line_callback");
    }

    public static String getFacebookWechatCallback() {
        return SdkPrefs.get("ky_facebook_wechat_callback");
    }

    public static List<SDKConfigBean.SupportLoginBean> getSupportLoginTypes() {
        // Returns null both when nothing was saved and when the stored JSON fails to parse.
        // Callers must therefore treat null separately from an empty list.
        String jsonType = SdkPrefs.getString("ky_support_login_type", "");
        if (jsonType.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(jsonType, new TypeToken<List<SDKConfigBean.SupportLoginBean>>() {
            }.getType());
        } catch (Throwable ignore) {
            return null;
        }
    }

    public static String getDeviceUuid() {
        return DeviceInfo.getInstance().getUuid(AppContext.context);
    }

    // 设备规格
    public static String getDeviceSpec() {
        // Joins width and height with an asterisk, e.g. a 1080 by 2340 screen gives "1080*2340".
        return DeviceInfo.getInstance().getScreenWidth(AppContext.context) + "*" + DeviceInfo.getInstance().getScreenHeight(AppContext.context);
    }

    public static String getClientId() {
        return SdkPrefs.get("ky_client_id");
    }

    public static String getGameId() {
        return SdkPrefs.get("ky_game_id");
    }

    public static String getUserId() {
        // Returns an empty string when no login info is cached or it cannot be parsed. Otherwise
        // it returns whatever user_id the cached bean holds.
        LoginInfoBean info = LoginCache.getLoginInfo();
        if (info == null) {
            return "";
        }
        return info.getUser_id();
    }

    public static String getFloatBallPosition() {
        return SdkPrefs.get("ky_float_ball_position");
    }
    public static String getPayResourceId(){
        return SdkPrefs.getString("KY_PAY_RESOURCE_ID", "");
    }
    public static String getPayBaseUrl(){
        return SdkPrefs.getString("KY_PAY_BASE_URL", "");
    }

    // 应用id：manifest中的KY_APP_ID
    public static String getAppId() {
        return NetworkInfo.getMetaText(AppContext.context, "KY_APP_ID");
    }

    // 广告id，获取之前为空
    public static String getAdId() {
        return DeviceIdHolder.advertisingId == null ? "" : DeviceIdHolder.advertisingId;
    }

    public static String getAppVersion() {
        try {
            // Returns the versionName from the package info. Any lookup exception is printed and
            // yields an empty string.
            return AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
