/*
 * Robolectric tests that drive the login SDK through LoginApi as a game would, against a
 * LocalServer started from stub data for each test. setUp starts the server, registers the
 * Facebook init provider and an ActivityTracker, waits for AppContext.init to report its config,
 * then builds the game activity and a fresh LoginApi. Each test opens SDK dialogs with api.login
 * or the float ball, taps views looked up by resource name, and pumps the main looper with waitFor
 * until listener events, toasts or dialog changes appear. It then checks LoginCache,
 * AppContext.loggedIn and the events list. GameActivity forwards screen results to the static api,
 * so Google, Facebook and LINE results reach the SDK.
 */
package com.app.login_ky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alverex.tlgz.MainActivityTest;
import com.app.commom_ky.AppContext;
import com.app.commom_ky.base.ActivityDelegate;
import com.app.commom_ky.callback.ConfigCallback;
import com.app.commom_ky.storage.LoginCache;
import com.app.commom_ky.utils.ActivityTracker;
import com.app.commom_ky.utils.CacheKeys;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.listener.LoginStateListener;
import com.app.login_ky.manager.ThirdPartyLogin;
import com.app.login_ky.ui.LoginHomeActivity;
import com.linecorp.linesdk.auth.LineAuthenticationActivity;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The login jobs as the SDK facade runs them: LoginApi.login/logout over a game activity, the local server behind. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    /** The game's activity: hands activity results to the SDK, as MainActivity does. */
    public static class GameActivity extends Activity {
        /**
         * Robolectric creates this activity itself, so it has no link to the test instance and
         * reaches the SDK through the static api field.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // setUp builds this activity before it assigns api, but no result arrives before the
            // tests start, so api is set by the time results come in.
            api.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static so GameActivity can reach it. It is replaced in each setUp, so no LoginApi state
     * carries from one test to the next.
     */
    static LoginApi api;
    LocalServer server;
    GameActivity game;
    /**
     * Listener callbacks in arrival order. Tests compare its toString, such as "[success]" or
     * "[failure 20002]", so an extra or repeated callback fails the check.
     */
    final List<String> events = new ArrayList<>();
    private final LoginStateListener listener = new LoginStateListener() {
        @Override
        public void onLoginSuccess() {
            events.add("success");
        }

        @Override
        public void onLoginChange() {
            events.add("change");
        }

        @Override
        public void onLoginFailure(int code, String msg) {
            // The code is kept in the entry so a test can tell which failure was reported, as when
            // closing the page must give 20002.
            events.add("failure " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The server binds the fixed LocalServer.PORT. tearDown stops it so the next test can bind
        // the same port again.
        server = LocalServer.start(LocalServer.PORT, new File("stubs/data"));
        // the host's part at process start: the manifest's providers (Facebook's SDK init), lifecycle feeding
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.alverex.tlgz.FacebookInitProvider");
        // Registered before the game activity is built, so the tracker sees that activity's whole
        // lifecycle.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityTracker());
        final List<String> init = new ArrayList<>();
        // The config result may come later, so it is collected in a list and waitFor pumps the
        // looper until either callback has fired.
        AppContext.init(RuntimeEnvironment.getApplication(), new ConfigCallback() {
            @Override
            public void onConfigFail(int errorCode) {
                init.add("fail");
            }

            @Override
            public void onConfigSuccess() {
                init.add("ok");
            }
        });
        waitFor(() -> !init.isEmpty());
        // Comparing the whole list fails on a config failure and also on a double callback such as
        // "[ok, ok]".
        assertEquals("[ok]", init.toString());
        // setup() takes the activity through create, start and resume, so the SDK dialogs have a
        // resumed activity to show over.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        api = new LoginApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- helpers ----

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds
        // of sleep. Idling runs work posted to the main thread, and sleeping lets background
        // requests to the local server move forward.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a condition that is met only on
        // the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A tap that comes after ClickThrottle's 500 ms window: the window is set back instead of waited out. */
    static void tap(View view) throws ReflectiveOperationException {
        // Sets the static lastClick back to 0, so the throttle sees a very old last click and lets
        // this one through. Without it, two taps within 500 ms of each other would be dropped.
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // performClick returns true only when the view has a click listener, so a tap on a view
        // without one fails here and does not pass silently.
        assertTrue(view.performClick());
        // Idling after the click runs anything the handler posted, such as a dialog being shown or
        // dismissed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T view(Dialog dialog, String id) {
        // ResUtil.getId resolves the id by its resource name. The name is used as the assert
        // message, so a missing view shows which id failed.
        T view = dialog.findViewById(ResUtil.getId(id));
        assertNotNull(id, view);
        return view;
    }

    /** Opens the login page and taps the login way at this position (config: account, google, facebook, line, naver). */
    Dialog tapLoginWay(int position) throws Exception {
        api.login(listener);
        Dialog page = ShadowDialog.getLatestDialog();
        // A RecyclerView creates view holders only during layout, so without laidOut
        // findViewHolderForAdapterPosition would return null and the tap would throw.
        RecyclerView ways = laidOut(view(page, "ky_recyclerView_login_way"));
        tap(ways.findViewHolderForAdapterPosition(position).itemView);
        return page;
    }

    static RecyclerView laidOut(RecyclerView list) {
        // An exact 720 by 4000 pixel size is tall enough that all five ways, in two columns, are
        // bound and have view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    /** Runs a LINE sign-in the page started on the game, as the LINE app would answer it. */
    void signInToLine() {
        // Takes the screen the page started on the game for a result. The test expects LINE's
        // request code 10003 here.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(10003, started.requestCode);
        // Only onCreate runs. Whatever result code and intent LineAuthenticationActivity sets
        // during create are what is handed back.
        LineAuthenticationActivity line = Robolectric.buildActivity(LineAuthenticationActivity.class, started.intent).create().get();
        // Delivering the result to the game sends it through GameActivity.onActivityResult to api.
        shadowOf(game).receiveResult(started.intent, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
    }

    /** The SDK dialog (login home or user center) shown last. */
    static Dialog page() {
        Dialog page = null;
        // Walks every shown dialog and keeps the last one that is an ActivityDelegate and still
        // showing. It returns null if none fits, and skips spinners or hints that getLatestDialog
        // would return.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            page = dialog instanceof ActivityDelegate && dialog.isShowing() ? dialog : page;
        }
        return page;
    }

    private Dialog openRegisterPage() throws Exception {
        // Position 0 is the account way, whose page holds the register link.
        Dialog page = tapLoginWay(0);
        tap(view(page, "ky_text_register"));
        return page;
    }

    void guestLogin() throws Exception {
        // Events are cleared before the login, so an older "success" cannot end the wait early.
        // They are cleared again afterwards, so the caller starts with an empty list.
        events.clear();
        api.login(listener);
        tap(view(ShadowDialog.getLatestDialog(), "ky_img_quick_login"));
        waitFor(() -> events.contains("success"));
        events.clear();
    }

    /** An email account made on the server directly (its form fields in plain). */
    void seedAccount(String email, String password) throws Exception {
        // The server has to issue a code for this email before registration. server.lastCode then
        // reads that code back without any mail.
        post("/sdk/email/sendCode", "email=" + email + "&type=5");
        // The password goes through CacheKeys.encode and then URL encoding, so it reaches the
        // server in the same form the SDK's own register form would send.
        post("/sdk/account/regAccount", "username=" + email + "&pass=" + URLEncoder.encode(CacheKeys.encode(password), "UTF-8")
                + "&code=" + server.lastCode(email));
    }

    void post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Every stub reply is checked for "ret":0, so a refused seed request fails the test here
        // and not later at login.
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"ret\":0"));
    }

    static String accountType() {
        // Throws a NullPointerException when no login is cached, so callers use it only after a
        // login has succeeded.
        return LoginCache.getLoginInfo().getAccount_type();
    }

    // ---- jobs ----

    @Test
    public void loginPageShowsTheConfiguredWays() {
        api.login(listener);

        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof LoginHomeActivity);
        assertTrue(page.isShowing());
        RecyclerView ways = view(page, "ky_recyclerView_login_way");
        // The stub config offers five login ways, shown in a two-column grid.
        assertEquals(5, ways.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) ways.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, view(page, "ky_img_quick_login").getVisibility());
        assertEquals(ResUtil.getString("ky_login_choose_type"), ((TextView) view(page, "ky_text_login_content")).getText().toString());
    }

    @Test
    public void accountLoginRefusesAnEmptyFieldAndAWrongPasswordAndTakesTheRightOne() throws Exception {
        seedAccount("ann@example.com", "secret1");
        Dialog page = tapLoginWay(0);
        EditText email = view(page, "ky_edit_email_input");
        EditText password = view(page, "ky_edit_pwd_input");

        // With both fields empty, the toast is checked right away without waitFor, so this check
        // runs before any request is made.
        tap(view(page, "ky_button_login"));
        assertEquals(ResUtil.getString("ky_login_input_email"), ShadowToast.getTextOfLatestToast());

        email.setText("ann@example.com");
        password.setText("secret2");
        tap(view(page, "ky_button_login"));
        // The wrong password is sent to the server, so the toast comes back asynchronously. The
        // page must stay open and nothing may be cached.
        waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isShowing());
        assertNull(LoginCache.getLoginInfo());

        // The seeded password with spaces around it is expected to succeed, so the form trims the
        // field before sending.
        password.setText(" secret1 ");
        tap(view(page, "ky_button_login"));
        waitFor(() -> events.contains("success"));
        assertEquals("[success]", events.toString());
        assertFalse(page.isShowing());
        // The account way is expected to store account type "10".
        assertEquals("10", accountType());
        assertEquals("ann@example.com", LoginCache.getLoginInfo().getUsername());
        assertTrue(AppContext.loggedIn);
    }

    @Test
    public void registerWithTheMailedCodeOnceTheTermsAreAgreed() throws Exception {
        Dialog page = openRegisterPage();
        ((EditText) view(page, "ky_edit_email_input")).setText("bob@example.com");
        tap(view(page, "ky_text_send_code"));
        // The code exists on the server only once the send-code request has landed. The success
        // toast is awaited separately because it follows the reply.
        waitFor(() -> server.lastCode("bob@example.com") != null);
        waitFor(() -> ResUtil.getString("ky_get_code_success").equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) view(page, "ky_edit_code_input")).setText(server.lastCode("bob@example.com"));
        ((EditText) view(page, "ky_edit_pwd_input")).setText("secret1");
        tap(view(page, "ky_button_login"));
        // Without the terms box checked, registration is refused at once with a toast.
        assertEquals(ResUtil.getString("ky_register_agree_uncheck"), ShadowToast.getTextOfLatestToast());
        assertNotNull(server.lastCode("bob@example.com")); // nothing sent

        // performClick on a CompoundButton toggles its checked state, which is enough to agree to
        // the terms.
        view(page, "ky_checkbox_agree").performClick();
        tap(view(page, "ky_button_login"));
        // Registration dismisses the page first. The login is cached then, but the listener stays
        // silent until the hint is confirmed.
        waitFor(() -> !page.isShowing());
        assertEquals("10", accountType());
        assertEquals("bob@example.com", LoginCache.getLoginInfo().getUsername());
        assertTrue(events.isEmpty()); // the game hears of it from the hint dialog's button

        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(ResUtil.getString("ky_register_success"), ((TextView) view(hint, "ky_text_content")).getText().toString());
        // Only the confirm button of the success hint reports the login to the game.
        tap(view(hint, "ky_button_confirm"));
        assertEquals("[success]", events.toString());
    }

    @Test
    public void theTermsPageShowsTheUserAndThePrivacyTextInTwoTabs() throws Exception {
        Dialog page = openRegisterPage();
        tap(view(page, "ky_text_user_agreed"));

        com.google.android.material.tabs.TabLayout tabs = view(page, "ky_find_pwd_tab_layout");
        assertEquals(2, tabs.getTabCount());
        TextView text = view(page, "ky_text_content");
        // These texts come from the local server's stub data.
        assertEquals("Terms of service of the local test server.", text.getText().toString());
        tap(tabs.getTabAt(1).view);
        // The view is looked up again after the tab switch, so the check reads whatever view holds
        // that id now.
        text = view(page, "ky_text_content");
        assertEquals("Privacy policy of the local test server.", text.getText().toString());
    }

    @Test
    public void guestLoginKeepsTheDeviceEquip() throws Exception {
        api.login(listener);
        tap(view(ShadowDialog.getLatestDialog(), "ky_img_quick_login"));
        waitFor(() -> events.contains("success"));

        assertEquals("[success]", events.toString());
        // A guest login is expected to store account type "30".
        assertEquals("30", accountType());
        String user = LoginCache.getLoginInfo().getUser_id();
        // Clearing the cache keeps the device identity. A second guest login must then map to the
        // same user id.
        LoginCache.clearLogin();
        guestLogin(); // the same device gets the same guest
        assertEquals(user, LoginCache.getLoginInfo().getUser_id());
    }

    @Test
    public void aRefusedGuestLoginLeavesTheLoginPageOpen() throws Exception {
        // The override makes the server answer guest logins with failure code 5 and the message
        // "busy". The SDK shows that message in a toast.
        server.route("/sdk/guest/login", params -> {
            throw new LocalServer.Fail(5, "busy");
        });
        api.login(listener);
        Dialog page = ShadowDialog.getLatestDialog();
        tap(view(page, "ky_img_quick_login"));
        waitFor(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));

        // A refused guest login leaves the page open and reports no callback, so the user can
        // choose again.
        assertTrue(page.isShowing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aCachedLoginLogsInWithoutAPageAndARefusedOneOpensTheLoginPage() throws Exception {
        guestLogin();
        String user = LoginCache.getLoginInfo().getUser_id();
        Dialog before = ShadowDialog.getLatestDialog();

        // With a cached login, login() succeeds against the server without a new login page.
        api.login(listener);
        waitFor(() -> events.contains("success"));
        assertEquals(user, LoginCache.getLoginInfo().getUser_id());
        assertEquals("30", accountType());
        // Passes if no new dialog appeared, or the newest one is not a showing login home page.
        assertTrue(ShadowDialog.getLatestDialog() == before || !(ShadowDialog.getLatestDialog() instanceof LoginHomeActivity)
                || !ShadowDialog.getLatestDialog().isShowing());

        // Swaps the cached login code for "expired" and keeps the token. The server is expected to
        // refuse it, so the login page opens and the listener hears nothing.
        LoginCache.updateLoginCode("expired", LoginCache.getToken());
        events.clear();
        api.login(listener);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginHomeActivity && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void lineAndNaverLoginsGoOnToAuthorize() throws Exception {
        MainActivityTest.reset(ThirdPartyLogin.class, null, "instance", null); // no Facebook login before
        tapLoginWay(3);
        signInToLine();

        waitFor(() -> events.contains("success"));
        // A LINE login is expected to store account type "70" and a username starting with
        // "line_".
        assertEquals("70", accountType());
        assertTrue(LoginCache.getLoginInfo().getUsername().startsWith("line_"));
        // A result with an unrelated request code must pass through the SDK without breaking the
        // login already made.
        api.onActivityResult(777, Activity.RESULT_OK, null); // another screen's result, handed on by the game

        // The cache is cleared, so the Naver tap below runs as a fresh login.
        LoginCache.clearLogin();
        events.clear();
        tapLoginWay(4); // Naver answers on its handler, no screen result
        waitFor(() -> events.contains("success"));
        assertEquals("60", accountType());
    }

    @Test
    public void googleAndFacebookSignInResultsGoOnToAuthorize() throws Exception {
        tapLoginWay(1);
        ShadowActivity.IntentForResult google = shadowOf(game).getNextStartedActivityForResult();
        // Google sign-in is started for a result with request code 10002.
        assertEquals(10002, google.requestCode);
        // The expiration time is the current time in seconds plus 3600, so the account is still
        // valid for an hour while the SDK reads it.
        Intent signedIn = new Intent() // what Google's sign-in screen returns
                .putExtra("googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(
                        "{\"id\":\"g-100\",\"tokenId\":\"google-id-token\",\"obfuscatedIdentifier\":\"g-100\","
                                + "\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"grantedScopes\":[]}"))
                .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS);
        // Handing the intent back as a RESULT_OK result sends it through GameActivity to api, as a
        // real sign-in screen would.
        shadowOf(game).receiveResult(google.intent, Activity.RESULT_OK, signedIn);
        waitFor(() -> events.contains("success"));
        assertEquals("40", accountType());

        LoginCache.clearLogin();
        events.clear();
        tapLoginWay(2);
        ShadowActivity.IntentForResult facebook = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(com.facebook.FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        // The request is read from the launched intent, so the token below carries the same
        // application id and permissions the login asked for.
        com.facebook.login.LoginClient.Request request =
                facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        com.facebook.AccessToken token = new com.facebook.AccessToken("facebook-token", request.getApplicationId(), "f-200",
                request.getPermissions(), null, null, com.facebook.AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult builds the success result that FacebookActivity would send back for
        // this request.
        Intent loggedIn = new Intent() // what Facebook's login screen returns
                .putExtra("com.facebook.LoginFragment:Result", com.facebook.login.LoginClient.Result.createTokenResult(request, token));
        shadowOf(game).receiveResult(facebook.intent, Activity.RESULT_OK, loggedIn);
        waitFor(() -> events.contains("success"));
        // A Facebook login is expected to store account type "50".
        assertEquals("50", accountType());
    }

    @Test
    public void theFacebookWayOpensFacebooksLoginScreen() throws Exception {
        tapLoginWay(2);
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        ActivityController<com.facebook.FacebookActivity> facebook = Robolectric.buildActivity(com.facebook.FacebookActivity.class, started);
        // The caller is set before setup, so it is already in place when FacebookActivity runs its
        // lifecycle.
        shadowOf(facebook.get()).setCallingActivity(game.getComponentName()); // as startActivityForResult sets it
        facebook.setup();

        // Having a caller, FacebookActivity stays open and moves on to start the OAuth step, as
        // checked below.
        assertFalse(facebook.get().isFinishing());
        Intent login = shadowOf(facebook.get()).getNextStartedActivityForResult().intent; // its OAuth page, in a browser tab
        assertEquals(com.facebook.CustomTabMainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("oauth", login.getStringExtra("CustomTabMainActivity.extra_action"));
    }

    @Test
    public void closingTheLoginPageTellsTheGameItWasCancelled() throws Exception {
        api.login(listener);
        Dialog page = ShadowDialog.getLatestDialog();
        tap(view(page, "ky_button_close"));

        // Closing reports exactly one failure, code 20002, and dismisses the page.
        assertEquals("[failure 20002]", events.toString());
        assertFalse(page.isShowing());
    }

    @Test
    public void logoutClearsTheLoginAndTellsTheGame() throws Exception {
        guestLogin();
        // The float view is shown first, so the test can check that logout removes it from the
        // game's window.
        api.showFloatView(game);

        api.logout(game);
        assertEquals("[change]", events.toString());
        assertNull(LoginCache.getLoginInfo());
        assertFalse(AppContext.loggedIn);
        // After logout, the account menu label can no longer be found anywhere under the decor
        // view.
        assertNull(findText(game.getWindow().getDecorView(), ResUtil.getString("ky_float_account")));
    }

    @Test
    public void theFloatBallOpensTheAccountMenu() throws Exception {
        guestLogin();
        api.showFloatView(game);
        View account = findText(game.getWindow().getDecorView(), ResUtil.getString("ky_float_account"));
        assertNotNull(account);
        // The menu holding the account entry starts hidden, with visibility GONE.
        assertEquals(View.GONE, ((View) account.getParent()).getVisibility());

        // The float ball is the menu's parent. Its first child is the button that opens the menu.
        ViewGroup ball = (ViewGroup) account.getParent().getParent();
        tap(ball.getChildAt(0));
        assertEquals(View.VISIBLE, ((View) account.getParent()).getVisibility());
        tap(account);
        // The user here is a guest, so the account entry opens the login home page with the bind
        // tips text, not a user center.
        Dialog upgrade = ShadowDialog.getLatestDialog(); // a guest: the bind/upgrade page
        assertTrue(upgrade instanceof LoginHomeActivity);
        assertEquals(ResUtil.getString("ky_bing_tips"), ((TextView) view(upgrade, "ky_text_login_content")).getText().toString());
        // The page is dismissed so the next dialog check is not fooled by this one.
        upgrade.dismiss();

        tap(ball.getChildAt(0));
        tap(findText(game.getWindow().getDecorView(), ResUtil.getString("ky_float_service")));
        // The newest dialog is a loading spinner over the feedback form, so page() picks the SDK
        // dialog. view() fails if the submit button is missing.
        Dialog service = page(); // customer service: the feedback form (under its loading spinner)
        assertTrue(service instanceof LoginHomeActivity);
        view(service, "submit_bt");
    }

    static View findText(View root, String text) {
        // Searches depth-first, checking each view before its children. It returns the first
        // TextView whose text matches exactly, or null if none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
