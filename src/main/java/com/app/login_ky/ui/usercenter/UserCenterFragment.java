/*
 * Shows the account-binding panel of the user center, where the player can bind email, phone and
 * four third-party accounts, change the password or log out. attach inflates the layout at the
 * dialog's fixed size, then initViews creates the presenters, shows only the third-party icons
 * that SdkSettings lists as supported logins, and asks UserModulePresenter to load the module
 * list. The presenter answers through showModules, which fills each row and wires its click action
 * from the bind state; onThirdBindSuccess later flips a single icon to bound. The four bound flags
 * are shared between these callbacks and onClick, which ignores taps on icons already bound.
 */
package com.app.login_ky.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.analytics.GameEvents;
import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.entity.config.SDKConfigBean;
import com.app.commom_ky.entity.user.UserModuleBean;
import com.app.commom_ky.callback.DialogListener;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.settings.SdkSettings;
import com.app.commom_ky.storage.LoginCache;
import com.app.login_ky.listener.LoginListenerHolder;
import com.app.login_ky.listener.LoginStateListener;
import com.app.login_ky.manager.ThirdPartyLogin;
import com.app.login_ky.ui.bind2.BindPhoneFragment;
import com.app.login_ky.ui.dialog.HintDialog;
import com.app.login_ky.ui.bindemail.BindEmailFragment;
import com.app.login_ky.ui.updatepwd.UpdatePwdFragment;
import com.app.login_ky.ui.bind.ThirdPartyBindPresenter;
import com.app.login_ky.ui.bind.UpdatePwdPresenter;
import com.app.login_ky.ui.bind.UserModulePresenter;
import com.app.login_ky.ui.bind.view.BindStatusView;
import com.app.login_ky.ui.bind.view.ThirdPartyBindView;
import com.app.login_ky.ui.bind.view.UserModuleView;

import java.util.ArrayList;
import java.util.List;

public class UserCenterFragment extends BaseActivityDelegate implements View.OnClickListener, BindStatusView, ThirdPartyBindView, UserModuleView {

    /**
     * Set in attach. initViews looks up every child view from it, so attach must run before any
     * view field is used.
     */
    View rootView;

    private TextView phoneButton;
    private TextView emailButton;
    private TextView phoneText;
    private TextView emailText;
    private ImageView googleIcon;
    private ImageView facebookIcon;
    private ImageView naverIcon;
    private ImageView lineIcon;

    /**
     * Written by showModules and onThirdBindSuccess and read by onClick. They start false, so an
     * icon counts as unbound until the module list or a bind result says otherwise.
     */
    private boolean googleBound = false;
    private boolean facebookBound = false;
    private boolean naverBound = false;
    private boolean lineBound = false;
    /**
     * An UpdatePwdPresenter used here only for its logout call. It is created in initViews, so
     * logout needs attach to have run first.
     */
    private UpdatePwdPresenter logoutPresenter;
    private ThirdPartyBindPresenter thirdPartyPresenter;


    public UserCenterFragment(DialogHost host) {
        super(host);
    }

    /**
     * The page takes no arguments; the Bundle is left empty.
     */
    public static UserCenterFragment newInstance(DialogHost host) {
        UserCenterFragment fragment = new UserCenterFragment(host);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Runs the presenter's logout, then clears the cached login and the global loggedIn flag
     * before notifying the listener, so the listener already sees the logged-out state. It then
     * reports the logout event and closes the dialog. A missing listener is skipped.
     */
    private void logout() {
        logoutPresenter.logout();
        LoginCache.clearLogin();
        AppContext.loggedIn = false;
        LoginStateListener listener = LoginListenerHolder.listener;
        if (listener != null)
            listener.onLoginChange();
        GameEvents.reportLogout();
        host.cancelAndDismiss();
    }

    /**
     * Required by BindStatusView; this page ignores bind status.
     */
    @Override
    public void showBindStatus(int status) {
    }

    @Override
    public void attach(ViewGroup container) {
        // The page is sized from the ky_dialog_width and ky_dialog_height dimensions rather than
        // wrapping its content.
        int dialogWidth = activity.getResources().getDimensionPixelSize(ResUtil.dimen("ky_dialog_width"));
        int dialogHeight = activity.getResources().getDimensionPixelSize(ResUtil.dimen("ky_dialog_height"));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.layout("ky_fragment_user_center"));
        container.addView(rootView, layoutParams);
        initViews();
    }

    /**
     * Any module may be null, which is treated the same as unbound. For email, unbound shows a
     * bind button that opens BindEmailFragment; bound shows the address and a change-password
     * button. authToken is only passed on to UpdatePwdFragment.
     */
    @Override
    public void showModules(UserModuleBean.FbUserModulesBean emailFbUserModules, UserModuleBean.FbUserModulesBean phoneFbUserModules,
                            UserModuleBean.FbUserModulesBean googleFbUserModules, UserModuleBean.FbUserModulesBean facebookFbUserModules,
                            UserModuleBean.FbUserModulesBean naverFbUserModules, UserModuleBean.FbUserModulesBean lineFbUserModules, String authToken) {
        if (emailFbUserModules == null || !emailFbUserModules.is_bind()) {
            emailText.setText(activity.getString(ResUtil.string("ky_user_unbind")));
            emailButton.setText(activity.getString(ResUtil.string("ky_user_bind")));
            emailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushPage(BindEmailFragment.newInstance(host));
                }
            });
        } else {
            emailText.setText(emailFbUserModules.getEmail());
            emailButton.setText(activity.getString(ResUtil.string("ky_user_update_pwd")));
            emailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The phone number and its bind state are read when the button is tapped. With
                    // no phone module the password page gets an empty number and is_bind false.
                    String phoneStr = "";
                    boolean is_bind = false;
                    if (phoneFbUserModules != null) {
                        phoneStr = phoneFbUserModules.getMobile();
                        is_bind = phoneFbUserModules.is_bind();
                    }
                    pushPage(UpdatePwdFragment.newInstance(host,
                            is_bind, authToken,
                            phoneStr, emailFbUserModules.getEmail()));
                }
            });
        }
        // A bound phone hides its button as INVISIBLE, so it keeps its space in the layout. An
        // unbound phone sends taps to onClick, which opens BindPhoneFragment.
        if (phoneFbUserModules == null || !phoneFbUserModules.is_bind()) {
            phoneText.setText(activity.getString(ResUtil.string("ky_user_unbind")));
            phoneButton.setText(activity.getString(ResUtil.string("ky_user_bind")));
            phoneButton.setVisibility(View.VISIBLE);
            phoneButton.setOnClickListener(this);
        } else {
            phoneText.setText(phoneFbUserModules.getMobile());
            phoneButton.setVisibility(View.INVISIBLE);
        }

        // Unbound icons get this fragment as their click listener. The bound branch sets no
        // listener but does not remove one set earlier, which is why onClick also checks the flag.
        if (googleFbUserModules == null || !googleFbUserModules.is_bind()) {
            googleBound = false;
            googleIcon.setImageResource(ResUtil.drawable("ky_ic_google_unbind"));
            googleIcon.setOnClickListener(this);
        } else {
            googleBound = true;
            googleIcon.setImageResource(ResUtil.drawable("ky_ic_google_bind"));
        }

        if (facebookFbUserModules == null || !facebookFbUserModules.is_bind()) {
            facebookBound = false;
            facebookIcon.setImageResource(ResUtil.drawable("ky_ic_facebook_unbind"));
            facebookIcon.setOnClickListener(this);
        } else {
            facebookBound = true;
            facebookIcon.setImageResource(ResUtil.drawable("ky_ic_facebook_bind"));
        }

        if (naverFbUserModules == null || !naverFbUserModules.is_bind()) {
            naverBound = false;
            naverIcon.setImageResource(ResUtil.drawable("ky_ic_naver_unbind"));
            naverIcon.setOnClickListener(this);
        } else {
            naverBound = true;
            naverIcon.setImageResource(ResUtil.drawable("ky_ic_naver_bind"));
        }

        if (lineFbUserModules == null || !lineFbUserModules.is_bind()) {
            lineBound = false;
            lineIcon.setImageResource(ResUtil.drawable("ky_ic_line_unbind"));
            lineIcon.setOnClickListener(this);
        } else {
            lineBound = true;
            lineIcon.setImageResource(ResUtil.drawable("ky_ic_line_bind"));
        }

    }

    /**
     * Channel 6 marks Google bound, 7 Facebook, 9 Naver and 10 Line. Any other channel changes no
     * icon, but the success dialog is still shown.
     */
    @Override
    public void onThirdBindSuccess(int channel) {
        if (channel == 6) {
            googleBound = true;
            googleIcon.setImageResource(ResUtil.drawable("ky_ic_google_bind"));
        } else if (channel == 7) {
            facebookBound = true;
            facebookIcon.setImageResource(ResUtil.drawable("ky_ic_facebook_bind"));
        } else if (channel == 9) {
            naverBound = true;
            naverIcon.setImageResource(ResUtil.drawable("ky_ic_naver_bind"));
        } else if (channel == 10) {
            lineBound = true;
            lineIcon.setImageResource(ResUtil.drawable("ky_ic_line_bind"));
        }
        //显示成功弹窗
        new HintDialog(activity, 8, activity.getString(ResUtil.string("ky_upgrade_bind_account")),
                activity.getString(ResUtil.string("ky_upgrade_bind_account_success")), activity.getString(ResUtil.string("ky_play_game"))).show();
    }

    /**
     * All views are looked up from rootView, so this needs attach to have inflated it first. The
     * presenters are created before the module list is requested, so a tap made after the list
     * arrives finds thirdPartyPresenter ready.
     */
    public void initViews() {
        logoutPresenter = new UpdatePwdPresenter(this);
        thirdPartyPresenter = new ThirdPartyBindPresenter(this);
        UserModulePresenter userModulePresenter = new UserModulePresenter(this);
        View changeAccountBtn = rootView.findViewById(ResUtil.id("ky_button_change_account"));
        changeAccountBtn.setOnClickListener(this);
        rootView.findViewById(ResUtil.id("ky_button_close")).setOnClickListener(this);
        emailText = (TextView) rootView.findViewById(ResUtil.id("ky_text_bind_email"));
        phoneText = (TextView) rootView.findViewById(ResUtil.id("ky_text_bind_phone"));
        emailButton = (TextView) rootView.findViewById(ResUtil.id("ky_button_bind_email"));
        phoneButton = (TextView) rootView.findViewById(ResUtil.id("ky_button_bind_phone"));
        googleIcon = rootView.findViewById(ResUtil.id("ky_image_google_bind"));
        facebookIcon = rootView.findViewById(ResUtil.id("ky_image_facebook_bind"));
        naverIcon = rootView.findViewById(ResUtil.id("ky_image_naver_bind"));
        lineIcon = rootView.findViewById(ResUtil.id("ky_image_line_bind"));
        //默认都隐藏
        lineIcon.setVisibility(View.GONE);
        naverIcon.setVisibility(View.GONE);
        facebookIcon.setVisibility(View.GONE);
        googleIcon.setVisibility(View.GONE);
        List<SDKConfigBean.SupportLoginBean> supportLoginTypes = SdkSettings.getSupportLoginTypes();
        if (supportLoginTypes == null) {
            supportLoginTypes = new ArrayList<>();
        }
        for (SDKConfigBean.SupportLoginBean item : supportLoginTypes) {
            if (TextUtils.equals(item.getType(), "facebook")) {
                facebookIcon.setVisibility(View.VISIBLE);
            }
            if (TextUtils.equals(item.getType(), "google")) {
                googleIcon.setVisibility(View.VISIBLE);
            }
            if (TextUtils.equals(item.getType(), "naver")) {
                naverIcon.setVisibility(View.VISIBLE);
            }
            if (TextUtils.equals(item.getType(), "line")) {
                lineIcon.setVisibility(View.VISIBLE);
            }
        }
        // Called last, after every view field is assigned, because the result arrives in
        // showModules, which writes to those views.
        userModulePresenter.loadModuleList();
    }

    @Override
    public void onClick(View v) {
        // ResUtil.id values are looked up at runtime and are not constants, so they cannot be
        // switch case labels; an if/else chain is used instead.
        int vId = v.getId();
        if (vId == ResUtil.id("ky_button_change_account")) {
            // 显示确认退出对话框
            com.app.commom_ky.ui.HintDialog confirmDialog = new com.app.commom_ky.ui.HintDialog(activity,
                    activity.getString(ResUtil.string("ky_dialog_exit_title")),
                    activity.getString(ResUtil.string("ky_dialog_exit_content")),
                    activity.getString(ResUtil.string("ky_confirm")),
                    activity.getString(ResUtil.string("ky_cancel")));

            // Only onConfirm acts. onCancel does nothing, so the user stays logged in.
            confirmDialog.setListener(new DialogListener() {
                @Override
                public void onConfirm() {
                    //退出登录
                    logout();
                }

                @Override
                public void onCancel() {
                }
            });

            confirmDialog.show();
        } else if (vId == ResUtil.id("ky_button_bind_phone")) {
            pushPage(BindPhoneFragment.newInstance(host));
        } else if (vId == ResUtil.id("ky_button_close")) {
            host.cancelAndDismiss();
        } else if (vId == ResUtil.id("ky_image_google_bind")) {
            // Stops a second bind on an icon that is already bound, even if it still carries this
            // listener from an earlier unbound state.
            if (googleBound) {
                return;
            }
            thirdPartyPresenter.startBind(activity, ThirdPartyLogin.LoginType.Login_Tag_Google);
        } else if (vId == ResUtil.id("ky_image_facebook_bind")) {
            if (facebookBound) {
                return;
            }
            thirdPartyPresenter.startBind(activity, ThirdPartyLogin.LoginType.Login_Tag_FaceBook);
        } else if (vId == ResUtil.id("ky_image_naver_bind")) {
            if (naverBound) {
                return;
            }
            thirdPartyPresenter.startBind(activity, ThirdPartyLogin.LoginType.Login_Tag_Naver);
        } else if (vId == ResUtil.id("ky_image_line_bind")) {
            if (lineBound) {
                return;
            }
            thirdPartyPresenter.startBind(activity, ThirdPartyLogin.LoginType.Login_Tag_Line);
        }
    }
}
