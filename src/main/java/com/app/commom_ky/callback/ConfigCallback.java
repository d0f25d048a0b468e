package com.app.commom_ky.callback;

/**
 * Result of AppContext.init: the SDK configuration was fetched and saved, or not.
 */
public interface ConfigCallback {
    void onConfigFail(int errorCode);

    void onConfigSuccess();
}
