/*
 * Runs a login-home screen through an ActivityDelegate that wraps a host Activity. The constructor
 * stores the page type, and onCreate later inflates the layout, finds the container and uses that
 * stored type to choose which page to show in the container.
 */
package com.app.login_ky.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.app.commom_ky.base.ActivityDelegate;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.ui.login.LoginTypePage;
import com.app.login_ky.ui.feedback.FeedbackSubmitFragment;

public class LoginHomeActivity extends ActivityDelegate {

    /**
     * Set only by the constructor and read only in onCreate, so it is fixed before the page choice
     * is made.
     */
    int pageType;
    LinearLayout containerLayout;

    public LoginHomeActivity(Activity activity, int pageType) {
        super(activity);
        this.pageType = pageType;
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout("ky_login_home_activity"));
        // Every branch below shows its page inside this container, so it must be looked up before
        // the switch.
        containerLayout = (LinearLayout)findViewById(ResUtil.getId("fl_container"));
        // 10001 and 10008 open the login type page in mode 1001 or 1002, 10009 opens the feedback form;
        // any other page type shows nothing
        switch (pageType) {
            case 10001:
                // The login type page receives this delegate as its host.
                showPage(containerLayout, LoginTypePage.newInstance(this, 1001));
                break;
            case 10008:
                showPage(containerLayout, LoginTypePage.newInstance(this, 1002));
                break;
            case 10009:
                showPage(containerLayout, FeedbackSubmitFragment.newInstance(this));
                break;
        }
    }
}
