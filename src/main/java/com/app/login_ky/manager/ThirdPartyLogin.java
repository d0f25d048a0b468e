/*
 * Runs sign-in with Naver, Facebook, Google or LINE and turns each provider's result into a short
 * JSON string for one LoginCallback. login stores the activity, type and callback in the
 * singleton's fields, then starts that provider's flow. Naver answers through naverHandler; the
 * other three answer through the host activity's result, which must reach onActivityResult. That
 * method routes by request code: 10002 goes to the Google handler, 10003 to the LINE handler and
 * any other code to the Facebook CallbackManager. The handlers report success, failure or cancel
 * to the callback from the latest login call.
 */
package com.app.login_ky.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.app.commom_ky.utils.ActivityTracker;
import com.app.commom_ky.utils.NetworkInfo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLogin {

    /**
     * authInfo is a JSON object string whose keys depend on the provider. Naver and LINE send
     * accessToken, Facebook sends accessToken and userID, and Google sends userID and idToken.
     * type repeats the LoginType passed to login.
     */
    public interface LoginCallback {
        void onSuccess(String authInfo, LoginType type);

        void onFailure(String error);

        void onCancel();
    }

    /**
     * Chooses the branch in login and decides whether onActivityResult handles a result at all;
     * Naver is left out there because it reports through naverHandler.
     */
    public enum LoginType {
        Login_Tag_Naver, Login_Tag_FaceBook, Login_Tag_Google, Login_Tag_Line
    }
    
    private static ThirdPartyLogin instance;
    private OAuthLoginHandler naverHandler;
    /**
     * Static and set on each Naver login; naverHandler reads the token from it when the Naver flow
     * reports back.
     */
    private static OAuthLogin naverLogin;
    /**
     * Null until the first Facebook login; onActivityResult forwards to it only when it is set.
     */
    private CallbackManager callbackManager;
    private FacebookCallback facebookCallback;
    /**
     * callback, loginType and activity are overwritten by each login call, so any handler that
     * runs later reports to the newest callback with the newest type.
     */
    private LoginCallback callback;

    /**
     * Read again from NetworkInfo each time a LINE login starts.
     */
    private String lineChannelId = "";
    private Activity activity;
    private LoginType loginType;

    /**
     * Builds the Naver and Facebook handlers once; they read callback and loginType when they run,
     * not when they are built.
     */
    private ThirdPartyLogin() {
        naverHandler = new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success) {
                    JSONObject result = new JSONObject();
                    try {
                        // The token is read with the application context from ActivityTracker, not
                        // the stored activity. A JSONException becomes the same failure message as
                        // an unsuccessful login.
                        result.put("accessToken", naverLogin.getAccessToken(ActivityTracker.getApplication()));
                        callback.onSuccess(result.toString(), loginType);
                    } catch (JSONException e) {
                        callback.onFailure("naver login fail");
                        e.printStackTrace();
                    }
                } else {
                    callback.onFailure("naver login fail");
                }
            }
        };
        facebookCallback = new FacebookCallback() {
            @Override
            public void onSuccess(Object loginResult) {
                LoginResult result = (LoginResult) loginResult;
                handleLoginResult(result);
            }

            @Override
            public void onCancel() {
                // A cancel while the SDK still holds an unexpired token is reported as success
                // with that token and its user id; otherwise it is reported as a cancel.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                boolean isLoggedIn = (accessToken != null) && !accessToken.isExpired();
                if (isLoggedIn) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("accessToken", accessToken.getToken());
                        result.put("userID", accessToken.getUserId());
                        callback.onSuccess(result.toString(), loginType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onCancel();
                    }
                } else {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            }

            @Override
            public void onError(FacebookException e) {
                // On an authorization error with a token still present, the SDK session is logged
                // out first; the error text is then passed on as a failure.
                if (e instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                if (callback != null) {
                    callback.onFailure(e.toString());
                }
            }

            // A null result or a JSONException becomes the failure "facebook login fail";
            // otherwise the token and user id from the result's AccessToken are sent.
            private void handleLoginResult(LoginResult loginResult) {
                if (loginResult != null) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("accessToken", loginResult.getAccessToken().getToken());
                        result.put("userID", loginResult.getAccessToken().getUserId());
                        callback.onSuccess(result.toString(), loginType);
                    } catch (JSONException e) {
                        callback.onFailure("facebook login fail");
                        e.printStackTrace();
                    }
                } else {
                    callback.onFailure("facebook login fail");
                }
            }
        };
    }

    /**
     * Lazily creates the one instance under a class lock; the handlers built in its constructor
     * serve every later login.
     */
    public static ThirdPartyLogin getInstance() {
        if (instance == null) {
            synchronized (ThirdPartyLogin.class) {
                if (instance == null) {
                    instance = new ThirdPartyLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Results are ignored unless the last login was Google, Facebook or LINE; before any login,
     * loginType is null and nothing happens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginType == LoginType.Login_Tag_Google || loginType == LoginType.Login_Tag_FaceBook
                || loginType == LoginType.Login_Tag_Line) {
            // 10002 and 10003 are the request codes used to start Google and LINE below; any other
            // code goes to the Facebook CallbackManager, which only a Facebook login creates.
            if (requestCode == 10002) {
                // A null Intent for the Google code reports nothing to the callback.
                if (data != null) {
                    GoogleSignInResult googleResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    handleGoogleResult(googleResult);
                }
            } else if (requestCode == 10003) {
                handleLineResult(data);
            } else if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The result must not be null. Success also needs a non-null account, whose id and id token go
     * into the JSON; the id token is the one asked for through requestIdToken in login.
     */
    private void handleGoogleResult(GoogleSignInResult result) {
        boolean isSuccess = result.isSuccess();
        if (isSuccess) {
            GoogleSignInAccount account = result.getSignInAccount();
            if (account != null) {
                JSONObject loginResult = new JSONObject();
                try {
                    loginResult.put("userID", account.getId());
                    loginResult.put("idToken", account.getIdToken());
                    callback.onSuccess(loginResult.toString(), loginType);
                } catch (JSONException e) {
                    callback.onFailure("google login fail");
                    e.printStackTrace();
                }
            } else {
                callback.onFailure("google login fail");
            }
        } else {
            // A canceled status or SIGN_IN_CANCELLED counts as cancel; every other failure is
            // reported as failure.
            if (result.getStatus().getStatusCode() == Status.RESULT_CANCELED.getStatusCode() || result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                callback.onCancel();
            } else {
                callback.onFailure("google login fail");
            }
        }
    }

    /**
     * Reports only the access token string; CANCEL maps to onCancel and any other code to
     * failure.
     */
    private void handleLineResult(Intent data) {
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        if (result.getResponseCode() == LineApiResponseCode.SUCCESS) {
            JSONObject loginResult = new JSONObject();
            final String accessToken = result.getLineCredential().getAccessToken().getTokenString();
            try {
                loginResult.put("accessToken", accessToken);
                callback.onSuccess(loginResult.toString(), loginType);
            } catch (JSONException e) {
                // Here the failure text is the exception string rather than a fixed message.
                callback.onFailure(e.toString());
                e.printStackTrace();
            }
        } else if (result.getResponseCode() == LineApiResponseCode.CANCEL) {
            callback.onCancel();
        } else {
            callback.onFailure("line login fail");
        }
    }

    /**
     * Checks installation by asking PackageManager for the package's ApplicationInfo. Any
     * exception, such as NameNotFoundException for an absent package, yields false, and a null
     * name returns false at once.
     */
    public boolean isAppInstalled(Context context,String pkgName) {
        //应用是否已安装
        boolean installed = false;
        if (pkgName == null) {
            return false;
        }
        try {
            // With GET_UNINSTALLED_PACKAGES, a package removed while keeping its data also counts
            // as installed.
            context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed =  true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Stores the callback, type and activity before branching, so the handlers and
     * onActivityResult use this call's values.
     */
    public void login(final Activity activity, final LoginType loginType, final LoginCallback callback) {
        this.callback = callback;
        this.loginType = loginType;
        this.activity = activity;
        switch (loginType) {
            case Login_Tag_Naver:
                naverLogin = OAuthLogin.getInstance();
                String OAUTH_CLIENT_ID = NetworkInfo.getNaverClientId(activity);
                String OAUTH_CLIENT_SECRET = NetworkInfo.getNaverClientSecret(activity);
                String OAUTH_CLIENT_NAME = NetworkInfo.getNaverClientName(activity);
                // If any of the three Naver values is empty, the method logs and returns without
                // calling the callback, so the caller gets no result.
                if (!OAUTH_CLIENT_ID.isEmpty() && !OAUTH_CLIENT_SECRET.isEmpty() &&
                        !OAUTH_CLIENT_NAME.isEmpty()) {
                    naverLogin.init(activity, OAUTH_CLIENT_ID, OAUTH_CLIENT_SECRET,
                            OAUTH_CLIENT_NAME);
                    // Any previous Naver session is logged out before the login activity starts.
                    naverLogin.logout(activity);
                    naverLogin.startOauthLoginActivity(activity, naverHandler);
                } else {
                    Log.e("KyLoginApi",
                            "请设置naver账号的OAUTH_CLIENT_ID，OAUTH_CLIENT_SECRET和OAUTH_CLIENT_NAME");
                    return;
                }
                break;
            case Login_Tag_FaceBook:
                // Each Facebook login clears the old session and token, then creates and registers
                // a new CallbackManager, so onActivityResult always forwards to the latest one.
                LoginManager.getInstance().logOut();
                AccessToken.setCurrentAccessToken(null);
                callbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
                LoginManager.getInstance().logInWithReadPermissions(activity,
                        Arrays.asList("public_profile","user_gender","email"));
                break;
            case Login_Tag_Google:
                String server_client_id = NetworkInfo.getGoogleServerClientId(activity);
                // An empty server client id logs and returns without a callback; the id is needed
                // by requestIdToken, whose token is sent back as idToken.
                if(server_client_id.isEmpty()){
                    Log.e("KyLoginApi",
                            "请设置google登录requestIdToken所需要的server_client_id,"
                                    + "否则无法获取用户的Id_Token");
                    return;
                }
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestId()
                        .requestIdToken(server_client_id)
                        .build();
                final GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
                mGoogleSignInClient.signOut();
                Intent googleIntent = mGoogleSignInClient.getSignInIntent();
                // Starts the Google sign-in with request code 10002.
                activity.startActivityForResult(googleIntent, 10002);
                break;
            case Login_Tag_Line:
                startLineLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the activity stored by login and asks only for the PROFILE scope; either intent returns
     * with request code 10003.
     */
    private void startLineLogin() {
        lineChannelId = NetworkInfo.getLineChannelId(activity);
        Intent lineLoginIntent;
        boolean isInstalled = isAppInstalled(activity,"jp.naver.line.android");
        if(isInstalled){
            //已安装LINE时通过LINE应用授权
            lineLoginIntent = LineLoginApi.getLoginIntent(activity, lineChannelId,
                    new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE))
                        .build());
        }else{
            //未安装LINE时不经LINE应用授权
            lineLoginIntent =  LineLoginApi.getLoginIntentWithoutLineAppAuth(activity, lineChannelId,
                    new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE))
                        .build());
        }
        activity.startActivityForResult(lineLoginIntent, 10003);
    }
}
