package org.welbenix.android;

import android.app.Application;

/** The application: reachable from anywhere, with the engine's data folder. */
public class SpkApplication extends Application {
    public static SpkApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static SpkApplication getInstance() {
        return instance;
    }

    public static String getDataPath() {
        return instance.getFilesDir().getAbsolutePath();
    }
}
