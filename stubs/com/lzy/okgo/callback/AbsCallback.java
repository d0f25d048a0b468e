// Stand-in for OkGo's AbsCallback (com.lzy.net:okgo, not served): convertResponse runs on OkHttp's
// thread; onSuccess and onError are called on the main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        if (response.getException() != null) {
            Log.w("OkGo", "request failed: " + response.getException());
        }
    }
}
