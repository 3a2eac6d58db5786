/*
 * Robolectric tests of the home banner page. The first test feeds it a hand-built sign-in answer
 * whose server path is bad, then checks the placeholder banner and the effect of message 140. The
 * second test signs in and steps through the banners with remote keys, checking the account line
 * and where Enter and clicks lead. settle() runs after every test.
 */
package app.calnofen;

import static org.junit.Assert.*;
import static org.welbenix.android.TestSupport.*;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welbenix.android.AppConfig;
import org.welbenix.android.Constants;
import org.welbenix.android.Spark;
import org.welbenix.android.beans.AuthInfo;

import app.data.AuthSession;
import app.util2.AppHelper;
import io.duo.android.one.R;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    HomeBannerFragment home;
    Spark spark;

    @After
    public void after() {
        settle();
    }

    String text(int id) {
        return ((TextView) home.rootView.findViewById(id)).getText().toString();
    }

    /** Back to the home page, focus on the banner. */
    void focusBanner() {
        spark.homeTab.requestFocus();
        home.banner.requestFocus();
    }

    @Test
    public void placeholderStaysOnFailureUntil140HidesTheLoadingText() throws Exception {
        home = launch().homeFragment;
        // serverUrl points at a path with no API, so loading the banners fails and only the
        // placeholder remains.
        AuthSession.authInfo = new AuthInfo();
        AuthSession.authInfo.values = Collections.singletonMap("serverUrl", AppConfig.serverUrl + "/api/none");
        AuthSession.authInfo.user = new AuthInfo.UserBean();
        AuthSession.authInfo.user.user_name = "tv1";
        home.refreshUserInfo();
        assertEquals("tv1", text(R.id.home_username));
        // After login type 2 is stored, loadBanners blanks the user name line that refreshUserInfo
        // has just filled.
        AppHelper.putIntPref(Constants.PREF_LOGIN_TYPE, 2);
        home.loadBanners();
        assertEquals("", text(R.id.home_username));
        settle();
        // After the failed load the adapter holds a single item. The loading text is still shown,
        // and the banner is not yet focusable in touch mode.
        assertTrue(home.banner.getAdapter() instanceof HomeBannerAdapter);
        assertEquals(1, home.banner.getRealCount());
        assertTrue(home.rootView.findViewById(R.id.home_loading_text).isShown());
        assertFalse(home.banner.isFocusableInTouchMode());
        // Message 140 hides the loading text and makes the banner focusable in touch mode.
        send(140);
        assertEquals(View.GONE, home.rootView.findViewById(R.id.home_loading_text).getVisibility());
        assertTrue(home.banner.isFocusableInTouchMode());
    }

    @Test
    public void bannersAccountLineKeysAndTags() throws Exception {
        // This account has no expiry, so the expire line shows the no-limit string.
        spark = launchSignedIn("forever1", "pass1234");
        home = spark.homeFragment;
        // Banners arrive asynchronously; waitFor polls until both are in.
        waitFor(() -> home.banner.getRealCount() == 2);
        assertEquals("forever1", text(R.id.home_username));
        assertEquals(spark.getString(R.string.nolimit), text(R.id.home_expire));
        assertEquals("Live football tonight", text(R.id.home_banner_title));
        home.banner.requestFocus();
        press(spark, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> text(R.id.home_banner_title).equals("New comedies"));
        press(spark, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, home.banner.getCurrentItem());
        // Enter on the second banner moves focus to the VOD tab and leaves message 131 queued on
        // the main handler.
        press(spark, KeyEvent.KEYCODE_ENTER);
        assertTrue(spark.vodTab.isFocused());
        assertTrue(Spark.mainHandler.hasMessages(131));
        settle();
        focusBanner();
        // Left steps back to the first banner. Its Enter focuses the live tab and selects group
        // row 2.
        press(spark, KeyEvent.KEYCODE_DPAD_LEFT);
        waitFor(() -> text(R.id.home_banner_title).equals("Live football tonight"));
        press(spark, KeyEvent.KEYCODE_ENTER);
        assertTrue(spark.liveTab.isFocused());
        waitFor(() -> spark.calnoFenFragment.groupListView.getSelectedItemPosition() == 2);
        focusBanner();
        // On the first banner, Left leaves the banner for the home tab instead of paging.
        press(spark, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(spark.homeTab.isFocused());
        // A click on the banner leads to the live tab, as Enter does on this banner.
        home.banner.performClick();
        idle();
        assertTrue(spark.liveTab.isFocused());
    }
}
