package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import zt.update.keymap.CharMap;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdaterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));

    private void awaitMessage() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (messages.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void versionJsonIsLoadedIntoTheRemoteConfigOrReportedAsFailed() throws Exception {
        Files.write(new File(folder.getRoot(), "1001_v1.0.0.json").toPath(), ("{\"resUrl\":\"${base}/res/\","
                + "\"cdnVersion\":\"?v=7\",\"apkVersion\":\"1.0.0.2\",\"newApk\":\"${base}/apk.json\","
                + "\"dllVersion\":\"3\",\"unzipcount\":\"2\"}").getBytes(StandardCharsets.UTF_8));
        LocalServer server = LocalServer.start(0, folder.getRoot());
        try {
            CharMap.initialize();
            VersionUpdater task = new VersionUpdater(app, handler);
            UpdateConfig.newAssetsVersion = server.baseUrl() + "/1001_v1.0.0.json";
            task.startLoading();
            awaitMessage();
            assertEquals(List.of(2), messages);
            assertEquals(server.baseUrl() + "/res/hotRes.zip?v=7", task.remoteConfig.hotResUrl);
            assertEquals("1.0.0.2", task.remoteConfig.apkVersion);
            assertEquals(server.baseUrl() + "/apk.json", UpdateConfig.soDir);
            assertEquals("1.0.0.1", UpdateConfig.assetsDir);
            assertEquals(-1, task.compareDllVersion());
            assertTrue(task.isReady()); // the installed APK was never unpacked

            messages.clear();
            UpdateConfig.newAssetsVersion = server.baseUrl() + "/missing.json";
            task.startLoading();
            awaitMessage();
            assertEquals(List.of(3), messages);
        } finally {
            server.stop();
        }
    }

    @Test
    public void localStateSurvivesARestartAndTellsAFirstStartFromAReplacedApk() {
        VersionUpdater first = new VersionUpdater(app, handler);
        first.checkInstallation();
        assertTrue(UpdateConfig.soReady);
        first.localConfig.isOriginalApkUnziped = true;
        first.localConfig.specialResVersion = "5";
        UpdateConfig.progressPercent = 1;
        first.saveProgress();

        VersionUpdater next = new VersionUpdater(app, handler);
        next.checkInstallation();
        assertFalse(UpdateConfig.soReady);
        assertTrue(UpdateConfig.dexReady); // no APK version recorded yet
        assertTrue(next.localConfig.isOriginalApkUnziped);
        assertEquals("5", next.localConfig.specialResVersion);
        assertEquals(1, UpdateConfig.progressPercent);
        assertEquals("1.0.0.1", UpdateConfig.packageSuffix);
        assertFalse(UpdateConfig.assetsReady);

        next.loadLocalVersions();
        new VersionUpdater(app, handler).checkInstallation();
        assertFalse(UpdateConfig.dexReady);
    }
}
