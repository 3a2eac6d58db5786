/*
 * Builds the About dialog from a Builder whose public fields the caller fills before calling
 * create. create inflates setup_about_dialog and copies the title, message, icon and close text
 * into their views. It wires the close button to closeListener, which receives the dialog and
 * BUTTON_NEGATIVE. Only the title has a setter; the other values go straight into the fields.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.duo.android.one.R;

/** The About dialog: title, icon, text and a close button. */
public class AboutUsDialog extends Dialog {

    public AboutUsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        public Context context;
        public String title;
        public String message;
        public int iconRes;
        public String closeText;
        public DialogInterface.OnClickListener closeListener;
        /**
         * Set by create to the inflated close button; null until then.
         */
        public Button closeButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            // Resolves the string at once, so context must already be set.
            title = context.getString(resId);
            return this;
        }

        public Dialog create() {
            // final so that the click listener below can refer to it.
            final AboutUsDialog dialog = new AboutUsDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.setup_about_dialog, null);
            ((TextView) layout.findViewById(R.id.setup_dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.setup_dialog_message)).setText(message);
            ((ImageView) layout.findViewById(R.id.setup_dialog_icon)).setImageResource(iconRes);
            closeButton = (Button) layout.findViewById(R.id.setup_dialog_close);
            closeButton.setText(closeText);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does not dismiss the dialog itself; the listener has to do that.
                    closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
