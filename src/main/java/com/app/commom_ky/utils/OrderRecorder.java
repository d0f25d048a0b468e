package com.app.commom_ky.utils;

import com.app.commom_ky.prefs.SdkPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The log of pay order requests not yet answered: order id to the request URL, kept with the SDK's
 * settings so that it outlives the process.
 */
public class OrderRecorder {

    private static Map<String, String> orders = new LinkedHashMap<>();

    /** Loads the stored log. */
    public static synchronized void init() {
        String json = SdkPrefs.get("ky_order_log");
        Map<String, String> stored = json.isEmpty() ? null
                : new Gson().<Map<String, String>>fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
                }.getType());
        orders = stored == null ? new LinkedHashMap<String, String>() : stored;
    }

    public static synchronized void record(String orderId, String url) {
        orders.put(orderId, url);
        save();
    }

    public static synchronized void remove(String orderId) {
        orders.remove(orderId);
        save();
    }

    public static synchronized void clearAll() {
        orders.clear();
        save();
    }

    private static void save() {
        SdkPrefs.putString("ky_order_log", new Gson().toJson(orders));
    }
}
