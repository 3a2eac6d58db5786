/*
 * Builds a yes/no dialog from Builder fields set by the caller. create inflates
 * setup_confirm_dialog and sets the message. It gives each button its text and a click handler
 * that calls that button's listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.duo.android.one.R;

/** A question with a yes and a no button. */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        public Context context;
        public String message;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Dialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.setup_confirm_dialog, null);
            ((TextView) layout.findViewById(R.id.setup_dialog_message)).setText(message);
            button(dialog, (Button) layout.findViewById(R.id.setup_dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            Button negative = (Button) layout.findViewById(R.id.setup_dialog_negative);
            button(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            // Asked for after setContentView, so on a remote or keyboard the no button is selected
            // first.
            negative.requestFocus();
            return dialog;
        }

        /**
         * Neither button dismisses the dialog; each listener decides what to do.
         */
        static void button(final Dialog dialog, Button button, String text,
                           final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // which lets one listener shared by both buttons tell which was pressed.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
