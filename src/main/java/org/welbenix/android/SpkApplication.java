package org.welbenix.android;

import android.app.Application;

import app.util.LogFiles;

/** The application: reachable from anywhere, with the engine's data folder; sets the log folder. */
public class SpkApplication extends Application {
    public static SpkApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else; until onCreate runs, getInstance returns null and getDataPath
        // throws a NullPointerException.
        instance = this;
        // the log folder (where the app opens its xlog appender)
        LogFiles.logRootDir = getFilesDir().getPath();
    }

    public static SpkApplication getInstance() {
        return instance;
    }

    public static String getDataPath() {
        return instance.getFilesDir().getAbsolutePath();
    }
}
