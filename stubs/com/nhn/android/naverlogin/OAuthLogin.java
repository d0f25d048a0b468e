/*
 * Stand-in for the Naver Login SDK 4.x com.nhn.android.naverlogin.OAuthLogin: a plain sign-in service. Once
 * initialised with a client id, secret and name, a login signs the device's user in at once, issuing a fresh access
 * token, and reports success on the handler; logout drops the token.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class OAuthLogin {

    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private String clientId;
    private String accessToken;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public synchronized void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        final boolean success = clientId != null;
        accessToken = success ? "naver-" + UUID.randomUUID() : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.run(success);
            }
        });
    }

    public synchronized String getAccessToken(Context context) {
        return accessToken;
    }

    public synchronized void logout(Context context) {
        accessToken = null;
    }
}
