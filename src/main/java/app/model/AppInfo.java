package app.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.io.File;

/** An installed app on the apps page; AppListAdapter loads its icon when it is first shown. */
public class AppInfo {
    public final Context context;
    public final ApplicationInfo info;
    public final File packageFile;
    public final CharSequence label;
    public Drawable icon;
    public boolean iconLoaded;

    public AppInfo(Context context, ApplicationInfo info) {
        this.context = context;
        this.info = info;
        // sourceDir is the path of the app's package file.
        this.packageFile = new File(info.sourceDir);
        // The label is loaded here, one PackageManager call per app as the list is built; the icon
        // is loaded later.
        this.label = info.loadLabel(context.getPackageManager());
    }
}
