package org.welbenix.android;

import android.os.Build;

/** Values of this build and this device. */
public class DeviceInfo {
    /**
     * Copied once, when DeviceInfo is first used. If the package lookup failed, these are
     * AppInfo's 0 and "".
     */
    public static int versionCode = AppInfo.versionCode;
    public static String userAgent = "Spark/" + AppInfo.versionName + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
}
