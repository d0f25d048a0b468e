/*
 * Shows a URL in a WebFragment inside a full-screen activity. Callers pass the URL and two flags
 * as intent extras under the public key fields. onCreate reads them, shows or hides the header,
 * and loads the fragment into the container. Tapping either back control finishes the activity.
 */
package com.app.login_ky.ui.web;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.commom_ky.base.BaseActivity;
import com.app.commom_ky.utils.ResUtil;

public class KyWebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the intent extra keys. WebFragment reuses isNoneNextKey as its own argument key,
     * so changing its value affects both classes.
     */
    public static String webUrlKey = "web_url";
    public static String isNoneNextKey = "is_none_next";
    public static String isHasTitleKey = "is_has_title";


    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getId("back_iv") || view.getId() == ResUtil.getId("back_tv")) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout("ky_web_activity"));
        // Forces the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout header = (RelativeLayout) findViewById(ResUtil.getId("web_header_rl"));
        // The header stays hidden when the extra is absent.
        boolean isShow = getIntent().getBooleanExtra(isHasTitleKey, false);
        if (isShow) {
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }
        findViewById(ResUtil.getId("back_iv")).setOnClickListener(this);
        findViewById(ResUtil.getId("back_tv")).setOnClickListener(this);

        String webUrl = getIntent().getStringExtra(webUrlKey);
        boolean isNoneNext = getIntent().getBooleanExtra(isNoneNextKey, false);

        int containerId = ResUtil.getId("web_container_ll");
        WebFragment fragment = WebFragment.newInstance(webUrl, isNoneNext);
        loadFragment(containerId, fragment);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Zero enter and exit animations remove the transition when this activity pauses.
        overridePendingTransition(0, 0);
    }
}
