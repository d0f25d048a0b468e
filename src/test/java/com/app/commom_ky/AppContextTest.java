/*
 * Checks AppContext.init against the local server. initAndWait calls init with a callback that
 * records its answer, then runs the main looper until an answer arrives. One test serves
 * stubs/data and checks the values saved in SdkSettings. The other checks the error codes when no
 * server is listening and when the served folder has no config. The server field holds whatever a
 * test started, and stopServer closes it after each test.
 */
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

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;

    @After
    public void stopServer() {
        // The failure test makes its first call with no server, and a test that throws early may
        // leave the field unset.
        if (server != null) {
            server.stop();
        }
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
        // There are at most 500 turns of 20 ms, about 10 s. idle() runs the callback that init
        // posts to the main looper.
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Several answers are joined with commas, for example "fail 1,success", so a callback that
        // fires twice fails the equality checks.
        return result.isEmpty() ? "no answer" : String.join(",", result);
    }

    @Test
    public void initSavesTheServerConfig() throws Exception {
        server = LocalServer.start(LocalServer.PORT, new File("stubs/data"));
        assertEquals("success", initAndWait());

        assertEquals("1001", SdkSettings.getClientId());
        assertEquals("2001", SdkSettings.getGameId());
        assertEquals("1", SdkSettings.getAutoUpgradeSwitch());
        assertEquals("3001", SdkSettings.getPayResourceId());
        assertEquals(server.baseUrl() + "/pay", SdkSettings.getPayBaseUrl());
        assertEquals(server.baseUrl() + "/third/callback/google", SdkSettings.getGoogleCallback());
        assertTrue(SdkSettings.getUserProtocol().startsWith("Terms"));
        List<String> types = new ArrayList<>();
        // Collects the type of each supported login way in the order the saved config lists them.
        for (SDKConfigBean.SupportLoginBean way : SdkSettings.getSupportLoginTypes()) {
            types.add(way.getType());
        }
        assertEquals("[account, google, facebook, line, naver]", types.toString());
    }

    @Test
    public void initFailsWhenTheServerIsDownOrReturnsAnError() throws Exception {
        // Nothing listens on the port yet, and init reports -2.
        assertEquals("fail -2", initAndWait());

        server = LocalServer.start(LocalServer.PORT, folder.getRoot()); // no sdk/config.json: ret 1
        assertEquals("fail 1", initAndWait());
        // After the failed answer, no client id is saved.
        assertEquals("", SdkSettings.getClientId());
    }
}
