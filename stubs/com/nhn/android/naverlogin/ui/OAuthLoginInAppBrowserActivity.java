/*
 * Stand-in for the Naver Login SDK's in-app browser sign-in screen (only named by the project's code).
 */
package com.nhn.android.naverlogin.ui;

import android.app.Activity;

public class OAuthLoginInAppBrowserActivity extends Activity {
}
