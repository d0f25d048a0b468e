/*
 * Final step of both password recovery and password change: the user enters a new password twice
 * and the presenter submits it. initViews, called from attach, loads the arguments, and
 * findPwdMode picks both the title and the success dialog. A confirm click compares the two
 * trimmed inputs before calling changePassword. The presenter reports back through showBindStatus,
 * where status 2 shows a HintDialog and then dismisses the host. Each eye button switches its own
 * field between hidden and plain text.
 */
package com.app.login_ky.ui.findpwd;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.commom_ky.dialog.BasePage;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.ui.dialog.HintDialog;
import com.app.login_ky.ui.bind.view.BindStatusView;
import com.app.login_ky.ui.bind.UpdatePwdPresenter;

/**
 * Last recovery step. It sets the new password using the type, userName, code and token passed down
 * from the code page.
 */
public class NewPwdFragment extends BasePage implements View.OnClickListener, BindStatusView {

    View rootView;
    private EditText newPwdInput;
    private EditText confirmPwdInput;

    private ImageView showPwdButton1;
    private ImageView showPwdButton2;

    /**
     * 2 when pushed from the email code page, 3 from the phone code page; it is passed to
     * changePassword unchanged.
     */
    private int type;
    private String userName;
    private String code;
    private String authToken;

    /**
     * Set only from the arguments; it stays false when the bundle lacks the key.
     */
    private boolean findPwdMode = false;

    /**
     * These track whether each field is shown in plain text and flip on each eye click. Both start
     * false, so the first click on either button makes its field visible.
     */
    private boolean newPwdVisible = false;
    private boolean confirmPwdVisible = false;

    private UpdatePwdPresenter presenter;

    public NewPwdFragment(DialogHost host) {
        super(host);
    }

    public static NewPwdFragment newInstance(
            DialogHost host,
            int type,
            String userName,
            String authToken,
            String code,
            boolean findPwdMode) {
        NewPwdFragment fragment = new NewPwdFragment(host);
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("offset", userName);
        args.putString("auth_token", authToken);
        args.putString("code", code);
        args.putBoolean("isFindPwd", findPwdMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showBindStatus(int status) {
        // Statuses other than 2 are ignored. The dialog takes 1 with the recovery title and button
        // text, or 2 with the update ones, and it is shown before host.cancelAndDismiss runs.
        if (status == 2) {
            HintDialog item;
            if (findPwdMode) {
                item = new HintDialog(
                        activity,
                        1,
                        activity.getString(ResUtil.getStringId("ky_login_find_pwd")),
                        activity.getString(ResUtil.getStringId("ky_find_pwd_set_success")),
                        activity.getString(ResUtil.getStringId("ky_play_game"))
                );
            } else {
                item = new HintDialog(
                        activity,
                        2,
                        activity.getString(ResUtil.getStringId("ky_user_update_pwd")),
                        activity.getString(ResUtil.getStringId("ky_find_pwd_set_success")),
                        activity.getString(ResUtil.getStringId("ky_play_game_continue"))
                );
            }
            item.show();
            host.cancelAndDismiss();
        }
    }


    @Override
    public void attach(ViewGroup container) {
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayoutId("ky_fragment_find_pwd_set"));
        container.addView(rootView);
        initViews();
    }

    public void initViews() {
        presenter = new UpdatePwdPresenter(this);
        if (getArguments() != null) {
            // type falls back to 0 and the strings to empty when a key is absent.
            type = getArguments().getInt("type", 0);
            userName = getArguments().getString("offset","");
            authToken = getArguments().getString("auth_token","");
            code = getArguments().getString("code", "");
            findPwdMode = getArguments().getBoolean("isFindPwd", false);
        }
        rootView.findViewById(ResUtil.getId("ky_button_back")).setOnClickListener(this);
        rootView.findViewById(ResUtil.getId("ky_button_confirm")).setOnClickListener(this);
        newPwdInput = (EditText) rootView.findViewById(ResUtil.getId("ky_edit_new_pwd_input"));
        confirmPwdInput = (EditText) rootView.findViewById(ResUtil.getId("ky_edit_new_pwd_input_confirm"));
        showPwdButton1 = (ImageView) rootView.findViewById(ResUtil.getId("ky_image_show_hidden_pwd_1"));
        showPwdButton2 = (ImageView) rootView.findViewById(ResUtil.getId("ky_image_show_hidden_pwd_2"));
        TextView title = (TextView) rootView.findViewById(ResUtil.getId("ky_text_title"));
        // The title follows findPwdMode, the same flag that picks the success dialog.
        title.setText(
                findPwdMode ?
                        activity.getString(ResUtil.getStringId("ky_login_find_pwd")) :
                        activity.getString(ResUtil.getStringId("ky_user_update_pwd")));

        showPwdButton1.setOnClickListener(this);
        showPwdButton2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId("ky_button_confirm")) {
            if (ClickThrottle.isFastClick()) return;
            // Both inputs are trimmed before the comparison. For example, " abc " and "abc" match
            // and "abc" is sent, and two empty fields also match and go to the presenter.
            if (newPwdInput.getText().toString().trim().equals(
                    confirmPwdInput.getText().toString().trim())) {
                // The trimmed new password is sent with the type, userName, code and token received
                // as arguments.
                presenter.changePassword(type, userName, newPwdInput.getText().toString().trim(), code, authToken);
            } else {
                // On a mismatch nothing is sent; only the toast is shown.
                showToast(ResUtil.getStringId("ky_input_pwd_confirm_error"));
            }
        } else if (id == ResUtil.getId("ky_image_show_hidden_pwd_1")) {
            // Each branch swaps the icon and the input variation and then flips the flag, so the
            // icon, the input type and newPwdVisible change together.
            if (newPwdVisible) {
                showPwdButton1.setBackgroundResource(ResUtil.getDrawableId("ky_pwd_hidden_selector"));
                newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // setInputType with a password variation switches an EditText to a monospace face,
                // so sans-serif is set again after the change.
                newPwdInput.setTypeface(Typeface.SANS_SERIF);
                newPwdVisible = false;
            } else {
                showPwdButton1.setBackgroundResource(ResUtil.getDrawableId("ky_pwd_visible_selector"));
                newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                newPwdInput.setTypeface(Typeface.SANS_SERIF);
                newPwdVisible = true;
            }
            // The caret is put after the last character, since changing the input type can move
            // it.
            newPwdInput.setSelection(newPwdInput.getText().length());
        } else if (id == ResUtil.getId("ky_image_show_hidden_pwd_2")) {
            // The same toggle for the confirm field, with its own flag and icon.
            if (confirmPwdVisible) {
                showPwdButton2.setBackgroundResource(ResUtil.getDrawableId("ky_pwd_hidden_selector"));
                confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPwdVisible = false;
            } else {
                showPwdButton2.setBackgroundResource(ResUtil.getDrawableId("ky_pwd_visible_selector"));
                confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                confirmPwdVisible = true;
            }
            confirmPwdInput.setSelection(confirmPwdInput.getText().length());
        } else if (id == ResUtil.getId("ky_button_back")) {
            goBack();
        }
    }
}
