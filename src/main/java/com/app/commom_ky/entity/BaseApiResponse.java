package com.app.commom_ky.entity;

import java.io.Serializable;

/**
 * The reply envelope {"ret":0,"msg":"...","data":{...}}; ret 0 is success. Subclasses are their
 * own data type, so their fields must not be named ret, msg or data.
 */
public class BaseApiResponse<T> implements Serializable {

    private int ret;
    private String msg;
    private T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return ret == 0;
    }
}
