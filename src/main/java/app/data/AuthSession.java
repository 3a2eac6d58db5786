/*
 * Signs in against /api/login and keeps the answer in the static authInfo, which getValue and
 * signUrl read later. Success and network errors both end in finish, and a body that fails to
 * parse counts as no answer. finish stores the answer's code, or -1 when there is none, as the
 * login state, and reports the outcome on the main handler.
 */
package app.data;

import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.welbenix.android.AppConfig;
import org.welbenix.android.Constants;
import org.welbenix.android.Spark;
import org.welbenix.android.SpkApplication;
import org.welbenix.android.beans.AuthInfo;

import app.util2.AppHelper;

/** Sign-in by account and password (login type 1) or device id (2): success sends message 15, failure 10. */
public class AuthSession {
    /** The addresses that the sign-in answer gives. */
    public enum Key { serverUrl, POSTS, GROUPS, CHANNELS, EPG, VOD }

    /**
     * Shared by every instance; only finish sets it, for codes 0 and -12.
     */
    public static AuthInfo authInfo;
    public final Spark spark;

    public AuthSession(Spark spark) {
        this.spark = spark;
    }

    /** Signs in by device id (message 9). */
    public void start() {
        start(2);
    }

    public void start(final int loginType) {
        // Tagged with this session, so OkGo can cancel the request by that tag.
        PostRequest<String> request = OkGo.<String>post(AppConfig.serverUrl + "/api/login").tag(this);
        if (loginType == 1) {
            request.params("account", AppHelper.getStringPref(Constants.PREF_ACCOUNT, ""))
                    .params("password", AppHelper.getStringPref(Constants.PREF_PASSWORD, ""));
        } else {
            // Any loginType other than 1 signs in by device id.
            request.params("device", deviceId());
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                AuthInfo info;
                try {
                    info = JSON.parseObject(response.body(), AuthInfo.class);
                } catch (Exception e) {
                    info = null;
                }
                finish(loginType, info);
            }

            @Override
            public void onError(Response<String> response) {
                finish(loginType, null);
            }
        });
    }

    void finish(int loginType, AuthInfo info) {
        int code = info == null ? -1 : info.code;
        AppHelper.putIntPref(Constants.PREF_LOGIN_STATE, code);
        // Code -12 keeps the answer in authInfo but is still reported as failure below.
        if (code == 0 || code == -12) {
            authInfo = info;
        }
        if (code != 0) {
            Spark.mainHandler.sendEmptyMessage(10);
            return;
        }
        // Offset to add to device time to get server time: a server time of 1000 with a device
        // time of 400 stores +600.
        AppHelper.serverTimeOffset = info.time - System.currentTimeMillis();
        AppHelper.putIntPref(Constants.PREF_LOGIN_TYPE, loginType);
        if (loginType == 2) {
            // A device sign-in takes the account name from the answer and stores it as the
            // account.
            AppHelper.putStringPref(Constants.PREF_ACCOUNT, info.user.user_name);
        }
        Spark.mainHandler.sendEmptyMessage(15);
    }

    public static String deviceId() {
        String id = Settings.Secure.getString(SpkApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure may give null; the device parameter is then empty.
        return id == null ? "" : id;
    }

    /** An address from the sign-in answer, "" when there is none. */
    public static String getValue(Key key) {
        if (authInfo == null || authInfo.values == null || authInfo.values.get(key.name()) == null) {
            return "";
        }
        return authInfo.values.get(key.name());
    }

    /** The address with the session's token added. */
    public static String signUrl(String url) {
        String token = authInfo == null ? "" : authInfo.token;
        // Uses & when a query is already present: "a?x=1" becomes "a?x=1&token=T", and "a" becomes
        // "a?token=T".
        return url + (url.contains("?") ? "&" : "?") + "token=" + token;
    }
}
