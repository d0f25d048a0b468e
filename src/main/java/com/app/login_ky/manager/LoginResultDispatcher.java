/*
 * Forwards login outcomes to the listener stored in LoginListenerHolder. It does nothing when no
 * listener is set.
 */
package com.app.login_ky.manager;

import com.app.login_ky.listener.LoginListenerHolder;
import com.app.login_ky.listener.LoginStateListener;

public class LoginResultDispatcher {
    /**
     * 如果存在LoginStateListener监听，则回调登录成功
     */
    public static void notifyLoginSuccessIfAny(){
        if (LoginListenerHolder.listener != null) {
            notifyLoginSuccess();
        }
    }

    public static void notifyLoginFailure(int code, String msg) {
        // Read into a local so that the null check and the call use the same reference, even if
        // the holder is reassigned in between.
        LoginStateListener listener = LoginListenerHolder.listener;
        if (listener != null) {
            listener.onLoginFailure(code, msg);
        }
    }

    public static void notifyLoginSuccess(){
        LoginStateListener listener = LoginListenerHolder.listener;
        if (listener != null) {
            listener.onLoginSuccess();
        }
    }

}
