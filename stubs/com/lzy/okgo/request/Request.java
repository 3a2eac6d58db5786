// Stands in for OkGo 3's com.lzy.okgo.request.base.Request: an OkHttp call whose result reaches the main looper.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Object tag;
    protected CacheMode cacheMode;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R removeHeader(String key) {
        headers.remove(key);
        return (R) this;
    }

    /** A header whose name is empty is left out: HTTP has no header without a name. */
    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (key != null && !key.isEmpty()) headers.put(key, value);
        return (R) this;
    }

    /** A parameter: in the query of a GET, in the form of a POST. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    protected abstract RequestBody body();

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
            RequestBody body = body();
            if (body != null) {
                builder.url(url).post(body);
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> p : params.entrySet()) query.addQueryParameter(p.getKey(), p.getValue());
                builder.url(query.build());
            }
            for (Map.Entry<String, String> h : headers.entrySet()) builder.header(h.getKey(), h.getValue());
            // A request with no cacheMode set may be answered from the client's HTTP cache,
            // whereas OkGo 3 gives such a request its default mode, NO_CACHE.
            if (cacheMode == CacheMode.NO_CACHE) builder.cacheControl(CacheControl.FORCE_NETWORK);
            request = builder.build();
        } catch (Exception e) {
            main.post(() -> callback.onError(new Response<T>(null)));
            return;
        }
        OkGo.getInstance().client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) main.post(() -> callback.onError(new Response<T>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    // Any status outside 200–299 goes to onError here, whereas OkGo 3 reports only
                    // 404 and codes of 500 and above as errors and passes the converted body of
                    // other codes, such as 403, to onSuccess.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final T body = callback.convertResponse(response);
                    main.post(() -> callback.onSuccess(new Response<T>(body)));
                } catch (Exception e) {
                    if (!call.isCanceled()) main.post(() -> callback.onError(new Response<T>(null)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
