package app.calnofen;

import android.content.DialogInterface;

/** Later in the update dialog: close it, the next check asks again. */
public class UpdateDialogLaterListener implements DialogInterface.OnClickListener {

    public UpdateDialogLaterListener(SettingsFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing is stored, so the same release is offered again at the next check.
        dialog.dismiss();
    }
}
