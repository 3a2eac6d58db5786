package org.welbenix.android.beans;

import java.util.List;

/** A live channel group (key `type`) or a VOD post group (key `id`). */
public class Group {
    public int id;
    public int type;
    public String name;
    public String url;
    public boolean restrictedAccess;
    /**
     * Null when empty; LiveTest expects the favourites group (-5) back at null once its last
     * channel goes.
     */
    public List<ChannelBean> channnels;
}
