package com.alverex.tlgz;

import android.os.Bundle;

import app.hotupdate.FirstActivityBase;
import app.update.UpdateConfig;
import app.util.AppUtils;
import app.update.UpdateManager;

public class FirstActivity extends FirstActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the base class already sees this package name while it creates
        // itself.
        UpdateConfig.defaultPackageName = "com.gat.mobile.zhengtu";

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void startHotUpdate() {

        String versionName = getVersionName("1.0.0.1");

        // The manifest meta-data UPDATE_HOST, when set, replaces the update server (e.g. the local server).
        String host = AppUtils.getMetaDataString(this, "UPDATE_HOST");
	String url = (host.isEmpty() ? "https://update.example:" : host) + "/serverlist/clientdata/ad_gat/" + getChannelID() + "_" + versionName + ".json";

        UpdateManager.getInstance().start(this, MainActivity.class, url, true);

    }

}
