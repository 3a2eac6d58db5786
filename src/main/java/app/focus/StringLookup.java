package app.focus;

/** Hidden strings: each member returns its argument. */
public class StringLookup {
    public static String a(String s) {
        return s;
    }

    /**
     * ChannelCache builds the favourites preference key from this, so changing its result loses
     * stored favourites.
     */
    public static String lookup(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
