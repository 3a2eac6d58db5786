/*
 * Starts downloading the release package when the update dialog is clicked. The file is saved in
 * the app's external Downloads directory under the last segment of the release URL, through
 * ApkDownloadCallback. It then disables the update button and label and, for version codes above
 * incompatibleVersion, the cancel button. ApkDownloadCallback re-enables cancel on error. A
 * missing activity or storage directory shows a toast and returns before anything is disabled.
 */
package app.calnofen;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import app.data.UpdateChecker;
import app.focus.StringLookup;
import app.widget.UpdateDialog;
import io.duo.android.one.R;

import java.io.File;

import org.welbenix.android.DeviceInfo;
import org.welbenix.android.Spark;

public class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final UpdateDialog.Builder views;

    public UpdateDialogClickListener(final SettingsFragment fragment, final UpdateDialog.Builder views) {
        this.fragment = fragment;
        this.views = views;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String url = UpdateChecker.updateInfo.release.url;
        if (fragment.getActivity() == null) {
            Spark.showToast(StringLookup.decode(""), Toast.LENGTH_SHORT);
            return;
        } else {

            // getExternalFilesDir returns null when shared storage is not available, so the
            // download cannot start.
            if (fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) == null) {
                Spark.showToast(StringLookup.decode(""), Toast.LENGTH_SHORT);
                return;
            } else {
                String path = fragment.getActivity()
                        .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                if (path == null) {
                    Spark.showToast(StringLookup.decode(""), Toast.LENGTH_SHORT);
                    return;
                } else {
                    // The file name is the text after the last occurrence of the looked-up
                    // separator. If the separator is absent, lastIndexOf gives -1, so the whole
                    // URL becomes the name.
                    final String filename = url.substring(url.lastIndexOf(StringLookup.decode("")) + 1);
                    OkGo.<File>get(url)
                            .cacheMode(CacheMode.NO_CACHE)
                            .execute(new ApkDownloadCallback(this.fragment, path, filename,
                                    dialog, this.views));
                }
            }
        }

        // ApkDownloadCallback.onError sets the cancel button back to this same colour resource
        // when it re-enables the button.
        int disabledColor = fragment.getResources().getColor(R.color.dialog_btn_text);
        views.updateButton.setClickable(false);
        views.updateButton.setFocusable(false);
        views.updateButton.setFocusableInTouchMode(false);
        views.updateLabel.setClickable(false);
        views.updateLabel.setFocusable(false);
        views.updateLabel.setFocusableInTouchMode(false);
        views.updateLabel.setTextColor(disabledColor);
        // The same version-code test guards re-enabling in ApkDownloadCallback.onError, so locking
        // and unlocking stay paired.
        if (DeviceInfo.versionCode > UpdateChecker.updateInfo.incompatibleVersion) {
            views.cancelButton.setTextColor(disabledColor);
            views.cancelButton.setFocusable(false);
            views.cancelButton.setClickable(false);
            views.cancelButton.setFocusableInTouchMode(false);
        }
    }
}
