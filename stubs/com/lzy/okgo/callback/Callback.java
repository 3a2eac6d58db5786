// Stands in for OkGo 3's com.lzy.okgo.callback.Callback. All methods but convertResponse run on the main looper.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface Callback<T> {
    /** Runs on the request's thread: turns the HTTP answer into the body. */
    T convertResponse(okhttp3.Response response) throws Exception;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void downloadProgress(Progress progress);
}
