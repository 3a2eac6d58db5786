/*
 * Reads the version name and code of the installed package once, in a static initializer that runs
 * on first use and needs SpkApplication's instance to exist.
 */
package org.welbenix.android;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The installed package's version and the app key. */
public class AppInfo {
    public static String versionName;
    public static int versionCode;
    public static String appKey = "spark";

    static {
        try {
            PackageInfo info = SpkApplication.getInstance().getPackageManager()
                    .getPackageInfo(SpkApplication.getInstance().getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // versionCode then stays 0.
            versionName = "";
        }
    }
}
