// Stands in for OkGo 3's com.lzy.okgo.callback.StringCallback: the body as a string.
package com.lzy.okgo.callback;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Exception {
        return response.body().string();
    }
}
