/*
 * Builds the update dialog from the Builder's public fields. The caller sets the texts and
 * listeners, then create inflates the layout, fills it and wires each button to its listener. The
 * views stay on the Builder after create, so the caller can later change the message or the
 * progress bar while the dialog shows.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.duo.android.one.R;

/** The update dialog: release text, the update, later and skip buttons and the download progress. */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        public Context context;
        public String title;
        public String message;
        public String laterText;
        public DialogInterface.OnClickListener laterListener;
        public String updateText;
        public DialogInterface.OnClickListener updateListener;
        public String skipText;
        public DialogInterface.OnClickListener skipListener;
        public View updateButton;
        public TextView updateLabel;
        /** the later button */
        public TextView cancelButton;
        public TextView messageView;
        public ProgressBar progressBar;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Looks the string up at once, so context must already be set, as the constructor does.
         */
        public Builder setTitle(int resId) {
            title = context.getString(resId);
            return this;
        }

        public UpdateDialog create() {
            UpdateDialog dialog = new UpdateDialog(context, R.style.Dialog);
            // Inflated without a parent, then given to the dialog as its whole content.
            View layout = LayoutInflater.from(context).inflate(R.layout.setup_update_dialog, null);
            ((TextView) layout.findViewById(R.id.setup_dialog_title)).setText(title);
            messageView = (TextView) layout.findViewById(R.id.setup_dialog_message);
            messageView.setText(message);
            progressBar = (ProgressBar) layout.findViewById(R.id.setup_update_progress);
            updateButton = layout.findViewById(R.id.setup_update_button);
            updateLabel = (TextView) layout.findViewById(R.id.setup_update_label);
            updateLabel.setText(updateText);
            button(dialog, updateButton, updateListener, DialogInterface.BUTTON_POSITIVE);
            cancelButton = (TextView) layout.findViewById(R.id.setup_update_later);
            // A null laterText hides the later button and leaves it without a listener; the update
            // and skip buttons are always shown and wired.
            if (laterText == null) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setText(laterText);
                button(dialog, cancelButton, laterListener, DialogInterface.BUTTON_NEUTRAL);
            }
            TextView skipButton = (TextView) layout.findViewById(R.id.setup_update_skip);
            skipButton.setText(skipText);
            button(dialog, skipButton, skipListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * A click calls the listener with this dialog and the given button constant, e.g.
         * BUTTON_POSITIVE for update. The dialog is not dismissed here, so the listener must do
         * that if the dialog should close. The listener must also be set before the click, since
         * it is called directly.
         */
        static void button(final Dialog dialog, View button, final DialogInterface.OnClickListener listener,
                           final int which) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
