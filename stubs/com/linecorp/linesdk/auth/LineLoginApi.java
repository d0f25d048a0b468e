/*
 * Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginApi: the login intents (both start the stand-in
 * sign-in screen LineAuthenticationActivity) and reading a login's result from the Intent it returned.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

public class LineLoginApi {

    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_RESPONSE_CODE = "response_code";
    static final String EXTRA_ACCESS_TOKEN = "access_token";

    /**
     * Ignores params, so requested scopes go unused, unlike the LINE SDK.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    /**
     * Unlike the LINE SDK, this is no browser-only login: it gives the same intent as
     * getLoginIntent.
     */
    public static Intent getLoginIntentWithoutLineAppAuth(Context context, String channelId, LineAuthenticationParams params) {
        return getLoginIntent(context, channelId, params);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_RESPONSE_CODE) == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null);
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(intent.getStringExtra(EXTRA_RESPONSE_CODE));
        String token = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        return new LineLoginResult(code, token == null ? null : new LineCredential(new LineAccessToken(token)));
    }
}
