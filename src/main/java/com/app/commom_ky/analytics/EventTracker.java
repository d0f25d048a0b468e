package com.app.commom_ky.analytics;

import android.content.Context;
import android.os.Bundle;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.utils.NetworkInfo;
import com.app.commom_ky.settings.SdkSettings;
import com.app.commom_ky.storage.LoginCache;
import com.appsflyer.AppsFlyerLib;
import com.dana.analytics.android.sdk.DanaDataAPI;
import com.dana.analytics.android.sdk.exceptions.InvalidDataException;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 事件上报，appsflyer&dana统一封装管理
 */
public abstract class EventTracker {

    /**
     * Writes ip and ouid into the caller's map, so params must be non-null and mutable.
     * af_purchase skips Dana and AppsFlyer and can only reach Firebase.
     */
    public static void trackEvent(final Context context, final String eventName,final Map<String, Object> params) {
        if(!"af_purchase".equals(eventName)){
            params.put("ip", SdkSettings.getDeviceUuid());
            // ouid is "-1" when no login info is cached.
            params.put("ouid", LoginCache.getLoginInfo() != null ? LoginCache.getLoginInfo().getUser_id() : "-1");
            TaskExecutor.execute(new SafeTask() {
                @Override
                public void doWork() {
                    EventTracker.trackEventWithFlags(context, eventName, params, false);
                    // Flushes after every event; trackEventWithFlags is always called here with
                    // immediately set to false.
                    EventTracker.flushDana(context);

                }
            });
            AppsFlyerLib.getInstance().trackEvent(AppContext.context, eventName, params);
        }
        //firebase埋点
        if("null".equals(NetworkInfo.getChannelValue(context))){
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
                // Every value is sent as text, so a null value becomes "null".
                bundle.putString(stringObjectEntry.getKey(), String.valueOf(stringObjectEntry.getValue()));
            }
            GameEvents.firebaseAnalytics.logEvent(eventName, bundle);
        }

    }


    public static void trackEventWithFlags(Context context, String event, final Map<String, Object> property, boolean immediately) {
        // A null map or context drops the event without any log.
        if (property == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            Set<String> keys = property.keySet();

            for (String key : keys) {
                result.put(key, property.get(key));
            }

            // The fixed fields go in after the caller's keys, so they overwrite any caller key
            // with the same name.
            result.put("plat", SdkSettings.getClientId());
            result.put("gameid", SdkSettings.getGameId());
            result.put("app_id", SdkSettings.getDeviceId());

            result.put("channel", "mgsdk");
            result.put("openid", SdkSettings.getUserId());
            result.put("terminal", "android");
            result.put("ad_id", SdkSettings.getDeviceName());
            result.put("_sdkserver", "1.3.0");
            result.put("bundle_name", SdkSettings.getAppName());
            result.put("bundle_id", SdkSettings.getPackageName());
            trackToDana(context, event, result, immediately);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void trackToDana(Context context, String event, JSONObject properties, boolean immediately) {
        try {
            DanaDataAPI.sharedInstance(context).track(event, properties, immediately);
        } catch (InvalidDataException e) {
            e.printStackTrace();
        }
    }

    private static void flushDana(Context context) {
        DanaDataAPI.sharedInstance(context).flush();
    }

}
