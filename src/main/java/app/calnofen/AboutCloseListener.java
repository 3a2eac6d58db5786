/*
 * Dismisses the dialog whichever button was pressed. The fragment passed to the constructor is not
 * stored.
 */
package app.calnofen;

import android.content.DialogInterface;

/** Close of the About dialog. */
public class AboutCloseListener implements DialogInterface.OnClickListener {

    public AboutCloseListener(SettingsFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
