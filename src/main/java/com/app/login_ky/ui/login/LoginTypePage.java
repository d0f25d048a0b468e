/*
 * Shows a dialog page that lists login ways and, depending on its type argument, either signs a
 * user in or binds the current account. With type 1001 it shows the logo and a guest quick-login
 * button, and taps on provider entries start a third-party login. Any other type shows the upgrade
 * header, turns the quick-login button into a change-account control and sends provider taps to a
 * bind. initViews reads the type, looks up the views, builds the login, bind and logout presenters
 * and fills the login-way list. The view callbacks implemented here close the host when they
 * finish.
 */
package com.app.login_ky.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.analytics.GameEvents;
import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.storage.LoginCache;
import com.app.commom_ky.settings.SdkSettings;
import com.app.commom_ky.ui.ToastUtil;
import com.app.login_ky.manager.LoginResultDispatcher;
import com.app.login_ky.manager.ThirdPartyLogin;
import com.app.login_ky.listener.LoginStateListener;
import com.app.login_ky.listener.LoginListenerHolder;
import com.app.login_ky.ui.dialog.HintDialog;
import com.app.login_ky.ui.presenter.LoginPresenter;
import com.app.login_ky.ui.presenter.LoginWayListPresenter;
import com.app.login_ky.ui.login.view.AccountCodeView;
import com.app.login_ky.ui.login.view.ErrorView;
import com.app.login_ky.ui.bindemail.BindEmailFragment;
import com.app.login_ky.ui.bind.ThirdPartyBindPresenter;
import com.app.login_ky.ui.bind.UpdatePwdPresenter;
import com.app.login_ky.ui.bind.view.BindStatusView;
import com.app.login_ky.ui.bind.view.ThirdPartyBindView;

public class LoginTypePage extends BaseActivityDelegate implements View.OnClickListener, AccountCodeView, ErrorView, BindStatusView, ThirdPartyBindView {
    private ImageView logoIcon;
    View rootView;
    private TextView quickLoginText;
    private FrameLayout upgradeTopLayout;
    private TextView titleText;
    private ThirdPartyBindPresenter thirdPartyPresenter;
    private LoginPresenter accountPresenter;
    private UpdatePwdPresenter logoutPresenter;

    /**
     * 1001 selects login mode, and the checks below treat every other value as bind mode. This
     * default survives only when there are no arguments.
     */
    private int loginType = 1001;

    public LoginTypePage(DialogHost host) {
        super(host);
    }

    /**
     * Stores the type in the arguments, where initViews and updateUiByType both read it back.
     */
    public static LoginTypePage newInstance(DialogHost host, int type) {
        LoginTypePage fragment = new LoginTypePage(host);
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateUiByType() {
        // Re-reads the type with a default of 1001. Arguments that lack the key therefore end in
        // login mode, even though initViews first stored 0 from its plain getInt.
        if (getArguments() != null) {
            loginType = getArguments().getInt("type", 1001);
        }
        logoIcon.setBackgroundResource(ResUtil.getMipmapId("logo"));
        if (loginType == 1001) {
            upgradeTopLayout.setVisibility(View.GONE);
            logoIcon.setVisibility(View.VISIBLE);
            // In login mode the quick-login view is an image-only guest button, so its text is
            // cleared.
            quickLoginText.setBackgroundResource(ResUtil.getMipmapId("login_guest"));
            quickLoginText.setText("");

            titleText.setText(activity.getString(ResUtil.getStringId("ky_login_choose_type")));

        } else {
            upgradeTopLayout.setVisibility(View.VISIBLE);
            logoIcon.setVisibility(View.GONE);
            quickLoginText.setBackgroundResource(ResUtil.getMipmapId("change_account"));
            quickLoginText.setText(ResUtil.getStringId("change_account_content"));
            titleText.setText(activity.getString(ResUtil.getStringId("ky_bing_tips")));
            // Only bind mode wires delete_bt. In login mode that view gets no listener from this
            // page.
            rootView.findViewById(ResUtil.getViewId("delete_bt")).setOnClickListener(this);
        }
    }


    @Override
    public void attach(ViewGroup root) {
        int dialogWidth = activity.getResources().getDimensionPixelSize(ResUtil.getDimenId("ky_dialog_width"));
        int dialogHeight = activity.getResources().getDimensionPixelSize(ResUtil.getDimenId("ky_dialog_height"));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayoutId("ky_fragment_login"));
        root.addView(rootView, layoutParams);
        initViews();
    }

    @Override
    public void showLoginSuccess(String showName, String accountType) {
        // The host is dismissed before the toast, and the toast is shown on the activity rather
        // than on this page's views.
        host.cancelAndDismiss();
        ToastUtil.showToast(activity, showName, accountType);
    }

    @Override
    public void onThirdBindSuccess(int bindWay) {
        // Confirms the upgrade with a hint dialog created on the activity and then closes the
        // host.
        HintDialog dialog = new HintDialog(activity, 8, activity.getString(ResUtil.getStringId("ky_float_upgrade")), activity.getString(ResUtil.getStringId("ky_upgrade_success")), activity.getString(ResUtil.getStringId("ky_play_game")));
        dialog.show();
        host.cancelAndDismiss();
    }

    @Override
    public void onLoginWayChosen(String type) {
        // The type is the key of the tapped login way. "account" pushes a
        // page. Provider names log in or bind depending on loginType. "login" runs quick login and
        // "logout" signs out.
        if (TextUtils.equals(type, "account")) {
            // Login mode opens the email-and-password form, and bind mode opens the bind-email
            // page.
            pushPage(loginType == 1001 ? AccountLoginPage.newInstance(host) : BindEmailFragment.newInstance(host));
        } else if (TextUtils.equals(type, "naver")) {
            // Every provider branch has the same shape: loginType 1001 starts a third-party login
            // through accountPresenter, and any other value starts a bind through
            // thirdPartyPresenter.
            if (loginType == 1001)
                accountPresenter.startThirdPartyLogin(activity, ThirdPartyLogin.LoginType.Login_Tag_Naver);
            else
                thirdPartyPresenter.startBind(activity, ThirdPartyLogin.LoginType.Login_Tag_Naver);
        } else if (TextUtils.equals(type, "facebook")) {
            if (loginType == 1001)
                accountPresenter.startThirdPartyLogin(activity, ThirdPartyLogin.LoginType.Login_Tag_FaceBook);
            else
                thirdPartyPresenter.startBind(activity, ThirdPartyLogin.LoginType.Login_Tag_FaceBook);
        } else if (TextUtils.equals(type, "google")) {
            if (loginType == 1001)
                accountPresenter.startThirdPartyLogin(activity, ThirdPartyLogin.LoginType.Login_Tag_Google);
            else
                thirdPartyPresenter.startBind(activity, ThirdPartyLogin.LoginType.Login_Tag_Google);
        } else if (TextUtils.equals(type, "line")) {
            if (loginType == 1001)
                accountPresenter.startThirdPartyLogin(activity, ThirdPartyLogin.LoginType.Login_Tag_Line);
            else
                thirdPartyPresenter.startBind(activity, ThirdPartyLogin.LoginType.Login_Tag_Line);
        } else if (TextUtils.equals(type, "login")) {
            accountPresenter.quickLogin();
        } else if (TextUtils.equals(type, "logout")) {
            // The sign-out runs in this order: the presenter call, then clearing the cached login
            // and the loggedIn flag, then telling the registered listener if one is set, then
            // reporting the logout event, and finally closing the host.
            logoutPresenter.logout();
            LoginCache.clearLogin();
            AppContext.loggedIn = false;
            LoginStateListener listener = LoginListenerHolder.listener;
            if (listener != null) {
                listener.onLoginChange();
            }
            GameEvents.reportLogout();
            host.cancelAndDismiss();
        }
    }

    @Override
    public void showLoginPage() {

    }

    public void initViews() {
        if (getArguments() != null) {
            // Bundle.getInt without a default yields 0 for a missing key. updateUiByType re-reads
            // the value right after this with a 1001 default.
            loginType = getArguments().getInt("type");
        }
        // The bind presenter is created before updateUiByType. The login and logout presenters
        // come after it but before the list is set up, so all three exist before the list
        // presenter is set up.
        thirdPartyPresenter = new ThirdPartyBindPresenter(this);

        logoIcon = rootView.findViewById(ResUtil.getViewId("ky_img_icon"));

        quickLoginText = rootView.findViewById(ResUtil.getViewId("ky_img_quick_login"));
        quickLoginText.setOnClickListener(this);
        rootView.findViewById(ResUtil.getViewId("ky_button_close")).setOnClickListener(this);

        titleText = rootView.findViewById(ResUtil.getViewId("ky_text_login_content"));

        upgradeTopLayout = rootView.findViewById(ResUtil.getViewId("key_fragment_upgrade_top"));

        // Needs logoIcon, quickLoginText, titleText and upgradeTopLayout to be found first, since
        // it writes to all four.
        updateUiByType();

        RecyclerView loginWayList = rootView.findViewById(ResUtil.getViewId("ky_recyclerView_login_way"));

        accountPresenter = new LoginPresenter(this);
        logoutPresenter = new UpdatePwdPresenter(this);

        LoginWayListPresenter presenter = new LoginWayListPresenter(this);
        // The list presenter receives this page, the activity, the RecyclerView and the current
        // loginType.
        presenter.setupLoginWays(this, activity, loginWayList, loginType);

        // With exactly three login ways the quick-login button is hidden
        if (SdkSettings.getSupportLoginTypes() != null) {
            // With no configured login ways the list is hidden and only quick login remains. A
            // null list, or a size of five or more, matches no branch and leaves each view's
            // visibility as the layout set it.
            if (SdkSettings.getSupportLoginTypes().size() == 0) {
                loginWayList.setVisibility(View.GONE);
                quickLoginText.setVisibility(View.VISIBLE);
            } else if (SdkSettings.getSupportLoginTypes().size() == 1 || SdkSettings.getSupportLoginTypes().size() == 2 || SdkSettings.getSupportLoginTypes().size() == 4) {
                loginWayList.setVisibility(View.VISIBLE);
                quickLoginText.setVisibility(View.VISIBLE);
            } else if (SdkSettings.getSupportLoginTypes().size() == 3) {
                loginWayList.setVisibility(View.VISIBLE);
                quickLoginText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResUtil.getViewId("ky_button_close")) {
            // In login mode, closing counts as a cancelled login and reports code 20002 with the
            // user-cancel text. In bind mode it only closes. Both paths return early on a fast
            // click.
            if (loginType == 1001) {
                if (ClickThrottle.isFastClick()) return;
                LoginResultDispatcher.notifyLoginFailure(20002, activity.getString(ResUtil.getStringId("ky_user_cancel")));
            } else {
                if (ClickThrottle.isFastClick()) return;
            }
            host.cancelAndDismiss();
        } else if (id == ResUtil.getViewId("ky_button_back")) {
            goBack();
        } else if (id == ResUtil.getViewId("ky_img_quick_login")) {
            // In bind mode this view is the change-account control and signs out locally before
            // closing.
            if (!ClickThrottle.isFastClick()) {
                if (loginType == 1001) {
                    accountPresenter.quickLogin();
                } else {
                    // Clears local login state without notifying the login listener or reporting
                    // the logout event, unlike the "logout" key in onLoginWayChosen.
                    logoutPresenter.logout();
                    LoginCache.clearLogin();
                    AppContext.loggedIn = false;
                    host.cancelAndDismiss();
                }
            }
        } else if (id == ResUtil.getViewId("delete_bt")) {
            // delete_bt is wired only in bind mode, and it closes the host without any throttle
            // check.
            host.cancelAndDismiss();
        }
    }

    @Override
    public void showBindStatus(int status) {
        // Only status 5 is handled. It repeats the local sign-out steps of the "logout" key in
        // onLoginWayChosen but does not call the logout presenter.
        if (status == 5) {
            LoginCache.clearLogin();
            AppContext.loggedIn = false;
            LoginStateListener listener = LoginListenerHolder.listener;
            if (listener != null) {
                listener.onLoginChange();
            }
            GameEvents.reportLogout();
            host.cancelAndDismiss();
        }
    }
}
