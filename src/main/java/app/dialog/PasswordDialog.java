package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

/** The change-lock dialog; SettingsFragment fills it in with its Builder. */
public class PasswordDialog extends Dialog {

    public PasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Gets the new lock password once the dialog has checked it. */
    public interface Listener {
        /**
         * Receives the trimmed, non-empty new password; storing it is up to the listener.
         */
        void onPasswordChanged(String newPassword);
    }

    /**
     * Both fields must be set before OK is pressed, because the confirm listener reads them.
     */
    public static class Builder {
        public Context context;
        public Listener listener;
        public EditText oldPassword;
        public EditText newPassword;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
