/*
 * Drives the settings page of a signed-in app under Robolectric by clicking rows and dialogs, then
 * checks both the labels shown and the static state they change. open() must run first in each
 * test because it sets both fields. Calling it again relaunches the app, which is how the tests
 * show that a choice was stored rather than only held in memory. after() puts the static lock
 * password back and settles pending work, so later tests start from the same state.
 */
package app.calnofen;

import static org.junit.Assert.*;
import static org.welbenix.android.TestSupport.*;

import android.app.Dialog;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welbenix.android.AppConfig;
import org.welbenix.android.AppInfo;
import org.welbenix.android.Constants;
import org.welbenix.android.Spark;

import app.data.CacheStore;
import app.data.ChannelCache;
import app.data.ChannelData;
import app.lang.SpkAppLang;
import app.util.LogFiles;
import app.util2.AppHelper;
import io.duo.android.one.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by open() and replaced on each relaunch; null until open() runs.
     */
    Spark spark;
    SettingsFragment s;

    @After
    public void after() {
        // AppConfig.lockPassword is static and outlives the test instance, so the value changed by
        // the lock test is restored here; that test expects the stored value to start at 8888.
        AppConfig.lockPassword = "8888";
        settle();
    }

    /**
     * Each call launches a fresh signed-in session, so any fragment reference taken before it is
     * stale.
     */
    void open() throws Exception {
        spark = launchSignedIn("demo1234", "pass1234");
        s = spark.settingsFragment;
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    /**
     * Returns the latest dialog Robolectric recorded, which is the one this click opened only if
     * the click opened one at all.
     */
    static Dialog click(View v) {
        v.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowsChangeAndAreStored() throws Exception {
        open();
        // These are the defaults on a first launch; each row click below toggles one of them.
        assertEquals("Off", text(s.mTvAutoStart));
        assertEquals("Vertical", text(s.mTvVodGroup));
        assertEquals("System player", text(s.mTvPlayer));
        // One click flips each row: autostart goes from Off to On, and the player goes from system
        // to app, so playerType becomes 1 and an app playback engine now exists.
        s.mRlAutoStart.performClick();
        s.mRlPlayer.performClick();
        assertEquals(1, Spark.playerType);
        assertNotNull(Spark.playbackEngine);
        s.mRlLang.performClick();
        // The language row announces a restart through a toast instead of relabelling the page at
        // once.
        assertEquals(spark.getString(R.string.setting_app_restart, ""), ShadowToast.getTextOfLatestToast());
        assertEquals(new Locale(""), SpkAppLang.getInstance().store.getLocale());
        s.mRlVodGroup.performClick();
        assertEquals("Horizontal", text(s.mTvVodGroup));
        // The relaunch reads the rows back from storage, so the toggled labels must appear here,
        // not the defaults.
        open();
        assertEquals("On", text(s.mTvAutoStart));
        assertEquals("Horizontal", text(s.mTvVodGroup));
        assertEquals("App player", text(s.mTvPlayer));
        // The update row joins the current-version string and the version name directly, with
        // nothing between them.
        assertEquals(spark.getString(R.string.current_version) + AppInfo.versionName, text(s.mTvUpdate));
    }

    @Test
    public void changeLockChecksOldAndNewPassword() throws Exception {
        open();
        // The dialog has a single error view, which is rewritten on each rejected submit.
        Dialog d = click(s.option_password);
        TextView error = d.findViewById(R.id.error);
        ((EditText) d.findViewById(R.id.old_password)).setText("1111");
        ((EditText) d.findViewById(R.id.new_password)).setText("4321");
        // Old password 1111 does not match the stored 8888, so the wrong-password message appears.
        d.findViewById(R.id.positiveButton).performClick();
        assertEquals(spark.getString(R.string.setup_wrong_password), text(error));
        ((EditText) d.findViewById(R.id.old_password)).setText("8888");
        ((EditText) d.findViewById(R.id.new_password)).setText(" ");
        // A new password of a single space counts as empty, and the dialog stays open so the user
        // can retry.
        d.findViewById(R.id.positiveButton).performClick();
        assertEquals(spark.getString(R.string.setup_empty_password), text(error));
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.new_password)).setText("4321");
        // With old password 8888 and new password 4321 the change succeeds: the dialog closes and
        // the static password becomes 4321.
        d.findViewById(R.id.positiveButton).performClick();
        assertFalse(d.isShowing());
        assertEquals("4321", AppConfig.lockPassword);
        // Overwriting the static value and then relaunching shows that 4321 was persisted and
        // reloaded at start.
        AppConfig.lockPassword = "8888";
        open();
        assertEquals("4321", AppConfig.lockPassword);
        d = click(s.option_password);
        d.findViewById(R.id.negativeButton).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void clearDataAboutLogoutSystemInfoAndKeys() throws Exception {
        open();
        // The channel list must be loaded first; otherwise the null checks after clearing would
        // pass without proving anything.
        waitFor(() -> ChannelCache.channelList != null);
        // Clear data drops the channel list, the groups and the large cache, but the small-cache
        // file under disk/ must still exist afterwards.
        s.mRlClearData.performClick();
        assertNull(ChannelCache.channelList);
        assertNull(ChannelData.groups);
        assertTrue(CacheStore.largeCache.isEmpty());
        assertTrue(new File(spark.getCacheDir(), "disk/" + CacheStore.smallCacheKey).isFile());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        Dialog d = click(s.mRlAboutUs);
        assertEquals(spark.getString(R.string.about_us_text), text(d.findViewById(R.id.setup_dialog_message)));
        d.findViewById(R.id.setup_dialog_close).performClick();
        assertFalse(d.isShowing());

        // System info is the brand, model and release concatenated with no separators.
        assertEquals(Build.BRAND + Build.MODEL + Build.VERSION.RELEASE, text(s.mFragView.findViewById(R.id.system_info_txt)));
        int toasts = ShadowToast.shownToastCount();
        // The first four clicks show no toast. The fifth shows exactly one and leaves one
        // non-empty log file, so the row counts clicks before it acts.
        for (int i = 0; i < 4; i++) s.mRlSystemInfo.performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        s.mRlSystemInfo.performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        File[] logs = new File(spark.getFilesDir(), LogFiles.logSubDir).listFiles();
        assertTrue(logs.length == 1 && logs[0].length() > 0);

        // onKey consumes UP on the first row and DOWN on the logout row, which keeps focus inside
        // the list at both ends.
        assertTrue(s.onKey(s.mRlAutoStart, KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(s.onKey(s.now_logout, KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN)));
        // LEFT moves focus out to the settings tab. BACK, sent while another tab has focus, brings
        // focus back to the settings tab and checks it once the looper is idle.
        s.onKey(s.mRlPlayer, KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(spark.settingsTab.isFocused());
        spark.homeTab.requestFocus();
        s.onKey(s.mRlPlayer, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(spark.settingsTab.isFocused() && spark.settingsTab.isChecked());

        // Cancelling the logout dialog keeps login type 1, the value an account sign-in stores.
        d = click(s.now_logout);
        d.findViewById(R.id.setup_dialog_negative).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, (int) AppHelper.getIntPref(Constants.PREF_LOGIN_TYPE, 0));
        // Logout runs twice, first with the system player and then after a relaunch with the app
        // player. Both paths must reset the login type to 0, show the user page and focus the
        // username field.
        for (int player = 0; player < 2; player++) {
            if (player == 1) {
                open();
                chooseAppPlayer(spark);
            }
            s.now_logout.requestFocus();
            press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
            ShadowDialog.getLatestDialog().findViewById(R.id.setup_dialog_positive).performClick();
            idle();
            assertEquals(0, (int) AppHelper.getIntPref(Constants.PREF_LOGIN_TYPE, 0));
            assertEquals(Constants.userPage, spark.viewPager.getCurrentItem());
            assertTrue(spark.accountFragment.loginFragment.usernameInput.isFocused());
        }
    }
}
