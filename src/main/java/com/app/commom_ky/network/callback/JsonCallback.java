package com.app.commom_ky.network.callback;

import android.util.Log;

import com.app.commom_ky.utils.LogUtils;
import com.app.commom_ky.network.json.JsonConverter;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

public abstract class JsonCallback<M> extends AbsCallback<M> {

    private Class<M> clazz;
    public JsonCallback(Class<M> clazz) {
        this.clazz = clazz;
    }

    @Override
    public M convertResponse(Response response) throws Throwable {
        // Any failure, parse errors included, is logged and thrown on, so that it reaches
        // onError; the response is closed either way.
        try {
            JsonConverter<M> converter = new JsonConverter<M>(clazz);
            return converter.convertResponse(response);
        } catch (Throwable e) {
            LogUtils.log(e.toString());
            Log.e("==============", "ex:" + e.toString());
            throw e;
        } finally {
            response.close();
        }
    }
}
