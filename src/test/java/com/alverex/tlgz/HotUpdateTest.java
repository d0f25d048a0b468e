/*
 * Drives the launcher end to end. Each test writes a version JSON into a temporary CDN folder
 * served by LocalServer, starts FirstActivity with storage granted and idles through the splash.
 * It then waits with MainActivityTest.runUntil for a started activity, a visible tip window or an
 * alert dialog. newProcess puts the launcher's static singletons and UpdateConfig flags back to
 * their process-start values before each test and before the simulated second start, because
 * Robolectric keeps statics between tests. setUp also copies the SDK config into the CDN and
 * points UpdateLauncher at a tiny zipped apk; tearDown stops the server and clears
 * ThreadRegistry.stopped.
 */
package com.alverex.tlgz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.hotupdate.FirstActivityBase;
import app.hotupdate.resources.ResourcePaths;
import app.update.UpdateConfig;
import app.update.UpdateLauncher;
import app.update.UpdateManager;
import app.update.UpdateView;
import app.update.download.ThreadRegistry;
import app.update.manager.PatchUpdateTest;
import app.update.version.VersionManager;
import localserver.LocalServer;

/** The hot update as the launcher runs it: FirstActivity against the local server, on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {

    /**
     * VERSION is the path under the served root where the version JSON is written. NO_UPDATE is a
     * copy of it under stubs/data whose content leads straight to MainActivity, as the first test
     * shows.
     */
    private static final String VERSION = "serverlist/clientdata/ad_gat/1001_v1.0.0.json";
    private static final String NO_UPDATE = "stubs/data/" + VERSION;

    /**
     * A fresh folder per test holds the served CDN and the installed apk, so files written by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File cdn;
    private LocalServer server;
    private FirstActivity first;

    @Before
    public void setUp() throws Exception {
        // External storage is reported mounted before any launcher code runs; several assertions
        // read unpacked files from external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        newProcess();
        cdn = folder.newFolder("cdn");
        new File(cdn, "sdk").mkdirs();
        // The served root carries the SDK config copied from the stubs, next to the version JSON
        // that serve writes.
        Files.copy(new File("stubs/data/sdk/config.json").toPath(), new File(cdn, "sdk/config.json").toPath());
        File apk = folder.newFile("installed.apk");
        // The apk the launcher sees as installed is a zip holding a single AndroidManifest.xml
        // entry.
        PatchUpdateTest.zip(apk, "AndroidManifest.xml", "m");
        UpdateLauncher.apkSourceDir = apk.getPath();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // stopped is reset here as well as in newProcess, so a value left by this test does not
        // carry into the next one.
        ThreadRegistry.stopped = false;
    }

    /** The launcher's per-process state as at a process start (Robolectric keeps statics from test to test). */
    private static void newProcess() throws Exception {
        // reset with a null target writes a static field. Here it nulls the instance fields of
        // UpdateManager and UpdateView and sets FirstActivityBase.isFrist back to true, as a fresh
        // process would have them.
        MainActivityTest.reset(UpdateManager.class, null, "instance", null);
        MainActivityTest.reset(UpdateView.class, null, "instance", null);
        MainActivityTest.reset(FirstActivityBase.class, null, "isFrist", true);
        // One chained assignment puts all four UpdateConfig flags back to false; the zip suffix
        // goes back to empty on the next line.
        UpdateConfig.originalApkUnzipped = UpdateConfig.splashFinished = UpdateConfig.directDownloadDll = UpdateConfig.updateNeeded = false;
        UpdateConfig.dlZipSuffix = "";
        ThreadRegistry.stopped = false;
    }

    /**
     * Writes the version JSON where the launcher fetches it, then starts LocalServer on its fixed
     * port over the whole CDN folder. The server is kept in the field so tearDown can stop it.
     */
    private void serve(String versionJson) throws Exception {
        write(new File(cdn, VERSION), versionJson);
        server = LocalServer.start(LocalServer.PORT, cdn);
    }

    private static void write(File file, String text) throws Exception {
        // Missing parent folders such as res/ are created, so nested paths can be written in one
        // call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The launcher as Android starts it, its storage permissions granted. */
    private void start() {
        // Storage is granted before the activity is built; the denied path is covered separately
        // by the last test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    /** Started and run through its splash. */
    private void launch() {
        start();
        splash();
    }

    private static void splash() {
        // Advances the main looper's clock by four seconds, so the splash's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private boolean started(Class<?> type) {
        // peek leaves the intent queued, so started can be polled repeatedly; tests call
        // getNextStartedActivity when they mean to consume it.
        Intent next = shadowOf(app).peekNextStartedActivity();
        // Matches by class name only. An intent without a component, such as the installer's view
        // intent, gives false.
        return next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
    }

    private File externalFiles() {
        // Builds the app-specific external files path by hand, under the external storage root.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/files");
    }

    private void runUntilVisible(int id) throws InterruptedException {
        View view = first.findViewById(id);
        // runUntil gives up silently after its 500 rounds. The assertion that follows is what
        // fails the test when the view never shows.
        MainActivityTest.runUntil(() -> view.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private static AlertDialog dialog() throws InterruptedException {
        // Waits for any alert dialog. If none appears, this returns null and the caller fails on
        // it.
        MainActivityTest.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noUpdateOpensTheGameWhichPollsTheUnpackedAssets() throws Exception {
        serve(PatchUpdateTest.read(new File(NO_UPDATE)));
        launch();
        MainActivityTest.runUntil(() -> started(MainActivity.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The game polls CheckAssestVersion until it returns "1", which this test takes as the
        // unpacked assets being ready.
        MainActivityTest.runUntil(() -> "1".equals(main.CheckAssestVersion()));

        assertEquals(-1, main.CheckAssestUnZiping());
        // With no update served, special/res.txt keeps the text "from the apk". In the next test
        // the server's SpecialRes.zip replaces it.
        assertEquals("first second from the apk", PatchUpdateTest.read(new File(externalFiles(), "First/first.txt")) + " "
                + PatchUpdateTest.read(new File(externalFiles(), "Second/second.txt")) + " "
                + PatchUpdateTest.read(new File(externalFiles(), "special/res.txt")));
        assertEquals("1.0.0.1 1.0.0.1 com.gat.mobile.zhengtu 1001", main.getCurAPKVersion() + " " + main.getVersionCode()
                + " " + main.getDefaultPackageName() + " " + main.getChannelId());
        // The stub's dllVersion of 1.0.0 is below the 1.0.1 served in the dll test, which is what
        // offers that update.
        assertTrue(main.GetServerConfigData().contains("\"dllVersion\": \"1.0.0\""));
    }

    @Test
    public void patchesAndSpecialResourcesAreFetchedRecordedAndLoadedAtTheNextStart() throws Exception {
        // Each patch part is a zip in res/: the dex, the native library named for
        // UpdateConfig.cpuAbi, an assets zip, and SpecialRes.zip whose first entry is the special/
        // directory.
        File res = new File(cdn, "res");
        res.mkdirs();
        PatchUpdateTest.zip(new File(res, "hotdex.zip"), "classes.dex", "dex 2");
        PatchUpdateTest.zip(new File(res, "hotLib_" + UpdateConfig.cpuAbi + ".zip"), "libgame.so", "so 2");
        PatchUpdateTest.zip(new File(res, "hotRes.zip"), "assets/bin/Data/new.dat", "new");
        PatchUpdateTest.zip(new File(res, "SpecialRes.zip"), "special/", "", "special/res.txt", "from the server");
        // ${base} is left for LocalServer to fill in with its own address; the apk test's
        // comparison with server.baseUrl() relies on the same substitution.
        serve("{\"apkVersion\":\"1.0.0.1\",\"dllVersion\":\"1.0.0\",\"specialResVersion\":\"1.0.1\",\"isOpenAndroidUpdate\":\"1\","
                + "\"dex_version\":\"1.0.0.2\",\"libVersion\":\"1.0.0.2\",\"androidAssestVersion\":\"1.0.0.2\",\"resUrl\":\"${base}/res/\"}");
        launch();
        // Once every part is applied, the launcher shows the restart tip instead of starting the
        // game.
        runUntilVisible(R.id.restartTipWnd);

        // A new VersionManager plus load() reads the record back from storage, so the versions
        // asserted are the persisted ones.
        VersionManager saved = new VersionManager(app);
        saved.load();
        assertEquals("1.0.0.2 1.0.0.2 1.0.0.2", saved.dexVersion.localVersion + " " + saved.libSoVersion.localVersion
                + " " + saved.assetsVersion.localVersion);
        assertEquals("dex 2", PatchUpdateTest.read(new File(ResourcePaths.getPatchDir(app), "classes.dex")));
        assertEquals("so 2", PatchUpdateTest.read(new File(ResourcePaths.getAssetPatchLibPath(app, UpdateConfig.cpuAbi), "libgame.so")));
        assertEquals("from the server", PatchUpdateTest.read(new File(externalFiles(), "special/res.txt")));
        first.findViewById(R.id.btnrestartlater).performClick();
        // Restart later starts MainActivity in this same process; the wait also requires
        // UpdateConfig.assetsReady.
        MainActivityTest.runUntil(() -> started(MainActivity.class) && UpdateConfig.assetsReady);
        assertTrue(started(MainActivity.class));
        // Consumes that intent, so the started check after the second launch sees only the new
        // one.
        shadowOf(app).getNextStartedActivity();

        // the next start (a new process, as HTApplication begins it) loads the patches and fetches nothing
        newProcess();
        UpdateLauncher.init(app, KingLegendApplication.class.getName());
        // new.dat from hotRes.zip is now readable through the app's assets, with the zip entry's
        // assets/ prefix dropped.
        assertEquals("new", new String(app.getAssets().open("bin/Data/new.dat").readAllBytes(), StandardCharsets.UTF_8));
        launch();
        MainActivityTest.runUntil(() -> started(MainActivity.class));
        assertTrue(started(MainActivity.class));
        // The restart tip stays hidden, showing that the second start found nothing to fetch.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.restartTipWnd).getVisibility());
    }

    @Test
    public void newerDllIsFetchedFromTheUpdateTip() throws Exception {
        // The dll is served directly from res/, not zipped like the patch parts.
        write(new File(cdn, "res/Assembly-CSharp.dll"), "dll 1.0.1");
        // With IsDirectDownDll set to false, the newer dll is offered through the update tip
        // instead of being downloaded at once.
        serve("{\"apkVersion\":\"1.0.0.1\",\"dllVersion\":\"1.0.1\",\"IsDirectDownDll\":\"false\",\"resUrl\":\"${base}/res/\"}");
        launch();
        runUntilVisible(R.id.updateTipWnd);

        first.findViewById(R.id.btnupdate).performClick();
        MainActivityTest.runUntil(() -> started(MainActivity.class));
        assertTrue(started(MainActivity.class));
        // The dll lands in the app's internal files dir, and the task's local config now carries
        // its version.
        assertEquals("dll 1.0.1", PatchUpdateTest.read(new File(app.getFilesDir(), "Assembly-CSharp.dll")));
        assertEquals("1.0.1", UpdateManager.getInstance().task.localConfig.dllVersion);
    }

    @Test
    public void newerApkIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // apk.json maps the package name to the apk URL, and the version JSON points to it through
        // newApk.
        write(new File(cdn, "apk.json"), "{\"com.alverex.tlgz\":\"${base}/apk/tlgz-1.0.0.2.apk\"}");
        serve("{\"apkVersion\":\"1.0.0.2\",\"newApk\":\"${base}/apk.json\",\"resUrl\":\"${base}/res/\"}");
        launch();
        AlertDialog prompt = dialog();
        assertEquals(app.getString(R.string.soft_update_info), shadowOf(prompt).getMessage().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download goes through the system DownloadManager, whose shadow records the request
        // without fetching it.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        MainActivityTest.runUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(server.baseUrl() + "/apk/tlgz-1.0.0.2.apk", shadowOf(request).getUri().toString());
        // the system's download ends
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful and broadcasting completion for id 0 lets the launcher
        // move on to the installer; 0 is the id the test assumes for this first request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        MainActivityTest.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer is reached through a view intent typed as an Android package archive.
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
    }

    @Test
    public void serverDownGetsTheRetryDialogThenABrokenPatchTheErrorTip() throws Exception {
        launch(); // nothing answers on the update host yet
        // With nothing listening, loading the version fails and the network retry dialog appears.
        AlertDialog retry = dialog();
        assertEquals(app.getString(R.string.versionInfo_network), shadowOf(retry).getMessage().toString());

        File dex = new File(cdn, "res/hotdex.zip");
        dex.getParentFile().mkdirs();
        PatchUpdateTest.zip(dex, "classes.dex", "dex 2".repeat(200));
        byte[] whole = Files.readAllBytes(dex.toPath());
        Files.write(dex.toPath(), java.util.Arrays.copyOf(whole, 60)); // cut off inside the entry
        // The server starts only now, after the retry dialog is up, so the retry click is the
        // first request it answers.
        serve("{\"apkVersion\":\"1.0.0.1\",\"isOpenAndroidUpdate\":\"1\",\"dex_version\":\"1.0.0.2\",\"resUrl\":\"${base}/res/\"}");
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntilVisible(R.id.errorTipWnd);

        assertTrue(((TextView) first.findViewById(R.id.errorTip_code)).getText().toString().endsWith("(4003)"));
        Thread.sleep(200); // a success reported after the error would record the version now
        VersionManager saved = new VersionManager(app);
        saved.load();
        assertEquals("1.0.0.1", saved.dexVersion.localVersion);
    }

    @Test
    public void aBrokenOrMissingSpecialResourceGetsTheRetryDialogUntilTheFileIsThere() throws Exception {
        File special = new File(cdn, "res/SpecialRes.zip");
        special.getParentFile().mkdirs();
        // A fixed seed makes the text the same on each run. Random digits keep the entry large
        // after compression, so halving the zip lands inside it.
        String text = new java.math.BigInteger(8000, new java.util.Random(1)).toString(36);
        PatchUpdateTest.zip(special, "special/", "", "special/res.txt", text);
        byte[] whole = Files.readAllBytes(special.toPath());
        Files.write(special.toPath(), java.util.Arrays.copyOf(whole, whole.length / 2)); // cut off inside res.txt
        serve("{\"apkVersion\":\"1.0.0.1\",\"specialResVersion\":\"1.0.1\",\"resUrl\":\"${base}/res/\"}");
        launch();
        AlertDialog retry = dialog();
        assertEquals(app.getString(R.string.specialInfo_network), shadowOf(retry).getMessage().toString());

        special.delete(); // the server answers 404
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a dialog other than the first. The same message on it shows that a 404 also
        // gets the retry dialog, and the game is not started.
        MainActivityTest.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != retry);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(retry, again);
        assertEquals(app.getString(R.string.specialInfo_network), shadowOf(again).getMessage().toString());
        assertFalse(started(MainActivity.class));

        // Restoring the whole zip lets the third attempt unpack and start the game.
        Files.write(special.toPath(), whole);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivityTest.runUntil(() -> started(MainActivity.class));
        assertEquals(text, PatchUpdateTest.read(new File(externalFiles(), "special/res.txt")));
    }

    @Test
    public void versionLoadedOnTheLastRetryOpensTheGame() throws Exception {
        serve("{}");
        // The count sits in a one-element array so the route lambda can change it.
        int[] calls = {0};
        java.util.concurrent.CountDownLatch splashOver = new java.util.concurrent.CountDownLatch(1);
        server.route("/" + VERSION, params -> { // after the splash, fails twice, then answers (no update)
            // The latch holds every request until the test has run the splash, so both failures
            // come after it.
            splashOver.await();
            if (calls[0]++ < 2) {
                throw new IllegalStateException("down");
            }
            return null;
        });
        launch();
        splashOver.countDown();
        MainActivityTest.runUntil(() -> started(MainActivity.class));

        // Three requests reached the route: two thrown failures, then the answer. No alert dialog
        // was shown.
        assertEquals(3, calls[0]);
        assertTrue(started(MainActivity.class));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storageDeniedLeadsToTheSettingsAndTheUpdateStartsOnceGranted() throws Exception {
        serve(PatchUpdateTest.read(new File(NO_UPDATE)));
        // The activity is built without granting storage, so FirstActivity asks for the
        // permissions, and the test answers that both are denied.
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启存储权限", shadowOf(tip).getMessage().toString());

        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is opened for a result, so it is read from the activity's result
        // queue.
        Intent settings = shadowOf(first).getNextStartedActivityForResult().intent;
        shadowOf(app).clearNextStartedActivities(); // and the permission request
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE); // phone state was never asked for
        // Coming back from settings with storage now granted resumes the flow. It then needs the
        // splash time like a normal launch.
        first.onActivityResult(123, Activity.RESULT_OK, null);
        splash();
        MainActivityTest.runUntil(() -> started(MainActivity.class));
        assertFalse(tip.isShowing());
        assertTrue(started(MainActivity.class));
    }
}
