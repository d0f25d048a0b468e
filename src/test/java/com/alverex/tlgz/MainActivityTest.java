/*
 * Exercises MainActivity, the game's bridge, against LocalServer over stubs/data. setUp starts the
 * server, clears once-per-process SDK statics by reflection and installs providers. It then builds
 * the activity and waits until the pay anchor is set. Results are read back three ways: game
 * messages from ShadowLog entries under UnityPlayer.TAG, analytics events tracked since setUp, and
 * the orders the server records. runUntil, reset and sent are shared with HotUpdateTest.
 */
package com.alverex.tlgz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.app.commom_ky.AppContext;
import com.app.commom_ky.storage.LoginCache;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.utils.SessionManager;
import com.app.common_mg.SolmeRaSdk;
import com.app.common_mg.bean.KyPayInfo;
import com.app.common_mg.inters.KyPayCallback;
import com.app.common_mg.utils.ForegroundCallbacks;
import com.app.login_ky.ui.dialog.UpgradeDialog;
import com.dana.analytics.android.sdk.DanaDataAPI;
import com.solmera.pay.PayCenterActivity;
import com.unity3d.player.UnityPlayer;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** The jobs the game starts on MainActivity (the Unity bridge), against the local server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The game's pay request. amount 6000 reappears in the server order as pay_amount and as the
     * suffix of google_pay_id.
     */
    private static final String PAY = "{\"productId\":\"3\",\"roleId\":\"7\",\"roleName\":\"hero\",\"serverId\":\"5\","
            + "\"productName\":\"gems\",\"appName\":\"tlgz\",\"amount\":\"6000\",\"notifyUrl\":\"n\",\"orderId\":\"1001\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;
    private ActivityController<MainActivity> game;
    private MainActivity main;
    /**
     * The number of events already tracked when setUp ends; dana() skips these so startup events
     * are not counted.
     */
    private int danaFrom;
    /**
     * Pay and reward callbacks append here in the order they arrive.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server on the fixed port; tearDown stops it so the port is free
        // for the next test.
        server = LocalServer.start(LocalServer.PORT, new File("stubs/data"));
        BillingClient.resetStore();
        // once-per-process SDK state, which Robolectric keeps from the previous test's app
        reset(SessionManager.class, SessionManager.getInstance(), "started", false);
        reset(AppContext.class, null, "started", false);
        reset(SolmeRaSdk.class, null, "mBaseAnchor", null);
        reset(SolmeRaSdk.class, null, "mPayAnchor", null);
        reset(ForegroundCallbacks.class, null, "instance", null);
        StartApp.installProviders(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(MainActivity.class).setup();
        main = game.get();
        // mPayAnchor is not yet set when setup returns, so the tests wait for it before using pay.
        runUntil(() -> get(SolmeRaSdk.class, "mPayAnchor") != null);
        danaFrom = DanaDataAPI.sharedInstance(main).getTrackedEvents().size();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets a declared field by reflection, private ones included, and a null target means a static
     * field. Only fields declared on the given type are found, not inherited ones.
     */
    public static void reset(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Reads a static field. Lookup errors become IllegalStateException, so lambdas passed to
     * runUntil need not declare them.
     */
    private static Object get(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls for up to 500 rounds. Each round advances the main looper's clock by 10 ms and sleeps
     * 10 ms of real time so background threads can progress, about 5 seconds of each at most. It
     * returns quietly on timeout, and callers assert afterwards.
     */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The UnitySendMessage calls so far, as "method(message)". */
    private static List<String> unity() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // Each log message is expected to start with the callback-object prefix, which is cut
            // off so only method(message) remains.
            sent.add(item.msg.substring("(AndroidSDKCallback).".length()));
        }
        return sent;
    }

    /** The message of the last UnitySendMessage to method, or null. */
    static String sent(String method) {
        String found = null;
        for (String message : unity()) {
            // The last match wins, so the newest message is returned. For example, QuitGame()
            // yields "", which is different from the null returned for a method never sent.
            if (message.startsWith(method + "(")) {
                found = message.substring(method.length() + 1, message.length() - 1);
            }
        }
        return found;
    }

    /** The Dana events tracked since setUp. */
    private List<JSONObject> dana() {
        List<JSONObject> events = DanaDataAPI.sharedInstance(main).getTrackedEvents();
        // Events before danaFrom came from setUp and are dropped.
        return events.subList(danaFrom, events.size());
    }

    private List<String> danaNames() {
        List<String> names = new ArrayList<>();
        for (JSONObject event : dana()) {
            names.add(event.optString("event"));
        }
        return names;
    }

    /** login() as the game calls it; the user picks the guest login in the SDK's dialog. */
    private JSONObject login() throws Exception {
        main.login();
        // The guest button's id is looked up by resource name. The wait needs the SDK's dialog to
        // be showing with that button in it.
        int guest = ResUtil.getViewId("ky_img_quick_login");
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(guest) != null);
        reset(ClickThrottle.class, null, "lastClick", 0L); // not a double tap (the test clock starts anew)
        ShadowDialog.getLatestDialog().findViewById(guest).performClick();
        runUntil(() -> sent("OnAndroidLoginSuccess") != null);
        // The login success message is a JSON string, parsed so the tests can read its fields.
        return new JSONObject(sent("OnAndroidLoginSuccess"));
    }

    /** The pay page MainActivity.pay started, run as Android would. */
    private PayCenterActivity payPage() {
        // MainActivity.pay only starts the intent; building PayCenterActivity from it runs the
        // page's lifecycle.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PayCenterActivity.class, intent).setup().get();
    }

    private KyPayCallback recorder() {
        return new KyPayCallback() {
            @Override
            public void onPaySuccess() {
                results.add("success");
            }

            @Override
            public void onPayFailure(String code, String msg) {
                results.add(code);
            }
        };
    }

    @Test
    public void loginSendsUserTokenAndGameId() throws Exception {
        JSONObject login = login();

        assertEquals(LoginCache.getLoginInfo().getUser_id(), login.getString("userid"));
        assertTrue(login.getString("Token").length() > 0);
        assertEquals("9", login.getString("gid"));
    }

    @Test
    public void logoutAndChangeAccountTellTheGame() throws Exception {
        login();
        main.logout();
        runUntil(() -> sent("OnLogoutAccount") != null);
        // Logout reaches the game with an empty message.
        assertEquals("", sent("OnLogoutAccount"));

        // Clearing the log makes sent return null again, so the second wait sees only the logout
        // that follows changeAccount.
        ShadowLog.reset();
        login();
        main.changeAccount();
        runUntil(() -> sent("OnLogoutAccount") != null);
        assertEquals("", sent("OnLogoutAccount"));
    }

    @Test
    public void payMakesTheServerOrderAndEndsCancelledWithoutAPayingUser() throws Exception {
        login();
        main.pay(PAY);
        PayCenterActivity page = payPage();
        // No purchase is approved here, so the billing flow ends in cancelpay.
        runUntil(() -> danaNames().contains("cancelpay"));

        // In a fresh server, the first order is looked up as MG100001.
        Map<String, String> order = server.pay.order("MG100001").fields;
        assertEquals("com.alverex.tlgz.6000 6000 7 hero 5 " + LoginCache.getLoginInfo().getUser_id(),
                order.get("google_pay_id") + " " + order.get("pay_amount") + " " + order.get("role_id") + " "
                        + order.get("role_name") + " " + order.get("server_id") + " " + order.get("openuid"));
        assertTrue(page.isFinishing());
        assertTrue(danaNames().contains("cancelpay"));
    }

    @Test
    public void payApprovedIsConsumedCheckedAndDelivered() throws Exception {
        login();
        // With purchases approved, the order goes through consume and on to delivery by the
        // server.
        BillingClient.approvePurchases(true);
        main.pay(PAY);
        payPage();
        runUntil(() -> server.pay.order("MG100001") != null && server.pay.order("MG100001").delivered);

        assertTrue(server.pay.order("MG100001").delivered);
        assertTrue(danaNames().contains("consumesuccess"));
        // a guest who paid is offered the account upgrade (the config's switch is on)
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }

    @Test
    public void theGameInTheBackgroundAndBackIsReportedOnceEachButNotThePayPageOverIt() throws Exception {
        login();
        main.pay(PAY);
        // The game pauses as the pay page opens over it. The page finishes on its own, and then
        // its pause, the game's resume and the page's stop and destroy follow Android's order.
        game.pause();
        ActivityController<PayCenterActivity> page = Robolectric.buildActivity(PayCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        runUntil(() -> page.get().isFinishing());
        page.pause();
        game.resume();
        page.stop().destroy();
        game.pause().stop();
        // Only this real stop and restart of the game should count: one enterbackground, then one
        // enterfront.
        game.restart().resume();
        runUntil(() -> danaNames().contains("enterfront"));

        List<String> names = danaNames();
        // retainAll keeps only the two foreground events, in the order they were tracked.
        names.retainAll(List.of("enterfront", "enterbackground"));
        assertEquals("[enterbackground, enterfront]", names.toString());
    }

    @Test
    public void payIsRefusedWithAMissingFieldOrWithoutLogin() throws Exception {
        KyPayInfo info = new KyPayInfo();
        info.product_id = "3";
        info.product_name = "gems";
        info.app_name = "tlgz";
        info.role_id = "7";
        info.app_order_id = "1001:7:3:1001:9:1";
        info.pay_amount = "6000";
        info.pay_id = "com.alverex.tlgz.6000";
        info.server_id = "5";
        // The first call lacks role_name. The second has it but runs without login. They give the
        // two failure codes in that order, and neither starts the pay page.
        SolmeRaSdk.pay(info, recorder());
        info.role_name = "hero";
        SolmeRaSdk.pay(info, recorder());

        assertEquals("[100003, 20004]", results.toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void giftIsCheckedAndSent() throws Exception {
        login();
        // Only the 6000 product is granted, so checking 12000 and checking 6000 give different
        // codes.
        BillingClient.grantPurchase("com.alverex.tlgz.6000", main.getPackageName());
        SolmeRaSdk.checkReward("com.alverex.tlgz.12000", (code, msg) -> results.add("check " + code));
        // Waiting on the result count keeps the two checks in order and finished before the send.
        runUntil(() -> results.size() == 1);
        SolmeRaSdk.checkReward("com.alverex.tlgz.6000", (code, msg) -> results.add("check " + code));
        runUntil(() -> results.size() == 2);

        KyPayInfo info = new KyPayInfo();
        info.pay_id = "com.alverex.tlgz.6000";
        info.pay_amount = "6000";
        info.role_id = "7";
        info.server_id = "5";
        info.app_order_id = "gift-1";
        SolmeRaSdk.sendReward(info, (code, msg) -> results.add("send " + code));
        runUntil(() -> results.size() == 3 && server.pay.order("MG100001").delivered);

        assertEquals("[check 10001, check 10002, send 10004]", results.toString());
        assertTrue(server.pay.order("MG100001").gift && server.pay.order("MG100001").delivered);
    }

    @Test
    public void extendDataReachesDanaPerSubmitType() throws Exception {
        String role = "\"roleId\":\"7\",\"roleName\":\"hero\",\"serverId\":\"5\"";
        // Each entry follows submitType. The roleLevel entries open a quoted value that the next
        // line closes: 4,"roleLevel":"2 becomes 4,"roleLevel":"2",.
        for (String type : new String[]{"2", "3", "4,\"roleLevel\":\"2", "4,\"roleLevel\":\"45",
                "4,\"roleLevel\":\"3", "8", "9", "10", "11", "5"}) {
            main.submitExtendData("{\"submitType\":" + type + (type.contains("roleLevel") ? "\"," : ",") + role + "}");
        }

        runUntil(() -> dana().size() >= 8);
        // Ten submissions give eight events, since level 3 and submit type 5 track nothing.
        assertEquals("[createrole, rolelogin, LV2, LV45, endguide, endvip, hotstart, hotend]", danaNames().toString());
        // Index 3 is LV45, and its properties carry the role fields from the submitted JSON.
        JSONObject lv45 = dana().get(3).getJSONObject("properties");
        assertEquals("7 hero 5", lv45.getString("roleid") + " " + lv45.getString("rolename") + " "
                + lv45.getString("serverid"));
    }

    @Test
    public void floatWindowFollowsTheGame() throws Exception {
        login();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Turning the window off first fixes a baseline count, whatever login left showing.
        main.setFloatWindowState(false);
        int without = decor.getChildCount();
        main.setFloatWindowState(true);

        assertEquals(without + 1, decor.getChildCount());
        main.setFloatWindowState(false);
        assertEquals(without, decor.getChildCount());
    }

    @Test
    public void theConfigsRightSidePutsTheBallAndItsMenuOnTheRightEdge() throws Exception {
        File data = folder.getRoot();
        new File(data, "sdk").mkdirs();
        String config = new String(Files.readAllBytes(new File("stubs/data/sdk/config.json").toPath()), "UTF-8");
        // Only the "left" value in the copied config becomes "right", and the server is restarted
        // over this folder.
        Files.write(new File(data, "sdk/config.json").toPath(), config.replace("\"left\"", "\"right\"").getBytes("UTF-8"));
        server.stop();
        server = LocalServer.start(LocalServer.PORT, data);
        reset(SolmeRaSdk.class, null, "mBaseAnchor", null); // not started yet: login() fetches the config first
        login();
        main.setFloatWindowState(true);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The float view is the decor's last child. The test treats child 1 as the ball and child
        // 0 as its menu.
        ViewGroup floatView = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        floatView.getChildAt(1).performClick(); // opens the menu
        shadowOf(Looper.getMainLooper()).idle();

        // The float view's right edge meets the decor's, and the ball's right edge meets the float
        // view's.
        assertEquals(decor.getWidth(), floatView.getRight());
        assertEquals(floatView.getWidth(), floatView.getChildAt(1).getRight()); // the ball, its menu open to its left
        assertEquals(View.VISIBLE, floatView.getChildAt(0).getVisibility());
    }

    @Test
    public void backKeyAsksTheGameToQuit() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // The back key sends QuitGame with an empty message and leaves the activity running.
        assertEquals("", sent("QuitGame"));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void deviceAndMemoryQueriesAnswerTheGame() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 900 MiB available with a 200 MiB threshold gives a residue of 700 MiB, which is
        // 734,003,200 bytes.
        memory.availMem = 900L << 20;
        memory.threshold = 200L << 20;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowBuild.setBrand("alverex");
        ShadowBuild.setModel("T1");
        ShadowBuild.setVersionRelease("15");
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");

        assertEquals("alverex T1 15 " + Locale.getDefault().getLanguage() + " a1b2", main.getDeviceBrand() + " "
                + main.getSystemModel() + " " + main.getSystemVersion() + " " + main.getSystemLanguage() + " " + main.getAndroidID());
        assertEquals((900L << 20) + " " + (200L << 20) + " " + (700L << 20), main.SystemAvaialbeMemorySize() + " "
                + main.getMemoryThreshold() + " " + main.getMemoryLimitResidue());
        assertFalse(main.isLowMemory());
        // CheckProgress gives 1 for this app's own package and 0 for a package not present.
        assertEquals(1, main.CheckProgress(main.getPackageName()));
        assertEquals(0, main.CheckProgress("com.example.absent"));
    }

    @Test
    public void copyFileTellsTheGameTheCopiedSize() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // FileMover copies only then
        File from = new File(main.getFilesDir(), "from/data.bin");
        from.getParentFile().mkdirs();
        // The file is 1234 zero bytes. The game is told the copied size as a string, and
        // GetFileSize reports 0 for a missing file.
        Files.write(from.toPath(), new byte[1234]);
        File to = new File(main.getFilesDir(), "to/data.bin");
        main.copyFile(new JSONObject().put("SourcePath", from.getPath()).put("TargetPath", to.getPath()).toString());
        runUntil(() -> sent("CopyFileComplete") != null);

        assertEquals("1234", sent("CopyFileComplete"));
        assertEquals(1234, main.GetFileSize(to.getPath()));
        assertEquals(0, main.GetFileSize(new File(main.getFilesDir(), "absent").getPath()));
    }

    @Test
    public void clipboardBatteryAndRestartServeTheGame() throws Exception {
        main.copyTextToClipboard("code 7788");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 7788", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A sticky battery broadcast of level 42 out of 100 reaches the game as JSON and also sets
        // getBattery.
        main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
        runUntil(() -> sent("ACTION_BATTERY_CHANGED") != null);
        assertEquals("{\"intLevel\":42,\"intScale\":100}", sent("ACTION_BATTERY_CHANGED"));
        assertEquals(42, main.getBattery());

        main.restartApplication("");
        // Restarting the application starts the launcher's FirstActivity again.
        assertEquals(FirstActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
