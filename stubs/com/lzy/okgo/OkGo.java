// Stand-in for OkGo (com.lzy.net:okgo, not served by any registry): the entry point of a small
// replacement that hands requests on to the real OkHttp. Only the members the project calls.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient okHttpClient = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Cancels every queued and running call of the given client; their callbacks are not called. */
    public static void cancelAll(OkHttpClient client) {
        if (client == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        this.okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** The replacement keeps no cache, so there is nothing to set. */
    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    /** The project asks for no retry (HttpConfig), the only behaviour the replacement has. */
    public OkGo setRetryCount(int retryCount) {
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }
}
