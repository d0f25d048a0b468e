/*
 * Stand-in for the LINE SDK's sign-in screen: it signs the device's user in to the channel it is given at once,
 * issuing a fresh access token, and returns it to the caller. No channel: an error.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.linecorp.linesdk.LineApiResponseCode;

import java.util.UUID;

public class LineAuthenticationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (TextUtils.isEmpty(getIntent().getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID))) {
            result.putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, LineApiResponseCode.INTERNAL_ERROR.name());
            setResult(RESULT_CANCELED, result);
        } else {
            result.putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, LineApiResponseCode.SUCCESS.name());
            result.putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-" + UUID.randomUUID());
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
