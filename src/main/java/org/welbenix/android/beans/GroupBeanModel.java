package org.welbenix.android.beans;

import java.util.List;

/** A VOD post group and its tags. */
public class GroupBeanModel {
    public int group_id;
    /**
     * No default list: null until set.
     */
    public List<ChannelBean.TagsBean> items;
}
