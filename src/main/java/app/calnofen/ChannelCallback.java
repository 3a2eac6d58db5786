/*
 * Handles the string response of a VOD group request. The body is parsed as a JSON array of
 * ChannelBean and stored in the page's cache under the group id as a string, except when gid is
 * -10 and the url matches the looked-up string. The list is then shown. The loading indicator is
 * hidden on success and on error alike.
 */
package app.calnofen;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.welbenix.android.beans.ChannelBean;

import app.focus.StringLookup;

/** A VOD group's list from its address: kept in the page's cache (but the posts address of -10) and shown. */
public class ChannelCallback extends StringCallback {
    public final VodFragment fragment;
    public final String url;
    public final int gid;

    public ChannelCallback(VodFragment fragment, String url, int gid) {
        this.fragment = fragment;
        this.url = url;
        this.gid = gid;
    }

    @Override
    public void onSuccess(Response<String> response) {
        List<ChannelBean> list = JSON.parseArray(response.body(), ChannelBean.class);
        if (!(gid == -10 && url.contains(StringLookup.lookup("")))) {
            fragment.channelCache.put(String.valueOf(gid), list);
        }
        fragment.showChannels(list, gid);
        fragment.loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onError(Response<String> response) {
        // An error leaves the cache and the shown list as they were and only hides the indicator.
        fragment.loadingProgress.setVisibility(View.GONE);
    }
}
