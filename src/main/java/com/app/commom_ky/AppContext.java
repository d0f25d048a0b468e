package com.app.commom_ky;

import android.app.Application;
import android.content.Context;

import com.app.commom_ky.analytics.GameEvents;
import com.app.commom_ky.base.callback.BasePresenter;
import com.app.commom_ky.base.callback.MvpView;
import com.app.commom_ky.callback.ConfigCallback;
import com.app.commom_ky.entity.BaseApiResponse;
import com.app.commom_ky.entity.config.SDKConfigBean;
import com.app.commom_ky.network.ApiRequest;
import com.app.commom_ky.network.HttpClientConfig;
import com.app.commom_ky.network.url.UrlMapper;
import com.app.commom_ky.prefs.SdkPrefs;
import com.app.commom_ky.settings.SdkSettings;
import com.app.commom_ky.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's process-wide state: the application context, the login flag, and the start-up that
 * fetches the server configuration into SdkSettings.
 */
public class AppContext {

    /** The Application; set first by init, since ApiUrls, ResUtil and the prefs read it. */
    public static Context context;

    /** True while a user is logged in (LoginCache.saveLogin sets it, logout clears it). */
    public static boolean loggedIn;

    private static boolean started;

    /**
     * Sets the context, starts OkGo, analytics and activity tracking once, then asks the server for
     * the SDK configuration and saves it. Each call sends the request again, so a failed start can
     * be retried; exactly one of the callback's methods is called.
     */
    public static void init(Application app, final ConfigCallback callback) {
        context = app;
        if (!started) {
            started = true;
            HttpClientConfig.init(app);
            SessionManager.getInstance().init(app);
            GameEvents.init(app);
        }
        Map<String, String> params = new HashMap<>();
        new ApiRequest().requestPost(params, UrlMapper.RequestTag.Http_Tag_Sdk_Init, SDKConfigBean.class,
                new BasePresenter<MvpView>(new MvpView() {
                }) {
                    @Override
                    public void onLoadDataSuccess(UrlMapper.RequestTag tag, BaseApiResponse apiResponse) {
                        SDKConfigBean config = (SDKConfigBean) apiResponse.getData();
                        if (config == null) {
                            callback.onConfigFail(-2);
                            return;
                        }
                        saveConfig(config);
                        callback.onConfigSuccess();
                    }

                    @Override
                    public void loadDataFail(UrlMapper.RequestTag tag, int status, Map<String, String> params, String error) {
                        callback.onConfigFail(status);
                    }
                });
    }

    /** Writes the configuration under the keys SdkSettings reads. */
    private static void saveConfig(SDKConfigBean config) {
        SdkPrefs.putString("ky_client_id", config.getClient_id());
        SdkPrefs.putString("ky_game_id", config.getGame_id());
        SdkSettings.saveSupportLoginTypes(config.getLogin_ways());
        SdkSettings.saveNoticeInfo(config.getNotice());
        SdkSettings.saveFloatBallPosition(config.getFloat_ball_position());
        SdkPrefs.putString("KY_USER_PROTOCOL", config.getUser_protocol());
        SdkPrefs.putString("KY_USER_PRIVATE_PROTOCOL", config.getPrivate_protocol());
        SdkPrefs.putString("ky_sdk_google_callback", config.getGoogle_callback());
        SdkPrefs.putString("ky_sdk_line_callback", config.getLine_callback());
        SdkPrefs.putString("ky_facebook_wechat_callback", config.getFacebook_callback());
        SdkPrefs.putString("ky_sdk_switch_upgrade_account", config.getUpgrade_account_switch());
        SdkPrefs.putString("KY_PAY_RESOURCE_ID", config.getPay_resource_id());
        SdkPrefs.putString("KY_PAY_BASE_URL", config.getPay_base_url());
    }
}
