package org.welbenix.android;

/** Keys, page indexes and enums shared by the pages. */
public class Constants {
    // page indexes of spark.viewPager
    public static final int homePage = 1;
    /**
     * These are positions in the pages list in Spark.onCreate, not the tab order. Live is 0 and
     * home 1, so changing one means reordering that list.
     */
    public static final int livePage = 0;
    public static final int vodPage = 2;
    public static final int settingPage = 3;
    public static final int userPage = 4;
    public static final int appsPage = 5;

    public static final int[] USER_PAGE_INDEX = {0, 1};

    // preference keys
    public static final String PREF_LOGIN_STATE = "login_state";
    /**
     * Stored through AppHelper, which adds its type prefix to these keys.
     */
    public static final String PREF_ACCOUNT = "account";
    public static final String PREF_PASSWORD = "password";
    public static final String PREF_LOGIN_TYPE = "login_type";
    /** the lock password as changed in the settings, read back at start */
    public static final String PREF_LOCK_PASSWORD = "lock_password";

    /**
     * Spark.handleBundle compares these by name(), so renaming one changes what its senders must
     * put.
     */
    public enum FocusArea { GROUP, CHANNEL, CHANNELS, EPG, VOD_MENU, VOD_GROUPS, VOD_KEYBOARD, appList }

    public enum StreamType { PRIMARY, LIVE }

    public enum ChannelKind { GROUP, CHANNEL }
}
