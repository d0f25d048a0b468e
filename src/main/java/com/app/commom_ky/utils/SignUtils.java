package com.app.commom_ky.utils;

import com.app.commom_ky.sign.HashUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * The sign param: a digest of the params sorted by name.
 */
public class SignUtils {
    public static String sign(Map<String, String> params) {
        return HashUtil.hash(UrlParamJoiner.join(new TreeMap<>(params)));
    }
}
