package org.welbenix.android;

import java.util.ArrayList;
import java.util.List;

import app.data.ChannelCache;

import org.welbenix.android.beans.ChannelBean;

/** The favourite channels (the live page's long press stores them), as the VOD page's favourites group lists them. */
public class Favorites {
    public List<ChannelBean> getAll() {
        List<ChannelBean> list = new ArrayList<>();
        // Empty before the channel list is loaded.
        if (ChannelCache.channelList != null) {
            for (ChannelBean ch : ChannelCache.channelList) {
                // Favourites are kept as channel ids in text form. The result follows the channel
                // list's order.
                if (ChannelCache.favorites.contains(ch.getChid() + "")) {
                    list.add(ch);
                }
            }
        }
        return list;
    }
}
