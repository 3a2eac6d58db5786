/*
 * Keeps options for the players and pages as public static fields that any class can read or
 * change at run time.
 */
package org.welbenix.android;

/** Settings of the players and the pages. */
public class PlayerConfig {
    public static boolean showChannelLogos = false;
    public static boolean touchShowsEpg = false;
    public static boolean showServicePeriod = true;
    public static boolean vodHorizontalMenu = false;
    public static String DEFAULT_ACCOUNT_SUFFIX = "";
    public static int favTipMax = 3;
    public static int restrictedTipMax = 3;
    public static int channelColumns = 5;
}
