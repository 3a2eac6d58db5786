package app.calnofen;

import org.welbenix.android.AppConfig;
import org.welbenix.android.Constants;
import org.welbenix.android.Spark;

import app.dialog.PasswordDialog;
import app.util2.AppHelper;
import io.duo.android.one.R;

/** Takes the checked new lock password and stores it: the restricted-content dialogs ask for it from now on, after a restart too. */
public class PasswordChangeHandler implements PasswordDialog.Listener {

    public PasswordChangeHandler(SettingsFragment fragment) {
    }

    @Override
    public void onPasswordChanged(String newPassword) {
        // Kept in memory for this run and in the preference across restarts; the two must be set
        // together to stay in step.
        AppConfig.lockPassword = newPassword;
        AppHelper.putStringPref(Constants.PREF_LOCK_PASSWORD, newPassword);
        Spark.showToast(R.string.done);
    }
}
