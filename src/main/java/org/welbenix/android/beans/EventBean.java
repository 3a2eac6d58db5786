package org.welbenix.android.beans;

/** A home banner: a remote image (or a local drawable) with a title and the live group or VOD tag it points to. */
public class EventBean {
    public int imageRes;
    public String image;
    public String title;
    /** live group key or VOD tag id, 0 = none */
    public int tag;
    public int type;

    public EventBean() {
    }

    /**
     * For a local banner: image stays null and tag stays 0, so it points nowhere.
     */
    public EventBean(int imageRes, String title, int type) {
        this.imageRes = imageRes;
        this.title = title;
        this.type = type;
    }
}
