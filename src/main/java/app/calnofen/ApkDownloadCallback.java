/*
 * Downloads the update package into a given directory and file name and shows its progress in the
 * update dialog's views. On success it closes the dialog and starts an activity with the file's
 * URI, with read access granted. On error it shows a toast and, when the installed version code is
 * above the incompatible threshold, re-enables the cancel button. That matches the test
 * UpdateDialogClickListener uses when it locks the button before starting this download.
 */
package app.calnofen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import app.data.UpdateChecker;
import app.focus.StringLookup;
import app.widget.UpdateDialog;
import io.duo.android.one.R;

import java.io.File;

import org.welbenix.android.DeviceInfo;
import org.welbenix.android.Spark;

public class ApkDownloadCallback extends FileCallback {

    /**
     * The dialog and view holder come from UpdateDialogClickListener, so this callback changes the
     * same dialog the user clicked in.
     */
    public final DialogInterface dialog;
    public final UpdateDialog.Builder views;
    public final SettingsFragment fragment;

    public ApkDownloadCallback(SettingsFragment fragment, String path, String filename,
                               DialogInterface dialog, UpdateDialog.Builder views) {
        // FileCallback writes the response body to a file with this name inside the path
        // directory, and hands that File to onSuccess.
        super(path, filename);
        this.fragment = fragment;
        this.dialog = dialog;
        this.views = views;
    }

    @Override
    public void downloadProgress(Progress progress) {
        // Progress is shown as a whole percentage on a 0–100 bar. For example, a fraction of 0.374
        // becomes (int) 37.4, which is 37, because the cast truncates. The message text is hidden
        // while the bar is visible.
        this.views.messageView.setVisibility(View.GONE);
        this.views.progressBar.setVisibility(View.VISIBLE);
        this.views.progressBar.setMax(100);
        this.views.progressBar.setProgress((int) (progress.fraction * 100));
        this.views.messageView.requestFocus();
    }

    @Override
    public void onSuccess(Response<File> response) {
        // The dialog is dismissed before the next activity starts, so it is not left over the app
        // when the user returns.
        this.dialog.dismiss();
        File file = response.body();
        Uri uri = Uri.fromFile(file);
        // newer Android versions need a content URI from the FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this.fragment.getActivity(), StringLookup.decode(""), file);
        }
        Intent intent = new Intent(StringLookup.decode(""), uri);
        intent.putExtra(StringLookup.decode(""), true);
        // setDataAndType sets the URI and the MIME type together. Calling setData alone afterwards
        // would clear the type.
        intent.setDataAndType(uri, StringLookup.decode(""));
        // setFlags replaces every flag already set, so the read-URI grant must be added after it
        // with addFlags. In the reverse order the grant would be wiped out.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.fragment.getActivity().startActivity(intent);
    }

    @Override
    public void onError(Response<File> response) {
        Spark.showToast(StringLookup.decode(""), Toast.LENGTH_SHORT);
        // When the version-code test fails, the cancel button stays locked after the error.
        if (DeviceInfo.versionCode > UpdateChecker.updateInfo.incompatibleVersion) {
            int enabledColor = this.fragment.getResources().getColor(R.color.dialog_btn_text);
            this.views.cancelButton.setTextColor(enabledColor);
            this.views.cancelButton.setFocusable(true);
            this.views.cancelButton.setClickable(true);
            this.views.cancelButton.setFocusableInTouchMode(true);
        }
    }
}
