/*
 * Joins map entries into k=v pairs separated by '&', in the map's own iteration order,
 * URL-encoding values as UTF-8 but leaving keys as they are.
 */
package com.app.commom_ky.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Params as a URL query, k=v&amp;k=v, values URL-encoded; null values are left out.
 */
public class UrlParamJoiner {
    public static String join(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            // '&' goes only before an entry that is kept, so {a=1, b=null, c=x y} gives a=1&c=x+y.
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return query.toString();
    }
}
