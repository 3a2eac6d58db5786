/*
 * Fetches the group list, then the channel list, then one guide per channel, each with OkGo and no
 * cache, and ends by sending messages 30 and 50 on Spark.mainHandler. The requests are chained
 * through Step callbacks, which turn both success and failure into done(body), with a null body on
 * failure. If either list is missing, the guides are skipped and finish runs at once; otherwise
 * ChannelCache is filled before the guides load.
 */
package app.util2;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.welbenix.android.Spark;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.EpgBeans;
import org.welbenix.android.beans.Group;

import java.util.List;

import app.cache.EpgCache;
import app.data.AuthSession;
import app.data.ChannelCache;

/** After sign-in: loads the live groups, channels and guides, then sends messages 30 and 50. */
public class StartupTasks {
    /**
     * Guide requests still outstanding, plus one held by loadGuides while it is still issuing
     * them.
     */
    static int pending;

    public static void run() {
        get(AuthSession.getValue(AuthSession.Key.GROUPS), new Step() {
            void done(String body) {
                final List<Group> groups = body == null ? null : JSON.parseArray(body, Group.class);
                get(AuthSession.getValue(AuthSession.Key.CHANNELS), new Step() {
                    void done(String body) {
                        List<ChannelBean> channels = body == null ? null : JSON.parseArray(body, ChannelBean.class);
                        if (groups == null || channels == null) {
                            finish();
                            return;
                        }
                        ChannelCache.load(groups, channels);
                        loadGuides(channels);
                    }
                });
            }
        });
    }

    static void loadGuides(List<ChannelBean> channels) {
        EpgCache.clear();
        // Starting at 1 stops an early answer from reaching zero before the loop has sent every
        // request. For example, three channels, one of which shares another's guide, raise the
        // count to 3. The final decrement brings it to 2, and finish runs on the second answer.
        pending = 1;
        for (ChannelBean ch : channels) {
            // Channels with epgSameAs above 0 get no request of their own.
            if (ch.epgSameAs > 0) {
                continue;
            }
            pending++;
            get(AuthSession.getValue(AuthSession.Key.EPG) + ch.chid, new Step() {
                void done(String body) {
                    if (body != null) {
                        EpgBeans guide = JSON.parseObject(body, EpgBeans.class);
                        if (guide.epgs != null) {
                            EpgCache.put(guide.chid, guide.epgs);
                        }
                    }
                    // Failed requests count down too, so finish still runs once every request has
                    // answered.
                    if (--pending == 0) {
                        finish();
                    }
                }
            });
        }
        if (--pending == 0) {
            finish();
        }
    }

    static void finish() {
        Spark.mainHandler.sendEmptyMessage(30);
        Spark.mainHandler.sendEmptyMessage(50);
    }

    abstract static class Step extends StringCallback {
        /** the answer, null when the request failed */
        abstract void done(String body);

        @Override
        public void onSuccess(Response<String> response) {
            done(response.body());
        }

        @Override
        public void onError(Response<String> response) {
            done(null);
        }
    }

    static void get(String url, Step step) {
        OkGo.<String>get(url).tag(StartupTasks.class).cacheMode(CacheMode.NO_CACHE).execute(step);
    }
}
