// Stands in for OkGo 3's com.lzy.okgo.request.GetRequest.
package com.lzy.okgo.request;

import okhttp3.RequestBody;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody body() {
        return null;
    }
}
