/*
 * Envelope with only ret and msg and no payload; toLzyResponse copies both into a raw ApiResponse
 * whose data stays null.
 */
package com.app.commom_ky.network.json;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;
    public int ret;
    public String msg;

    public ApiResponse toLzyResponse() {
        ApiResponse response = new ApiResponse();
        response.ret = this.ret;
        response.msg = this.msg;
        return response;
    }
}
