/*
 * Runs the asset and patch jobs of the update engine end to end against a LocalServer that serves
 * a temporary cdn folder. waitFor polls while idling the main looper, so work posted to the main
 * thread by the worker threads runs during the wait. The static flags that the tests set are reset
 * before each test, and ThreadRegistry.stopped is reset after each one as well.
 */
package app.update.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.hotupdate.resources.ResourcePaths;
import app.hotupdate.resources.VersionInfo;
import app.update.UpdateConfig;
import app.update.UpdateLauncher;
import app.update.UpdateManager;
import app.update.UpdateView;
import app.update.VersionUpdater;
import app.update.download.ThreadRegistry;
import localserver.LocalServer;
import zt.update.manager.registry.ServiceRegistry;

/** The patch jobs of the update engine, from UpdateLauncher.checkUpdate to the files (the dex and so patches: HotUpdateTest). */
@RunWith(RobolectricTestRunner.class)
public class PatchUpdateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private File cdn;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // FileMover copies only then
        // The missing-patch test sets this static flag, so it is cleared here and again in
        // tearDown.
        ThreadRegistry.stopped = false;
        UpdateConfig.originalApkUnzipped = false;
        UpdateLauncher.init(app, Application.class.getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(com.alverex.tlgz.R.layout.downloaddll);
        UpdateManager.getInstance().initHandler();
        // The view is bound to an activity that shows the downloaddll layout, whose errorTipWnd
        // and errorCode the second test reads.
        UpdateView.getInstance().bindViews(activity, new Handler(Looper.getMainLooper()));
        UpdateManager.getInstance().task = new VersionUpdater(activity, null);
        cdn = folder.newFolder("cdn");
        // Port 0 picks a free port. remote() builds URLs from baseUrl.
        server = LocalServer.start(0, cdn);
    }

    @After
    public void tearDown() {
        server.stop();
        ThreadRegistry.stopped = false;
    }

    /**
     * Takes alternating name and text pairs. For example, zip(f, "a.txt", "x") writes one entry
     * a.txt containing x. An odd number of arguments would throw at i + 1.
     */
    public static void zip(File file, String... namesAndTexts) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private VersionInfo remote(String... keysAndValues) throws Exception {
        // resUrl points every download at the local server. The pairs below are then added or
        // overwrite it. For example, remote("dex_version", "") gives resUrl plus dex_version "".
        JSONObject json = new JSONObject().put("resUrl", server.baseUrl() + "/");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new VersionInfo(json);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 s. Each round sleeps 20 ms and then runs whatever worker threads
        // posted to the main looper.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void originalApkIsUnpackedThenRebuiltWithTheAssetPatch() throws Exception {
        File apk = folder.newFile("installed.apk");
        // The installed APK has a manifest, one file under assets/bin/Data and one file outside
        // it. The server's hotRes.zip brings a single new file under assets/bin/Data.
        zip(apk, "AndroidManifest.xml", "m", "assets/bin/Data/old.dat", "old", "assets/readme.txt", "r");
        zip(new File(cdn, "hotRes.zip"), "assets/bin/Data/new.dat", "new");
        UpdateLauncher.apkSourceDir = apk.getPath();

        // Unpacking happens off the test thread, so the test waits on the static flag it sets.
        ServiceRegistry.getInstance(AssetUpdateEngine.class).unzipOriginalApk(true);
        waitFor(() -> UpdateConfig.originalApkUnzipped);
        assertEquals("old", read(new File(ResourcePaths.getOriginalResFolder(app), "assets/bin/Data/old.dat")));
        assertFalse(UpdateManager.getInstance().task.apkUnzipNeeded()); // unpacked once is enough

        // Only the asset version is raised. dex_version is given as empty.
        UpdateLauncher.checkUpdate(remote("androidAssestVersion", "1.0.0.2", "dex_version", ""));
        waitFor(() -> "1.0.0.2".equals(UpdateLauncher.versionInfo.assetsVersion.localVersion));
        Set<String> entries = new HashSet<>();
        try (ZipFile rebuilt = new ZipFile(ResourcePaths.getAssetPatchApkPath(app))) {
            rebuilt.stream().forEach(e -> entries.add(e.getName()));
        }
        // The set of entries is the failure message, so a miss shows what the rebuilt APK did
        // contain.
        assertTrue(entries.toString(), entries.contains("AndroidManifest.xml"));
        assertTrue(entries.contains("assets/readme.txt"));
        assertTrue(entries.contains("assets/bin/Data/new.dat"));
        // The rebuilt APK keeps the manifest and the file outside bin/Data, adds the patch file,
        // and drops the old bin/Data file.
        assertFalse(entries.contains("assets/bin/Data/old.dat"));
    }

    @Test
    public void aMissingPatchStopsEveryUpdateThreadAndShowsTheCode() throws Exception {
        // A sleeping thread registered with ThreadRegistry. The test passes only if stopping the
        // update interrupts it long before its 60 s sleep ends.
        Thread running = new Thread(() -> {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                // stopped
            }
        });
        running.start();
        ThreadRegistry.register(running);

        // A dex patch version is requested, but the cdn folder holds no patch file, so the
        // download finds nothing.
        UpdateLauncher.checkUpdate(remote("dex_version", "1.0.0.2", "androidAssestVersion", "1.0.0.1"));
        waitFor(() -> ThreadRegistry.stopped);

        // Waits up to 5 s for the interrupted thread to end before checking it.
        running.join(5000);
        assertFalse(running.isAlive());
        UpdateView view = UpdateView.getInstance();
        assertEquals(View.VISIBLE, view.errorTipWnd.getVisibility());
        // The error text is the failure message, and it must end with this code in parentheses.
        assertTrue(view.errorCode.getText().toString(), view.errorCode.getText().toString().endsWith("(4001404)"));
        // The failed patch leaves the recorded local dex version unchanged.
        assertEquals("1.0.0.1", UpdateLauncher.versionInfo.dexVersion.localVersion);
    }
}
