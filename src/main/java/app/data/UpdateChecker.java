package app.data;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.welbenix.android.AppConfig;
import org.welbenix.android.Spark;
import org.welbenix.android.beans.UpdateInfo;

import app.calnofen.UpdateDialogSkipListener;
import app.util2.AppHelper;

/** Fetches the release information into `updateInfo` (null when it fails), then sends message 60. */
public class UpdateChecker {
    public static UpdateInfo updateInfo;

    /** The argument is a hidden string; the server needs nothing from it. */
    public void check(String hidden) {
        OkGo.<String>get(AppConfig.serverUrl + "/api/release")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            updateInfo = JSON.parseObject(response.body(), UpdateInfo.class);
                        } catch (Exception e) {
                            // A body that cannot be read is treated like a failed request.
                            updateInfo = null;
                        }
                        // the automatic check passes over a release that the update dialog skipped
                        if (!Spark.manualUpdateCheck && updateInfo != null && updateInfo.release != null
                                && updateInfo.release.versionCode == AppHelper.getIntPref(UpdateDialogSkipListener.PREF_SKIPPED_VERSION, -1)) {
                            // Returns without message 60, so the skipped release is not offered
                            // again; a manual check always sends the message.
                            return;
                        }
                        Spark.mainHandler.sendEmptyMessage(60);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request still sends 60, with updateInfo null, so the receiver
                        // must handle null.
                        updateInfo = null;
                        Spark.mainHandler.sendEmptyMessage(60);
                    }
                });
    }
}
