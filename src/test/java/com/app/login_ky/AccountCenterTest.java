/*
 * Runs the float ball's account screens end to end against the local server. It reuses a
 * LoginApiTest instance for its game activity, server, recorded events and view helpers, and that
 * instance's setUp and tearDown wrap each test. A test logs in by email, LINE or as a guest, and
 * opens a menu entry through floatMenu. It then types and taps as a user would and waits with
 * waitFor until the server's answer shows as a page, a toast or a hint dialog. It ends by checking
 * LoginCache or the server, for example through passwordIs.
 */
package com.app.login_ky;

import static com.app.login_ky.LoginApiTest.laidOut;
import static com.app.login_ky.LoginApiTest.page;
import static com.app.login_ky.LoginApiTest.tap;
import static com.app.login_ky.LoginApiTest.view;
import static com.app.login_ky.LoginApiTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.commom_ky.storage.LoginCache;
import com.app.commom_ky.utils.CacheKeys;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.ui.LoginHomeActivity;
import com.app.login_ky.ui.usercenter.UserCenterActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

/** The account jobs of the float ball's menu (user center, binds, passwords, change account, feedback), the local server behind. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    /**
     * It serves here only as a fixture; none of its own tests run through this field.
     */
    private final LoginApiTest login = new LoginApiTest(); // its game activity, server and helpers

    @Before
    public void setUp() throws Exception {
        login.setUp();
    }

    @After
    public void tearDown() {
        login.tearDown();
    }

    // ---- helpers ----

    private void emailLogin(String email, String password) throws Exception {
        // The account is first created on the server, then the email page is opened as login way
        // 0.
        login.seedAccount(email, password);
        Dialog page = login.tapLoginWay(0);
        ((EditText) view(page, "ky_edit_email_input")).setText(email);
        ((EditText) view(page, "ky_edit_pwd_input")).setText(password);
        tap(view(page, "ky_button_login"));
        waitFor(() -> login.events.contains("success"));
        // Clearing the events lets later checks compare the whole list, for example "[change]".
        login.events.clear();
    }

    /** Taps the float ball, then its menu entry; returns the SDK dialog it opens once its first request is answered. */
    private Dialog floatMenu(String entry) throws Exception {
        LoginApiTest.api.showFloatView(login.game);
        View item = LoginApiTest.findText(login.game.getWindow().getDecorView(), ResUtil.getString(entry));
        // The first child of the entry's grandparent opens the menu and is tapped before the entry
        // itself.
        tap(((ViewGroup) item.getParent().getParent()).getChildAt(0));
        tap(item);
        waitFor(() -> page() != null);
        Dialog page = page();
        // Each page has a field that its first reply fills: the bound email on the user center,
        // the question type on the service page. Other pages have none, and filled is null.
        String filled = page instanceof UserCenterActivity ? "ky_text_bind_email" : entry.equals("ky_float_service") ? "question_type_tv" : null;
        waitFor(() -> filled == null || text(page, filled).length() > 0);
        return page;
    }

    /** Waits for a view of the page that the server's answer brings (the next page's, or one it fills). */
    private static <T extends View> T shown(Dialog page, String id) throws InterruptedException {
        // Polls until the view exists, for example the new-password field that appears once the
        // server accepts the old password.
        waitFor(() -> page.findViewById(ResUtil.getId(id)) != null);
        return view(page, id);
    }

    private static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog hint() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.app.login_ky.ui.dialog.HintDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private static void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    private void sendCode(Dialog page, String address) throws Exception {
        tap(view(page, "ky_button_send_code"));
        // lastCode becomes non-null once the server has issued a code for that address; the
        // success toast is then awaited as well.
        waitFor(() -> login.server.lastCode(address) != null);
        waitFor(() -> ResUtil.getString("ky_get_code_success").equals(ShadowToast.getTextOfLatestToast()));
    }

    private void serverPost(String path, String form) throws Exception {
        // Appends the cached login token, so the server acts for the logged-in account.
        login.post(path, form + "&token=" + LoginCache.getToken());
    }

    /** The server takes this password for the account. */
    private void passwordIs(String email, String password) throws Exception {
        // The password goes out encoded by CacheKeys.encode and then URL-encoded. login.post is
        // expected to throw when the server refuses, which the logout check below relies on, so a
        // wrong password fails the test here.
        login.post("/sdk/account/loginAccount", "username=" + email + "&pass=" + URLEncoder.encode(CacheKeys.encode(password), "UTF-8"));
    }

    /** The list's refresh layout told to load more (up) or refresh (down), its animation run out. */
    private static void pull(Dialog page, boolean loadMore) {
        // RefreshLayout is not a View subtype, so view()'s result is cast through View first.
        RefreshLayout refresh = (RefreshLayout) (View) view(page, "refreshLayout");
        if (loadMore) {
            refresh.autoLoadMore();
        } else {
            refresh.autoRefresh();
        }
        // Two looper seconds run the refresh animation and post the request it triggers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // ---- jobs ----

    @Test
    public void theUserCenterShowsTheBoundEmailAndTheConfiguredProviders() throws Exception {
        emailLogin("ann@example.com", "secret1");

        Dialog center = floatMenu("ky_float_account");
        assertTrue(center instanceof UserCenterActivity);
        assertEquals("ann@example.com", text(center, "ky_text_bind_email"));
        assertEquals(ResUtil.getString("ky_user_update_pwd"), text(center, "ky_button_bind_email"));
        assertEquals(ResUtil.getString("ky_user_unbind"), text(center, "ky_text_bind_phone"));
        assertEquals(View.VISIBLE, view(center, "ky_button_bind_phone").getVisibility());
        assertEquals(View.VISIBLE, view(center, "ky_image_line_bind").getVisibility());
    }

    @Test
    public void aLineAccountBindsAnEmailWithTheMailedCodeAfterAWrongOne() throws Exception {
        login.tapLoginWay(3);
        login.signInToLine();
        waitFor(() -> login.events.contains("success"));
        Dialog center = floatMenu("ky_float_account");
        assertEquals(ResUtil.getString("ky_user_unbind"), text(center, "ky_text_bind_email"));

        tap(view(center, "ky_button_bind_email"));
        type(center, "ky_edit_email_input", "line@example.com");
        sendCode(center, "line@example.com");
        // The wrong code is "000000" unless the server happened to mail exactly that, in which
        // case it is "111111".
        type(center, "ky_edit_code_input", "000000".equals(login.server.lastCode("line@example.com")) ? "111111" : "000000");
        type(center, "ky_edit_pwd_input", "secret1");
        tap(view(center, "ky_button_login"));
        toast("wrong verification code");
        assertTrue(center.isShowing());

        type(center, "ky_edit_code_input", login.server.lastCode("line@example.com"));
        tap(view(center, "ky_button_login"));
        waitFor(() -> !center.isShowing());
        assertEquals(ResUtil.getString("ky_upgrade_bind_account_success"), text(hint(), "ky_text_content"));
        assertEquals("line@example.com", LoginCache.getLoginInfo().getUsername());
        // After an email is bound, the cached account type is 10.
        assertEquals("10", LoginApiTest.accountType());
        passwordIs("line@example.com", "secret1");
    }

    @Test
    public void aGuestUpgradesOnPage10008AndThenGetsTheUserCenter() throws Exception {
        login.guestLogin();
        Dialog upgrade = floatMenu("ky_float_account");
        assertTrue(upgrade instanceof LoginHomeActivity);
        RecyclerView ways = laidOut(view(upgrade, "ky_recyclerView_login_way"));
        tap(ways.findViewHolderForAdapterPosition(0).itemView); // "account"

        type(upgrade, "ky_edit_email_input", "guest@example.com");
        sendCode(upgrade, "guest@example.com");
        type(upgrade, "ky_edit_code_input", login.server.lastCode("guest@example.com"));
        type(upgrade, "ky_edit_pwd_input", "secret1");
        tap(view(upgrade, "ky_button_login"));
        waitFor(() -> !upgrade.isShowing());
        assertEquals(1, LoginCache.getLoginInfo().getUpgraded());
        tap(view(hint(), "ky_button_confirm"));
        assertEquals("[success]", login.events.toString()); // the game hears of the new login

        Dialog center = floatMenu("ky_float_account");
        assertTrue(center instanceof UserCenterActivity);
        assertEquals("guest@example.com", text(center, "ky_text_bind_email"));
    }

    @Test
    public void aPhoneIsBoundWithTheCountryPickedInTheList() throws Exception {
        emailLogin("ann@example.com", "secret1");
        Dialog center = floatMenu("ky_float_account");
        tap(view(center, "ky_button_bind_phone"));
        // The zone starts at +82 before anything is picked.
        assertEquals("+82", text(center, "ky_text_zone_input"));

        tap(view(center, "ky_layout_choose_country"));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        RecyclerView countries = laidOut(picker.getContentView().findViewById(ResUtil.getId("account_list_recyclerView")));
        assertEquals(7, countries.getAdapter().getItemCount());
        tap(countries.findViewHolderForAdapterPosition(1).itemView.findViewById(ResUtil.getId("question_type_ll"))); // China,86
        assertEquals("+86", text(center, "ky_text_zone_input"));

        type(center, "ky_edit_phone_input", "13800000000");
        // The server keys the code by zone and number together, here "+86" + "13800000000".
        sendCode(center, "+8613800000000");
        type(center, "ky_edit_code_input", login.server.lastCode("+8613800000000"));
        tap(view(center, "ky_button_confirm"));
        waitFor(() -> !center.isShowing());
        assertEquals(ResUtil.getString("ky_upgrade_bind_phone_success"), text(hint(), "ky_text_content"));

        assertEquals("+8613800000000", text(floatMenu("ky_float_account"), "ky_text_bind_phone"));
    }

    @Test
    public void aLineAccountIsBoundFromItsIcon() throws Exception {
        emailLogin("ann@example.com", "secret1");
        Dialog center = floatMenu("ky_float_account");
        ImageView line = view(center, "ky_image_line_bind");

        tap(line);
        login.signInToLine();
        assertEquals(ResUtil.getString("ky_upgrade_bind_account_success"), text(hint(), "ky_text_content"));
        hint().dismiss();
        // After a LINE account is bound, the account type is 70.
        assertEquals("70", LoginApiTest.accountType());

        center.dismiss();
        Dialog again = floatMenu("ky_float_account"); // the server has it bound: the icon no longer binds
        assertFalse(view(again, "ky_image_line_bind").hasOnClickListeners());
    }

    @Test
    public void thePasswordIsChangedByTheOldOneAndThenByAnEmailCode() throws Exception {
        emailLogin("ann@example.com", "secret1");
        Dialog center = floatMenu("ky_float_account");
        tap(view(center, "ky_button_bind_email"));
        assertEquals(2, ((TabLayout) view(center, "ky_find_pwd_tab_layout")).getTabCount()); // no phone: no phone tab

        type(center, "ky_edit_pwd_input", "secret9");
        tap(view(center, "ky_button_next"));
        // A wrong old password only shows a toast, and the page stays on the old-password step.
        toast("wrong password");
        type(center, "ky_edit_pwd_input", "secret1");
        tap(view(center, "ky_button_next"));
        EditText newPwd = shown(center, "ky_edit_new_pwd_input");
        tap(view(center, "ky_image_show_hidden_pwd_1")); // shown as text, still a text field
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, newPwd.getInputType());
        type(center, "ky_edit_new_pwd_input", "secret2");
        type(center, "ky_edit_new_pwd_input_confirm", "secret2");
        tap(view(center, "ky_button_confirm"));
        waitFor(() -> !center.isShowing());
        assertEquals(ResUtil.getString("ky_find_pwd_set_success"), text(hint(), "ky_text_content"));
        hint().dismiss();

        Dialog again = floatMenu("ky_float_account");
        tap(view(again, "ky_button_bind_email"));
        // The tab at index 1 is the email-code tab, which shows the bound address.
        tap(((TabLayout) view(again, "ky_find_pwd_tab_layout")).getTabAt(1).view);
        assertEquals("ann@example.com", text(again, "ky_text_bind_email"));
        sendCode(again, "ann@example.com");
        type(again, "ky_edit_code_input", login.server.lastCode("ann@example.com"));
        tap(view(again, "ky_button_next"));
        shown(again, "ky_edit_new_pwd_input");
        type(again, "ky_edit_new_pwd_input", "secret3");
        type(again, "ky_edit_new_pwd_input_confirm", "secret3");
        tap(view(again, "ky_button_confirm"));
        waitFor(() -> !again.isShowing());
        passwordIs("ann@example.com", "secret3");
    }

    @Test
    public void aForgottenPasswordIsSetByEmailCodeAndByPhoneCodeFromTheLoginPage() throws Exception {
        emailLogin("ann@example.com", "secret1");
        // Binds a phone through the server directly (a code of type 5, then bindMobile), so the
        // phone tab appears; clearLogin then leaves the app logged out, on the login page.
        serverPost("/sdk/account/code", "mobile=1012345678&zone=82&type=5");
        serverPost("/sdk/account/bindMobile", "mobile=1012345678&zone=82&code=" + login.server.lastCode("+821012345678"));
        LoginCache.clearLogin();

        // The whole forgotten-password flow runs twice, setting "new-email" and then "new-phone".
        for (String tab : new String[]{"email", "phone"}) {
            Dialog page = login.tapLoginWay(0);
            tap(view(page, "forget_pwd_tv"));
            type(page, "ky_edit_email_input", "ann@example.com");
            tap(view(page, "ky_button_next"));
            TabLayout tabs = shown(page, "ky_find_pwd_tab_layout");
            assertEquals(2, tabs.getTabCount());
            String address = "ann@example.com";
            if (tab.equals("phone")) {
                tap(tabs.getTabAt(1).view);
                assertEquals("+821012345678", text(page, "ky_text_bind_phone"));
                address = "+821012345678";
            }
            sendCode(page, address);
            if (tab.equals("phone")) { // sent again half way through the countdown, which starts over
                // The first send is 61 s old at the color check, past a 60 s count; the check
                // comes 31 s after the resend, and the text starting at "60" again shows that the
                // count restarted.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                TextView send = view(page, "ky_button_send_code");
                tap(send);
                waitFor(() -> send.getText().toString().startsWith("60"));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
                assertEquals(ContextCompat.getColor(page.getContext(), ResUtil.getColorId("ky_color_7b7b7b")), send.getCurrentTextColor());
            }
            type(page, "ky_edit_code_input", login.server.lastCode(address));
            tap(view(page, "ky_button_next"));
            shown(page, "ky_edit_new_pwd_input");

            type(page, "ky_edit_new_pwd_input", "new-" + tab);
            type(page, "ky_edit_new_pwd_input_confirm", "other");
            tap(view(page, "ky_button_confirm"));
            // A mismatched confirmation is refused with a toast at once, before any request, so no
            // wait is needed.
            assertEquals(ResUtil.getString("ky_input_pwd_confirm_error"), ShadowToast.getTextOfLatestToast());
            type(page, "ky_edit_new_pwd_input_confirm", "new-" + tab);
            tap(view(page, "ky_button_confirm"));
            waitFor(() -> !page.isShowing());
            Dialog hint = hint();
            assertEquals(ResUtil.getString("ky_login_find_pwd"), text(hint, "ky_text_title"));
            tap(view(hint, "ky_button_confirm")); // back to the login page
            assertTrue(page() instanceof LoginHomeActivity);
            page().dismiss();
            passwordIs("ann@example.com", "new-" + tab);
        }
    }

    @Test
    public void changeAccountAsksThenLogsOut() throws Exception {
        emailLogin("ann@example.com", "secret1");
        String token = LoginCache.getToken();
        Dialog center = floatMenu("ky_float_account");

        tap(view(center, "ky_button_change_account"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(view(confirm, "ky_button_dialog_confirm"));

        assertEquals("[change]", login.events.toString());
        assertFalse(center.isShowing());
        assertNull(LoginCache.getLoginInfo());
        // The logout can reach the server after the taps, so the test polls until a request with
        // the old token throws.
        waitFor(() -> {
            try {
                login.post("/sdk/config/moduleList", "token=" + token);
                return false;
            } catch (Throwable loggedOut) {
                return true;
            }
        });
    }

    @Test
    public void feedbackIsSubmittedListedPagedAndShownWithItsReply() throws Exception {
        login.guestLogin();
        Dialog form = floatMenu("ky_float_service");
        // Account is the type preselected in the form.
        assertEquals("Account", text(form, "question_type_tv"));
        tap(view(form, "question_type_fl"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(ResUtil.getStyleId("popwin_anim"), popup.getAnimationStyle());
        RecyclerView types = laidOut(popup.getContentView().findViewById(ResUtil.getId("account_list_recyclerView")));
        tap(types.findViewHolderForAdapterPosition(1).itemView.findViewById(ResUtil.getId("question_type_ll")));
        assertEquals("Payment", text(form, "question_type_tv"));

        type(form, "desc_feed_back_tv", "The gems I bought are missing.");
        tap(view(form, "submit_bt"));
        // An empty title is refused locally with a toast, and the form stays open.
        assertEquals(ResUtil.getString("ky_feed_back_title_not_empty"), ShadowToast.getTextOfLatestToast());
        type(form, "title_feed_back_et", "Missing gems");
        tap(view(form, "submit_bt"));
        waitFor(() -> !form.isShowing());
        assertEquals(ResUtil.getString("ky_submit_feedback_success"), ShadowToast.getTextOfLatestToast());
        // Ten more entries make 11 in all: the first page holds 10, and loading more adds the
        // 11th.
        for (int i = 2; i <= 11; i++) {
            serverPost("/sdk/account/postFeedback", "type=4&title=Note+" + i + "&description=more");
        }

        Dialog page = floatMenu("ky_float_service");
        tap(view(page, "feedback_fragment_text_check_fb"));
        RecyclerView list = shown(page, "question_recyclerView");
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        final int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        pull(page, true); // load more
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(1, changes[0]); // the list hears of the appended page
        // Position 10 holds the entry submitted first, since the list puts the newest at the top.
        TextView oldest = laidOut(list).findViewHolderForAdapterPosition(10).itemView.findViewById(ResUtil.getId("feed_back_title_tv"));
        assertEquals("Missing gems", oldest.getText().toString());

        // Entry 1 gets a reply and a 12th entry is posted; a refresh reloads the first page of 10
        // with Note 12 at the top.
        login.server.replyFeedback(1, "Restored, sorry.");
        serverPost("/sdk/account/postFeedback", "type=4&title=Note+12&description=more");
        pull(page, false); // refresh
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        tap(laidOut(list).findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> page.findViewById(ResUtil.getId("feed_back_id_tv")) != null && "Note 12".equals(text(page, "feed_back_title_tv")));

        // Back shows the list again; after loading more, it holds 12 entries, and position 11 is
        // entry 1 with its reply.
        tap(view(page, "back_ib"));
        RecyclerView first = shown(page, "question_recyclerView");
        waitFor(() -> first.getAdapter().getItemCount() == 10);
        pull(page, true);
        // The list is looked up again after the load, since the reply is checked on this view.
        RecyclerView reloaded = view(page, "question_recyclerView");
        waitFor(() -> reloaded.getAdapter().getItemCount() == 12);
        tap(laidOut(reloaded).findViewHolderForAdapterPosition(11).itemView);
        waitFor(() -> page.findViewById(ResUtil.getId("feed_back_id_tv")) != null && "1".equals(text(page, "feed_back_id_tv")));
        assertEquals("Missing gems", text(page, "feed_back_title_tv"));
        assertEquals(ResUtil.getString("ky_handle_success"), text(page, "feed_back_status_tv"));
        assertEquals("Restored, sorry.", text(page, "feed_back_detaiL_text_reply"));
        assertEquals(View.VISIBLE, view(page, "feed_back_detaiL_linear_reply").getVisibility());
    }
}
