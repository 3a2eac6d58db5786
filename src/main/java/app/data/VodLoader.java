/*
 * Fetches the catalogue from the VOD address in the sign-in answer, with caching off, and hands
 * the body to ChannelData.load. Message 32 goes to the main handler, and message 1 to the VOD
 * page's handler if one is set, only when the body parses. A parse failure sends neither message.
 */
package app.data;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.welbenix.android.Spark;

import app.calnofen.VodFragment;

/** Loads the VOD catalogue into ChannelData, then sends message 32 and refreshes the VOD page. */
public class VodLoader {
    public final Spark spark;

    public VodLoader(Spark spark) {
        this.spark = spark;
    }

    public void load() {
        OkGo.<String>get(AuthSession.getValue(AuthSession.Key.VOD))
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            ChannelData.load(response.body());
                        } catch (Exception e) {
                            return;
                        }
                        Spark.mainHandler.sendEmptyMessage(32);
                        // The page handler is static and may be unset, hence the check.
                        if (VodFragment.handler != null) {
                            VodFragment.handler.sendEmptyMessage(1);
                        }
                    }
                });
    }
}
