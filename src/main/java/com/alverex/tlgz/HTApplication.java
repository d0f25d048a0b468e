/*
 * Starts the app through UpdateLauncher: attachBaseContext turns off debug logging, installs
 * MultiDex, then initialises UpdateLauncher with the class name in realApplicationName and keeps
 * the Application it returns. onCreate calls UpdateLauncher.reserved() and then forwards onCreate
 * to that kept instance only when it is non-null.
 */
package com.alverex.tlgz;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import app.update.UpdateLauncher;
import app.util.Logger;

public class HTApplication extends Application {

    public String realApplicationName = "com.alverex.tlgz.KingLegendApplication";
    Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        
        Logger.debugEnabled = false;
        MultiDex.install(this);
        
        UpdateLauncher.init(this, realApplicationName);
        realApplication = UpdateLauncher.getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
       
        UpdateLauncher.reserved();
        if (realApplication != null) realApplication.onCreate();
    }
}
