/*
 * Builds a dialog that asks for the lock password and runs the caller's listener only when the
 * typed text equals AppConfig.lockPassword. Spark replaces that value at start with the one saved
 * in the settings.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.welbenix.android.AppConfig;

import io.duo.android.one.R;

/**
 * asks for the lock password before restricted content; the right one runs clickListener
 */
public class DialogHelper {

    public static class Builder {
        public Context context;
        public DialogInterface.OnClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.live_lock_dialog);
            final EditText password = dialog.findViewById(R.id.live_lock_password);
            final TextView error = dialog.findViewById(R.id.live_lock_error);
            dialog.findViewById(R.id.live_lock_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A wrong entry shows the error, clears the field and leaves the dialog open
                    // for another try.
                    if (!password.getText().toString().equals(AppConfig.lockPassword)) {
                        error.setText(R.string.live_lock_wrong);
                        password.setText("");
                        return;
                    }
                    // Dismissed before the listener runs with BUTTON_POSITIVE; clickListener must
                    // be set by then.
                    dialog.dismiss();
                    clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            dialog.findViewById(R.id.live_lock_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without calling the listener.
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
