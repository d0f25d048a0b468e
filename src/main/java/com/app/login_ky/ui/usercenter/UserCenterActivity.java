/*
 * Hosts the user center: on creation it sets the user-center layout and adds a UserCenterFragment
 * page into its fl_container layout, passing itself as that page's dialog host so the page's host
 * calls come back to this object.
 */
package com.app.login_ky.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.app.commom_ky.base.ActivityDelegate;
import com.app.commom_ky.utils.ResUtil;

public class UserCenterActivity extends ActivityDelegate {

    public UserCenterActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResUtil.layout("ky_activity_user_center"));

        LinearLayout container = (LinearLayout) findViewById(ResUtil.id("fl_container"));
        addPage(container, UserCenterFragment.newInstance(this));
    }

}
