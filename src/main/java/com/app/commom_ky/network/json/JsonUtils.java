/*
 * Parses JSON from a JsonReader into any reflected Type through one shared Gson instance, which
 * the holder class creates lazily when getGson is first called.
 */
package com.app.commom_ky.network.json;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * Json工具类--使用GSON
 */

public class JsonUtils {

    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    private static Gson getGson() {
        return GsonHolder.gson;
    }

    public static <T> T parseJson(JsonReader jsonReader, Type type) {
        return getGson().fromJson(jsonReader, type);
    }
}
