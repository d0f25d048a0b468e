/*
 * Shows the phone-binding screen inside a DialogHost, with a country-code picker, phone and code
 * inputs, a send-code button with a 60-second countdown, and a confirm button. attach inflates the
 * layout and then calls initViews, which finds the views and creates the BindPhonePresenter.
 * Clicks pass the trimmed input texts to the presenter, which answers through onStatusChanged.
 * Status 1 starts the countdown, and status 2 shows a success dialog and closes the host. The zone
 * text is set to "+code" by the picker, and the presenter strips that plus sign before sending.
 */
package com.app.login_ky.ui.bind2;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.ui.bind.adapter.CountryCodeAdapter;
import com.app.login_ky.ui.callback.StatusCallback;
import com.app.login_ky.ui.bind.presenter.BindPhonePresenter;
import com.app.login_ky.ui.dialog.HintDialog;

import java.util.Arrays;

public class BindPhoneFragment extends BaseActivityDelegate implements View.OnClickListener, StatusCallback {

    private TextView zoneText;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private FrameLayout phoneLayout;
    private BindPhonePresenter presenter;
    private CountDownTimer countDownTimer;

    public BindPhoneFragment(DialogHost host) {
        super(host);
    }

    /**
     * Creates the screen for the given host and attaches an empty argument bundle.
     */
    public static BindPhoneFragment newInstance(DialogHost host) {
        BindPhoneFragment fragment = new BindPhoneFragment(host);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Runs on each successful code send. Cancelling first restarts the count from 60, so two
     * timers never write to the same button.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel(); // the countdown of a code sent before
        }
        sendCodeButton.setTextColor(ContextCompat.getColor(activity, ResUtil.getColorId("ky_color_7b7b7b")));

        // Runs 60 000 ms in 1 000 ms steps, and each tick shows the whole seconds left by integer
        // division, e.g. 42 700 ms left shows "42" plus the seconds unit. The button's color turns
        // grey here and changes back in onFinish, but the button is never disabled.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeButton != null) {
                    String countdownText = (millisUntilFinished / 1000) + activity.getString(ResUtil.getStringId("ky_unit_second"));
                    sendCodeButton.setText(countdownText);
                }
            }

            @Override
            public void onFinish() {
                if (sendCodeButton != null) {
                    sendCodeButton.setText(activity.getString(ResUtil.getStringId("ky_login_second_code_send")));
                    sendCodeButton.setTextColor(ContextCompat.getColor(activity, ResUtil.getColorId("ky_color_eec883")));
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Builds a new popup on each call, as wide as phoneLayout is measured at that moment, listing
     * the entries of the Country_Codes string array.
     */
    private void showCountryPicker() {
        final PopupWindow popupWindow = new PopupWindow();
        popupWindow.setWidth(phoneLayout.getMeasuredWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId("ky_pop_country_layout"), null);
        RecyclerView recyclerView = contentView.findViewById(ResUtil.getViewId("account_list_recyclerView"));
        final String[] countryCodes = activity.getResources().getStringArray(ResUtil.getArrayId("Country_Codes"));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        CountryCodeAdapter adapter = new CountryCodeAdapter(Arrays.asList(countryCodes), new CountryCodeAdapter.CountrySelectListener() {
            @Override
            public void onCountrySelected(String countryCode) {
                // The popup closes first, and then the zone text gets the code back with its plus
                // sign, so "33" becomes "+33".
                popupWindow.dismiss();
                if (zoneText != null) {
                    zoneText.setText("+" + countryCode);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        popupWindow.setContentView(contentView);
        // A background drawable together with outside touchability lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(ResUtil.getStyleId("popwin_anim"));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // On API 24 the popup is placed below phoneLayout using its window coordinates
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] screenLoc = new int[2];
            phoneLayout.getLocationInWindow(screenLoc);
            popupWindow.showAtLocation(phoneLayout, Gravity.NO_GRAVITY, screenLoc[0], screenLoc[1] + phoneLayout.getMeasuredHeight());
        } else {
            popupWindow.showAsDropDown(phoneLayout, 0, 0);
        }
    }


    @Override
    public void attach(ViewGroup container) {
        // The content view is sized from the ky_dialog_width and ky_dialog_height dimensions, not
        // from the layout's own root.
        int dialogWidth = activity.getResources().getDimensionPixelSize(ResUtil.getDimenId("ky_dialog_width"));
        int dialogHeight = activity.getResources().getDimensionPixelSize(ResUtil.getDimenId("ky_dialog_height"));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayoutId("ky_fragment_bind_phone"));
        container.addView(rootView, layoutParams);
        // Must come after rootView is set, because initViews looks up every view in it.
        initViews();
    }


    @Override
    public void onStatusChanged(int status) {
        // Only statuses 1 and 2 are handled, so any other status from the presenter changes
        // nothing here.
        if (status == 1) {
            startCountDown();
            showToast(ResUtil.getStringId("ky_get_code_success"));
        } else if (status == 2) {
            new HintDialog(activity, 3, activity.getString(ResUtil.getStringId("ky_upgrade_bind_phone")), activity.getString(ResUtil.getStringId("ky_upgrade_bind_phone_success")), activity.getString(ResUtil.getStringId("ky_play_game_continue"))).show();
            host.cancelAndDismiss();
        }
    }

    public void initViews() {
        this.presenter = new BindPhonePresenter(this);
        rootView.findViewById(ResUtil.getViewId("ky_button_back")).setOnClickListener(this);
        rootView.findViewById(ResUtil.getViewId("ky_button_close")).setOnClickListener(this);
        zoneText = rootView.findViewById(ResUtil.getViewId("ky_text_zone_input"));
        phoneInput = rootView.findViewById(ResUtil.getViewId("ky_edit_phone_input"));
        codeInput = rootView.findViewById(ResUtil.getViewId("ky_edit_code_input"));
        sendCodeButton = rootView.findViewById(ResUtil.getViewId("ky_button_send_code"));

        LinearLayout countryChoose = rootView.findViewById(ResUtil.getViewId("ky_layout_choose_country"));
        phoneLayout = rootView.findViewById(ResUtil.getViewId("ky_layout_phone"));
        Button confirmButton = rootView.findViewById(ResUtil.getViewId("ky_button_confirm"));
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        countryChoose.setOnClickListener(this);
    }

    /**
     * Set in attach and read by initViews and its lookups, so it stays null until attach has run.
     */
    View rootView;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtil.getViewId("ky_button_back")) {
            goBack();
        } else if (id == ResUtil.getViewId("ky_button_close")) {
            this.host.cancelAndDismiss();
        } else if (id == ResUtil.getViewId("ky_button_send_code")) {
            // ClickThrottle skips quick repeat taps on send, confirm and the picker, while back
            // and close act on every tap.
            if (!ClickThrottle.isFastClick()) {
                // Requests a code with type 5 for the typed number, and the zone is passed as
                // shown, e.g. "+33".
                this.presenter.sendPhoneCode(phoneInput.getText().toString().trim(), zoneText.getText().toString().trim(), 5);
            }
        } else if (id == ResUtil.getViewId("ky_button_confirm")) {
            if (!ClickThrottle.isFastClick()) {
                // Passes the number, zone and code trimmed of surrounding spaces, and the
                // presenter refuses an empty code with a toast.
                this.presenter.bindPhone(phoneInput.getText().toString().trim(), zoneText.getText().toString().trim(), codeInput.getText().toString().trim());
            }
        } else if (id == ResUtil.getViewId("ky_layout_choose_country")) {
            if (!ClickThrottle.isFastClick()) {
                showCountryPicker();
            }
        }
    }
}
