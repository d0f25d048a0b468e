/*
 * Stand-in for the Naver Login SDK 4.x com.nhn.android.naverlogin.OAuthLoginHandler (served by no registry here):
 * the main-thread handler a login reports its end to.
 */
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;

public abstract class OAuthLoginHandler extends Handler {

    public OAuthLoginHandler() {
        super(Looper.getMainLooper());
    }

    public abstract void run(boolean success);
}
