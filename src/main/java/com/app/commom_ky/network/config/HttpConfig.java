package com.app.commom_ky.network.config;

import com.lzy.okgo.cache.CacheMode;

/**
 * OkGo settings: no cache, and no retry, so that a POST is never sent twice.
 */
public class HttpConfig {

    public long getCacheTime() {
        return 0L;
    }

    public int getRetryCount() {
        return 0;
    }

    public CacheMode getCacheMode() {
        return CacheMode.NO_CACHE;
    }
}
