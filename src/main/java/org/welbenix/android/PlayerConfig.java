package org.welbenix.android;

/** Settings of the players and the pages. */
public class PlayerConfig {
    public static boolean enableHttps = false;
    public static boolean enableDebug = false;
    public static boolean enableHeartbeat = true;
    public static boolean enableAds = false;
    public static String DEFAULT_ACCOUNT_SUFFIX = "";
    public static int bufferMinSeconds = 3;
    public static int bufferStartSeconds = 3;
    public static int channelColumns = 5;
}
