/*
 * Checks the change-lock dialog's fields when OK is pressed. For a wrong old password or an empty
 * new one, it shows the matching message and leaves the dialog open. Otherwise it passes the new
 * password to the builder's listener, then dismisses.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import org.welbenix.android.AppConfig;

import io.duo.android.one.R;

/** OK of the change-lock dialog: the old password must match and the new one must not be empty. */
public class PasswordConfirmListener implements View.OnClickListener {

    public final PasswordDialog.Builder builder;
    public final TextView errorView;
    public final PasswordDialog dialog;

    public PasswordConfirmListener(PasswordDialog.Builder builder, TextView errorView, PasswordDialog dialog) {
        this.builder = builder;
        this.errorView = errorView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String oldPassword = builder.oldPassword.getText().toString();
        // The old password is compared as typed, but the new one is trimmed: " 1234 " is saved as
        // "1234", and all spaces counts as empty.
        String newPassword = builder.newPassword.getText().toString().trim();
        // Checked first, so when both fields are wrong only this message shows.
        if (!oldPassword.equals(AppConfig.lockPassword)) {
            errorView.setText(R.string.setup_wrong_password);
            errorView.setVisibility(View.VISIBLE);
        } else if (newPassword.isEmpty()) {
            errorView.setText(R.string.setup_empty_password);
            errorView.setVisibility(View.VISIBLE);
        } else {
            builder.listener.onPasswordChanged(newPassword);
            dialog.dismiss();
        }
    }
}
