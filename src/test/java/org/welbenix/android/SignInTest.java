/*
 * Covers signing in with an account, with the device id and from stored credentials, and where
 * pages and focus go before and after each. submit() fills the username form and presses CENTER on
 * the submit button. When given a result code, it waits until the stored login state equals that
 * code. pref() defaults to -65535, so tests can tell an unset preference from 0. Server answers
 * come from the stub server that the shared helpers start.
 */
package org.welbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welbenix.android.TestSupport.*;

import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.data.AuthSession;
import app.login.LoginFragment;
import app.login.LoginSuccessFragment;
import app.util2.AppHelper;
import io.duo.android.one.R;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @After
    public void after() {
        settle();
    }

    /**
     * -65535 marks an unset value; the codes seen in these tests are 0, 1, 2 and the negative
     * results.
     */
    static int pref(String key) {
        return AppHelper.getIntPref(key, -65535);
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    /** Types into the login form and submits; with code, waits for the server's answer. */
    static LoginFragment submit(Spark spark, String account, String password, int code) {
        // Resetting the state first means the wait below can only end on this submit's answer, not
        // on a leftover one.
        AppHelper.putIntPref(Constants.PREF_LOGIN_STATE, -65535);
        LoginFragment login = spark.accountFragment.loginFragment;
        // The form starts hidden behind its button; once it is open, later calls skip the press.
        if (!login.usernameLoginLayout.isShown()) {
            login.usernameLoginButton.requestFocus();
            press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        }
        login.usernameInput.setText(account);
        login.passwordInput.setText(password);
        login.submitButton.requestFocus();
        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        // A code of -65535 means no wait, which is used for inputs the form rejects before sending
        // any request.
        waitFor(() -> code == -65535 || pref(Constants.PREF_LOGIN_STATE) == code);
        idle();
        return login;
    }

    @Test
    public void firstLaunchOffersBothSignInsAndTheFormChecksItsInput() throws Exception {
        Spark spark = launch();
        LoginFragment login = spark.accountFragment.loginFragment;
        assertEquals(Constants.userPage, spark.viewPager.getCurrentItem());
        assertTrue(spark.userTab.isChecked());
        // A first launch shows the user page, with device sign-in focused and the username form
        // hidden.
        assertTrue(login.iconView.isShown() && login.deviceLoginButton.isFocused() && login.usernameLoginButton.isShown());
        assertFalse(login.usernameLoginLayout.isShown());
        press(spark, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(spark.userTab.isFocused());
        press(spark, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(login.usernameLoginButton.isFocused());
        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(login.usernameLoginLayout.isShown() && login.usernameInput.isFocused());
        // The menu bar stays invisible while the user is signed out.
        assertEquals(View.INVISIBLE, spark.menuBar.getVisibility());
        // Each pair breaks one rule, in order: blank username, username under 4 characters, blank
        // password, password under 4 characters. Each produces its own toast.
        String[][] inputs = {{"", "pass1234"}, {"abc", "pass1234"}, {"demo1234", ""}, {"demo1234", "abc"}};
        String[] toasts = {spark.getString(R.string.username_cannot_blank), spark.getString(R.string.username_too_short, 4),
                spark.getString(R.string.password_cannot_blank), spark.getString(R.string.password_too_short, 4)};
        for (int i = 0; i < 4; i++) {
            submit(spark, inputs[i][0], inputs[i][1], -65535);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected inputs reached the server, so both preferences still hold the unset
        // default.
        assertEquals(-65535, pref(Constants.PREF_LOGIN_TYPE));
        assertEquals(-65535, pref(Constants.PREF_LOGIN_STATE));
    }

    @Test
    public void accountSignInShowsTheAccountAndTheMenu() throws Exception {
        Spark spark = launch();
        submit(spark, "demo1234", "pass1234", 0);
        settle();
        // Account sign-in moves to the home page, stores type 1 and the password, and shows the
        // menu bar.
        assertEquals(Constants.homePage, spark.viewPager.getCurrentItem());
        assertTrue(spark.homeTab.isFocused());
        assertFalse(spark.homeFragment.rootView.findViewById(R.id.home_loading_text).isShown());
        assertEquals(1, pref(Constants.PREF_LOGIN_TYPE));
        assertEquals("pass1234", AppHelper.getStringPref(Constants.PREF_PASSWORD, ""));
        assertEquals(View.VISIBLE, spark.menuBar.getVisibility());
        LoginSuccessFragment info = spark.accountFragment.loginSuccessFragment;
        assertEquals(1, spark.accountFragment.viewPager.getCurrentItem());
        // The account page shows six profile fields, joined here by newlines.
        assertEquals("Spark TV\nDemo Reseller\ndemo1234\nActive\n+1 555 0100\nwww.example.com",
                String.join("\n", text(info.serviceNameView), text(info.resellerView), text(info.usernameView),
                        text(info.userStatusView), text(info.phoneView), text(info.websiteView)));
        // Both 29 and 30 days are accepted for the expiry notice.
        assertTrue(text(info.expireNoticeView).matches("Expires in (29|30) days"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void failedSignInShowsTheServersMessage() throws Exception {
        Spark spark = launch();
        // Result -10 shows the wrong-password message and -11 shows no such account. Pointing
        // serverUrl at port 1 gives -1 and the server error.
        LoginFragment login = submit(spark, "demo1234", "wrong-pw", -10);
        assertEquals(spark.getString(R.string.password_err), text(login.errorView));
        assertTrue(login.errorView.isShown());
        submit(spark, "nobody99", "pass1234", -11);
        assertEquals(spark.getString(R.string.no_such_accout_err), text(login.errorView));
        assertEquals(View.INVISIBLE, spark.menuBar.getVisibility());
        AppConfig.serverUrl = "http://127.0.0.1:1";
        submit(spark, "demo1234", "pass1234", -1);
        assertEquals(spark.getString(R.string.server_err), text(login.errorView));
        // startServer runs again before the next submit, because serverUrl was changed above.
        startServer();
        // -12 still opens the account page, showing status Disabled with focus on logout.
        submit(spark, "disabled", "pass1234", -12);
        assertEquals(1, spark.accountFragment.viewPager.getCurrentItem());
        assertEquals("Disabled", text(spark.accountFragment.loginSuccessFragment.userStatusView));
        assertTrue(spark.accountFragment.loginSuccessFragment.logoutButton.isFocused());
    }

    @Test
    public void anExpiredAccountsLogOutStaysWithinReachOfTheAccountTab() throws Exception {
        Spark spark = launch();
        LoginFragment login = submit(spark, "expired1", "pass1234", -12);
        View logout = spark.accountFragment.loginSuccessFragment.logoutButton;
        assertTrue(logout.isFocused());
        // LEFT and RIGHT move between the user tab and the logout button, so an expired account
        // can still reach logout. CENTER there returns to the username form.
        press(spark, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(spark.userTab.isFocused());
        press(spark, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(logout.isFocused());
        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Constants.userPage, spark.viewPager.getCurrentItem());
        assertTrue(login.usernameLoginLayout.isShown() && login.usernameInput.isFocused());
    }

    @Test
    public void deviceIdSignInHidesTheUserName() throws Exception {
        Spark spark = launch();
        // With an Android id set, CENTER on the focused device button signs in with type 2, and
        // the username stays blank.
        Settings.Secure.putString(spark.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> spark.menuBar.getVisibility() == View.VISIBLE);
        assertEquals(2, pref(Constants.PREF_LOGIN_TYPE));
        assertEquals("", text(spark.accountFragment.loginSuccessFragment.usernameView));
        assertEquals("Spark TV", text(spark.accountFragment.loginSuccessFragment.serviceNameView));
    }

    @Test
    public void storedSignInNeedsNoFormAndLogoutForgetsIt() throws Exception {
        // Stored credentials skip the form; this account's expiry shows the no-limit string.
        Spark spark = launchSignedIn("forever1", "pass1234");
        assertFalse(spark.userTab.isChecked());
        assertEquals(spark.getString(R.string.nolimit), text(spark.accountFragment.loginSuccessFragment.expireTimeView));
        spark.accountFragment.loginSuccessFragment.logoutButton.requestFocus();
        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        // Logout stores type 0, drops the auth info and focuses the username field on the user
        // page.
        assertEquals(0, pref(Constants.PREF_LOGIN_TYPE));
        assertEquals(null, AuthSession.authInfo);
        assertEquals(Constants.userPage, spark.viewPager.getCurrentItem());
        assertTrue(spark.accountFragment.loginFragment.usernameInput.isFocused());
    }

    @Test
    public void focusingATabShowsItsPageOrTheUserTabWhenSignedOut() throws Exception {
        Spark spark = launchSignedIn("demo1234", "pass1234");
        View[] tabs = {spark.homeTab, spark.settingsTab, spark.appsTab, spark.vodTab, spark.liveTab, spark.userTab};
        // The live tab maps to page 0.
        int[] pages = {Constants.homePage, Constants.settingPage, Constants.appsPage, Constants.vodPage, 0, Constants.userPage};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].requestFocus();
            assertEquals(pages[i], spark.viewPager.getCurrentItem());
        }
        spark.logout();
        idle();
        // Focus goes back to home before each tab, so every requestFocus is a fresh change; while
        // signed out, each of these tabs sends focus to the user tab.
        for (View tab : new View[]{spark.liveTab, spark.vodTab, spark.playbackTab}) {
            spark.homeTab.requestFocus();
            tab.requestFocus();
            assertTrue(spark.userTab.isFocused());
        }
    }
}
