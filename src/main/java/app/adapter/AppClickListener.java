/*
 * Starts the clicked app. onClick asks the package manager of the adapter's context for the launch
 * intent of the stored app's package, then starts that intent from the same context.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.model.AppInfo;

/** Launches the clicked app. */
public class AppClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final AppInfo appInfo;

    public AppClickListener(AppListAdapter adapter, AppInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = adapter.context.getPackageManager().getLaunchIntentForPackage(appInfo.info.packageName);
        adapter.context.startActivity(intent);
    }
}
