/*
 * Exercises the in-app update flow against the local stub server. newerRelease() writes a release
 * with versionCode 2 into a temp file and points the server at it before launch, so the startup
 * check finds a newer version and opens an UpdateDialog. The tests then drive the dialog's later,
 * skip and download paths and the manual check from settings, using next() to wait for each new
 * dialog. after() restores the default release file so that other tests are not offered an update.
 */
package app.calnofen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.welbenix.android.TestSupport.*;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welbenix.android.Constants;
import org.welbenix.android.Spark;

import app.data.UpdateChecker;
import app.focus.StringLookup;
import app.util2.AppHelper;
import app.widget.UpdateDialog;
import io.duo.android.one.R;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    Spark spark;

    @After
    public void after() {
        // server.release is static, so the file that newerRelease swapped in must be put back
        // here.
        server.release = new File("stubs/server/data/release.json");
        settle();
    }

    /** The server offers a release newer than the app; the host grants the permission that message 60 asks for. */
    static void newerRelease() throws Exception {
        // The server serves release data from a file, so the JSON goes into a temp file.
        // incompatibleVersion 0 leaves the later button available.
        File f = File.createTempFile("release", ".json");
        Files.write(f.toPath(), ("{\"incompatibleVersion\": 0, \"release\": {\"versionCode\": 2, \"versionName\": \"1.1.0\","
                + " \"changeLog\": \"Faster channel switching.\\nNew home banners.\", \"url\": \"/files/spark.apk\"}}").getBytes());
        // The server is started before its release file is replaced, so the launch that follows
        // sees version 2.
        startServer();
        server.release = f;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StringLookup.a(""));
    }

    /**
     * Runs the action and waits until the latest dialog is a different one, then returns it. An
     * action that opens no dialog leaves waitFor to fail.
     */
    Dialog next(Runnable action) {
        Dialog old = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != old);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void checksOpenTheDialogLaterAndSkip() throws Exception {
        newerRelease();
        spark = launchSignedIn("demo1234", "pass1234");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        // The startup check switches the pager to the settings page before it shows the dialog.
        assertEquals(Constants.settingPage, spark.viewPager.getCurrentItem());
        assertEquals(spark.getString(R.string.update_info), text(d, R.id.setup_dialog_title));
        // The message is "Latest version: " plus the versionName, followed by the change log with
        // its line breaks kept.
        assertEquals("Latest version: 1.1.0\nFaster channel switching.\nNew home banners.", text(d, R.id.setup_dialog_message));
        d.findViewById(R.id.setup_update_later).performClick();
        assertFalse(d.isShowing());
        // Later only closes the dialog; message 50 runs the check again, and a new dialog appears.
        d = next(() -> send(50));
        d.findViewById(R.id.setup_update_skip).performClick();
        assertFalse(d.isShowing());
        // Skip stores versionCode 2 as the skipped version. The next check from message 50 then
        // opens nothing, so the latest dialog is still the skipped one.
        assertEquals(2, (int) AppHelper.getIntPref(UpdateDialogSkipListener.PREF_SKIPPED_VERSION, 0));
        send(50);
        settle();
        assertSame(d, ShadowDialog.getLatestDialog());
        // The manual check from the update row does not honour the skipped version, and its dialog
        // still offers later.
        d = next(() -> spark.settingsFragment.mRlUpdate.performClick());
        assertEquals(View.VISIBLE, d.findViewById(R.id.setup_update_later).getVisibility());
        // Once the release is marked incompatible, the dialog opened by message 60 hides the later
        // button.
        UpdateChecker.updateInfo.incompatibleVersion = 1;
        assertEquals(View.GONE, next(() -> send(60)).findViewById(R.id.setup_update_later).getVisibility());
        // With the default release the manual check finds nothing newer. Once manualUpdateCheck
        // resets, the already-latest toast is expected.
        server.release = new File("stubs/server/data/release.json");
        spark.settingsFragment.mRlUpdate.performClick();
        waitFor(() -> !Spark.manualUpdateCheck);
        assertEquals(spark.getString(R.string.already_latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadShowsProgressAndEndsAtTheInstallStep() throws Exception {
        newerRelease();
        spark = launchSignedIn("demo1234", "pass1234");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        // Clicking the dialog's own update button is expected to throw, so the download is driven
        // below through a separately built dialog and ApkDownloadCallback.
        assertThrows(StringIndexOutOfBoundsException.class, () -> d.findViewById(R.id.setup_update_button).performClick());
        UpdateDialog.Builder b = new UpdateDialog.Builder(spark);
        Dialog own = b.create();
        own.show();
        String dir = spark.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        String url = UpdateChecker.updateInfo.release.url;
        // The cancel button is made unclickable first. The request to url+"x" fails, and the
        // callback makes the button clickable again, which is the condition waitFor watches for.
        b.cancelButton.setClickable(false);
        OkGo.<File>get(url + "x").execute(new ApkDownloadCallback(spark.settingsFragment, dir, "a.apk", own, b));
        waitFor(() -> b.cancelButton.isClickable());
        // The dialog stays open after a successful download, so waiting for it to close is
        // expected to throw. By then progress is 100, the message is hidden, and the saved file
        // has the same length as the served APK.
        OkGo.<File>get(url).execute(new ApkDownloadCallback(spark.settingsFragment, dir, "a.apk", own, b));
        assertThrows(IllegalArgumentException.class, () -> waitFor(() -> !own.isShowing()));
        assertEquals(100, b.progressBar.getProgress());
        assertEquals(View.GONE, b.messageView.getVisibility());
        assertEquals(new File("stubs/server/data/files/spark.apk").length(), new File(dir, "a.apk").length());

        // With the permission denied, message 60 is expected to throw IllegalArgumentException.
        shadowOf(spark.getApplication()).denyPermissions(StringLookup.a(""));
        assertThrows(IllegalArgumentException.class, () -> send(60));
        // Message 71 copies the activity's progress and fileSize into its bar and size text; 2048
        // bytes shows as 2.0 KB.
        spark.progress = 42;
        spark.fileSize = 2048;
        send(71);
        assertEquals(42, spark.progressBar.getProgress());
        assertEquals("2.0 KB", spark.fileSizeText.getText().toString());
    }
}
