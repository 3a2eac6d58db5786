/*
 * Holds the app's settings as mutable static fields that other classes read; some are changed at
 * run time.
 */
package org.welbenix.android;

/** Build-time settings of the app. */
public class AppConfig {
    /** Base URL of the service's server. */
    public static String serverUrl = "http://localhost:8080";
    /**
     * Spark.onCreate replaces this with the value saved in the preferences, when there is one.
     */
    public static String lockPassword = "8888";
    public static boolean logoutEnabled = true;
    public static int authMode = 3;
    public static boolean directVod = false;
    public static boolean startOnHome = true;
    public static boolean hidePlaybackTab = false;
    public static boolean autoStartDefault = false;
    public static int defaultPlayer = 0;
    public static boolean vodConnTypeEnabled = false;
}
