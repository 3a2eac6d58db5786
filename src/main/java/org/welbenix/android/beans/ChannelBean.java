package org.welbenix.android.beans;

import java.util.List;

/** A live channel or a VOD item, as the server sends it. */
public class ChannelBean {
    public int chid;
    public int sid;
    public int level;
    public int epgSameAs;
    /** group key of a live channel */
    public int group;
    /** a channel of a marked type (shows the type icon) when not 0 */
    public int type;
    /**
     * name and logo start as beans holding empty strings, so getName().getInit() and
     * getLogo().getImage().getSmall() work on a bean built in code without null checks.
     */
    public NameBean name = new NameBean();
    public LogoBean logo = new LogoBean();
    /**
     * No default: null until set, unlike name and logo.
     */
    public List<SourceBean> sources;

    public int getChid() { return chid; }
    public int getSid() { return sid; }
    public int getLevel() { return level; }
    public int getEpgSameAs() { return epgSameAs; }
    public NameBean getName() { return name; }
    public LogoBean getLogo() { return logo; }
    public List<SourceBean> getSources() { return sources; }

    public static class NameBean {
        public String init = "";
        public String getInit() { return init; }
    }

    public static class LogoBean {
        public ImageBean image = new ImageBean();
        public ImageBean getImage() { return image; }
    }

    public static class ImageBean {
        public String small = "";
        public String getSmall() { return small; }
    }

    public static class SourceBean {
        public String address;
        public String getAddress() { return address; }
    }

    /** A VOD tag (post group) of the catalogue. */
    public static class TagsBean {
        public int id;
        public NameBean name = new NameBean();
        public String url;
        public boolean restrictedAccess;

        public int getId() { return id; }
        public NameBean getName() { return name; }
        public boolean isRestrictedAccess() { return restrictedAccess; }
    }
}
