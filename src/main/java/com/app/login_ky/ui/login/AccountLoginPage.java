/*
 * Shows the email-and-password login form inside a dialog host and sends every control tap through
 * one click handler. attach inflates the layout and then calls initViews, which looks up the
 * controls and creates a LoginPresenter with this page as its view. The login button trims both
 * fields and passes them to that presenter, and showLoginSuccess disables the button, shows a
 * toast and closes the host. The other controls cancel the login, toggle password masking, go
 * back, or push the password-recovery or register pages.
 */
package com.app.login_ky.ui.login;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.ui.ToastUtil;
import com.app.login_ky.manager.LoginResultDispatcher;
import com.app.login_ky.ui.presenter.LoginPresenter;
import com.app.login_ky.ui.login.view.AccountCodeView;
import com.app.login_ky.ui.usercenter.account.RegisterFragment;
import com.app.login_ky.ui.findpwd.EmailInputFragment;

public class AccountLoginPage extends BaseActivityDelegate implements View.OnClickListener, AccountCodeView {
    View rootView;
    private ImageView backIcon;
    private EditText emailInput;
    private EditText pwdInput;
    private Button loginButton;
    private ImageView showPwdIcon;
    /**
     * Tracks whether the password is shown as plain text. It starts false, so the field opens
     * masked, and the toggle in onClick flips it together with the icon and the input type.
     */
    private boolean pwdVisible = false;

    private LoginPresenter presenter;

    public AccountLoginPage(DialogHost host) {
        super(host);
    }

    /**
     * Gives the page an empty Bundle so getArguments is non-null. Because there is no has_back
     * key, initBackButton falls back to true and shows the back icon.
     */
    public static AccountLoginPage newInstance(DialogHost host) {
        AccountLoginPage fragment = new AccountLoginPage(host);
        fragment.setArguments(new Bundle());

        return fragment;
    }


    /**
     * Must run only after initViews has found loginButton and backIcon, since it writes to both.
     */
    private void initBackButton() {
        if (getArguments() != null) {
            boolean b = getArguments().getBoolean("has_back", true);
            loginButton.setText(ResUtil.getStringId("ky_login"));
            backIcon.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    private void doLogin() {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        String email = this.emailInput.getText().toString().trim();
        String pwd = this.pwdInput.getText().toString().trim();
        presenter.login(email, pwd);
    }


    @Override
    public void attach(ViewGroup root) {
        // The inflated layout is added at fixed pixel sizes taken from the ky_dialog_width and
        // ky_dialog_height dimensions. initViews must come after this because it reads rootView.
        int dialogWidth = activity.getResources().getDimensionPixelSize(ResUtil.getDimenId("ky_dialog_width"));
        int dialogHeight = activity.getResources().getDimensionPixelSize(ResUtil.getDimenId("ky_dialog_height"));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);

        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayoutId("ky_fragment_account_login"));
        root.addView(rootView, layoutParams);
        initViews();
    }

    @Override
    public void showLoginSuccess(String showName, String accountType) {
        // Makes the login button unclickable before the toast is shown and the host closes.
        rootView.findViewById(ResUtil.getViewId("ky_button_login")).setClickable(false);
        ToastUtil.showToast(activity, showName, accountType);
        host.cancelAndDismiss();
    }

    @Override
    public void showLoginPage() {

    }

    public void initViews() {
        // The presenter is built with this page as its AccountCodeView.
        presenter = new LoginPresenter(this);
        emailInput = rootView.findViewById(ResUtil.getViewId("ky_edit_email_input"));
        pwdInput = rootView.findViewById(ResUtil.getViewId("ky_edit_pwd_input"));
        loginButton = rootView.findViewById(ResUtil.getViewId("ky_button_login"));
        showPwdIcon = rootView.findViewById(ResUtil.getViewId("show_hidden_pwd_iv"));
        rootView.findViewById(ResUtil.getViewId("delete_bt")).setOnClickListener(this);
        rootView.findViewById(ResUtil.getViewId("forget_pwd_tv")).setOnClickListener(this);
        rootView.findViewById(ResUtil.getViewId("ky_text_register")).setOnClickListener(this);
        backIcon = rootView.findViewById(ResUtil.getViewId("ky_button_back"));
        backIcon.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        initBackButton();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResUtil.getViewId("ky_button_login")) {
            doLogin();
        } else if (id == ResUtil.getViewId("delete_bt")) {
            if (!ClickThrottle.isFastClick()) {
                // Reports a failed login with code 20002 and the user-cancel message before
                // closing the dialog.
                LoginResultDispatcher.notifyLoginFailure(20002, activity.getString(ResUtil.getStringId("ky_user_cancel")));
                host.cancelAndDismiss();
            }
        } else if (id == ResUtil.getViewId("forget_pwd_tv")) {
            if (!ClickThrottle.isFastClick())
                pushPage(new EmailInputFragment(host));
        } else if (id == ResUtil.getViewId("ky_button_back")) {
            goBack();
        } else if (id == ResUtil.getViewId("show_hidden_pwd_iv")) {
            if (pwdVisible) {
                pwdVisible = false;
                showPwdIcon.setBackgroundResource(ResUtil.getDrawableId("ky_pwd_hidden_selector"));
                // Hiding uses the text class plus the password variation. Showing sets the
                // visible-password variation on its own.
                pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                pwdVisible = true;
                showPwdIcon.setBackgroundResource(ResUtil.getDrawableId("ky_pwd_visible_selector"));
                pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Puts the cursor back at the end of the text after the input type changes.
            pwdInput.setSelection(pwdInput.getText().length());
        } else if (id == ResUtil.getViewId("ky_text_register")) {
            if (ClickThrottle.isFastClick()) return;
            pushPage(RegisterFragment.newInstance(host));
        }
    }
}
