/*
 * Closes the change-lock dialog without checking or saving anything.
 */
package app.dialog;

import android.view.View;

/** Cancel of the change-lock dialog. */
public class PasswordCancelListener implements View.OnClickListener {

    public final PasswordDialog dialog;

    public PasswordCancelListener(PasswordDialog.Builder builder, PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
