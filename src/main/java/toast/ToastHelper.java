package toast;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public Toast toast;

    public static ToastHelper makeText(Context context, CharSequence text, int duration) {
        ToastHelper helper = new ToastHelper();
        helper.toast = Toast.makeText(context, text, duration);
        return helper;
    }
}
