package app.util;

/** Where the app's log files are: logRootDir/logSubDir/logPrefix*; SpkApplication sets the root at start (no root, no log files). */
public class LogFiles {
    /**
     * Until SpkApplication sets it, there is no root and no log files.
     */
    public static String logRootDir = null;
    public static String logSubDir = "xlog";
    public static String logPrefix = "spark";
}
