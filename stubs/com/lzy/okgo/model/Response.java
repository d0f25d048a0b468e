// Stand-in for OkGo's Response model (com.lzy.net:okgo, not served): the converted body of a
// reply (null when there was none or it could not be converted) and what went wrong, if anything.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
