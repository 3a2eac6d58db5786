package app.calnofen;

import org.welbenix.android.AppConfig;
import org.welbenix.android.Spark;

import app.dialog.PasswordDialog;
import io.duo.android.one.R;

/** Takes the checked new lock password: the restricted-content dialogs ask for it from now on. */
public class PasswordChangeHandler implements PasswordDialog.Listener {

    public PasswordChangeHandler(SettingsFragment fragment) {
    }

    @Override
    public void onPasswordChanged(String newPassword) {
        AppConfig.lockPassword = newPassword;
        Spark.showToast(R.string.done);
    }
}
