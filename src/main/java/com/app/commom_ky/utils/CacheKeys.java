package com.app.commom_ky.utils;

import com.app.commom_ky.sign.HashUtil;

/**
 * Hex digests: of a password before it is sent, and of a cache key as a file name.
 */
public class CacheKeys {

    public static String encode(String text) {
        return HashUtil.hash(text);
    }

    public static String toFileName(String key) {
        return HashUtil.hash(key);
    }
}
