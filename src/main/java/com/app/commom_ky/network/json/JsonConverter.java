package com.app.commom_ky.network.json;

import com.google.gson.stream.JsonReader;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses a reply body into the given class with Gson; no body gives null.
 */
public class JsonConverter<T> {

    private final Class<T> clazz;

    public JsonConverter(Class<T> clazz) {
        this.clazz = clazz;
    }

    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return JsonUtils.parseJson(new JsonReader(body.charStream()), clazz);
    }
}
