/*
 * Generic response envelope of a result code ret, a message msg and a payload data of type T;
 * toString prints ret under the label code, on indented lines.
 */
package com.app.commom_ky.network.json;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;

    public int ret;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\t" +
                "code=" + ret +
                "\n\t" +
                "msg='" + msg + '\'' +
                "\n\t" +
                "data=" + data +
                "\n" +
                '}';
    }
}
