/*
 * Answers a permission request without the system dialog. run checks each named permission for
 * this package and hands the results to the activity's onRequestPermissionsResult, as the system
 * callback would.
 */
package app.compat;

import android.content.pm.PackageManager;

import org.welbenix.android.Spark;

/** Below API 23 permissions are granted at install: report each one's state as the request's result. */
public class PermissionResultTask implements Runnable {

    public final String[] permissions;
    public final Spark activity;
    public final int requestCode;

    public PermissionResultTask(String[] permissions, Spark activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // Results keep the order of permissions; each is PERMISSION_GRANTED or PERMISSION_DENIED.
        int[] grantResults = new int[permissions.length];
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
        }
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
