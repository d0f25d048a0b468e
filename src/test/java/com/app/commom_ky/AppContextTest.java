package com.app.commom_ky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.app.commom_ky.callback.ConfigCallback;
import com.app.commom_ky.entity.config.SDKConfigBean;
import com.app.commom_ky.settings.SdkSettings;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(LocalServer.PORT, new File("stubs/data"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the callback has answered (or 10 s pass); returns its answer. */
    static String initAndWait() throws InterruptedException {
        final List<String> result = new ArrayList<>();
        AppContext.init(RuntimeEnvironment.getApplication(), new ConfigCallback() {
            @Override
            public void onConfigFail(int errorCode) {
                result.add("fail " + errorCode);
            }

            @Override
            public void onConfigSuccess() {
                result.add("success");
            }
        });
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.isEmpty() ? "no answer" : String.join(",", result);
    }

    @Test
    public void initSavesTheServerConfig() throws Exception {
        assertEquals("success", initAndWait());

        assertEquals("1001", SdkSettings.getClientId());
        assertEquals("2001", SdkSettings.getGameId());
        assertEquals("1", SdkSettings.getAutoUpgradeSwitch());
        assertEquals("3001", SdkSettings.getPayResourceId());
        assertEquals(server.baseUrl() + "/pay", SdkSettings.getPayBaseUrl());
        assertEquals(server.baseUrl() + "/third/callback/google", SdkSettings.getGoogleCallback());
        assertTrue(SdkSettings.getUserProtocol().startsWith("Terms"));
        List<String> types = new ArrayList<>();
        for (SDKConfigBean.SupportLoginBean way : SdkSettings.getSupportLoginTypes()) {
            types.add(way.getType());
        }
        assertEquals("[account, google, facebook, line, naver]", types.toString());
    }
}
