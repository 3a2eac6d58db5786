// Stands in for OkGo 3's com.lzy.okgo.model.Response.
package com.lzy.okgo.model;

/**
 * Only the body is kept; OkGo's Response also holds the code and the exception.
 */
public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
