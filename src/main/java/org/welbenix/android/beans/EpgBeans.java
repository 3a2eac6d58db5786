package org.welbenix.android.beans;

import java.util.List;

/** The programme guide of one channel, as the server sends it. */
public class EpgBeans {
    public int chid;
    /**
     * No default: null until set.
     */
    public List<EpgBean> epgs;

    public static class EpgBean {
        public String id;
        public String name;
        /** start and end, epoch milliseconds */
        public long start;
        public long end;
        /** catch-up address, empty when not playable */
        public String playbackUrl = "";

        public String getId() { return id; }
        public String getName() { return name; }
        public long getStart() { return start; }
        public long getEnd() { return end; }
        public String getPlaybackUrl() { return playbackUrl; }
    }
}
