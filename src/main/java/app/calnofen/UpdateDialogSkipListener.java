package app.calnofen;

import android.content.DialogInterface;

import app.data.UpdateChecker;
import app.util2.AppHelper;

/** Skip in the update dialog: close it and keep the release's version, which the automatic check then passes over. */
public class UpdateDialogSkipListener implements DialogInterface.OnClickListener {

    public static final String PREF_SKIPPED_VERSION = "skipped_version";

    public UpdateDialogSkipListener(SettingsFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads the release from the check that opened this dialog and stores its version code as
        // an int preference.
        AppHelper.putIntPref(PREF_SKIPPED_VERSION, UpdateChecker.updateInfo.release.versionCode);
        dialog.dismiss();
    }
}
