/*
 * Holds the single process-wide login listener, set by LoginApi.login and read by LoginApi.logout
 * and LoginResultDispatcher.
 */
package com.app.login_ky.listener;

public final class LoginListenerHolder {

    public static LoginStateListener listener;
}
