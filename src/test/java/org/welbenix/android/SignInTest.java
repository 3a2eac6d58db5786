package org.welbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welbenix.android.TestSupport.launch;
import static org.welbenix.android.TestSupport.launchSignedIn;
import static org.welbenix.android.TestSupport.waitFor;

import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.data.AuthSession;
import app.login.LoginFragment;
import app.login.LoginSuccessFragment;
import app.util2.AppHelper;
import io.duo.android.one.R;

/** Issue 2: start, sign-in by account or device id, stored sign-in, logout, tab focus. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @After
    public void settle() {
        TestSupport.settle();
    }

    static int loginState() {
        return AppHelper.getIntPref(Constants.PREF_LOGIN_STATE, -65535);
    }

    /** Opens the form and submits account and password as typed. */
    static void submit(Spark spark, String account, String password) {
        LoginFragment login = spark.accountFragment.loginFragment;
        login.usernameLoginButton.performClick();
        login.usernameInput.setText(account);
        login.passwordInput.setText(password);
        login.submitButton.performClick();
        TestSupport.idle();
    }

    static String text(android.widget.TextView v) {
        return v.getText().toString();
    }

    @Test
    public void launchWithoutSignInShowsTheLoginForm() throws Exception {
        Spark spark = launch();
        waitFor(() -> spark.mainPanel.getVisibility() == View.VISIBLE);
        assertEquals(Constants.userPage, spark.viewPager.getCurrentItem());
        assertTrue(spark.userTab.isChecked());
        assertEquals(0, spark.accountFragment.viewPager.getCurrentItem());
        assertTrue(spark.accountFragment.loginFragment.usernameLoginLayout.isShown());
        assertEquals(View.GONE, spark.menuBar.getVisibility());
    }

    @Test
    public void blankOrShortInputShowsItsMessageAndSendsNothing() throws Exception {
        Spark spark = launch();
        submit(spark, "", "pass1234");
        assertEquals(spark.getString(R.string.username_cannot_blank), ShadowToast.getTextOfLatestToast());
        submit(spark, "abc", "pass1234");
        assertEquals(spark.getString(R.string.username_too_short, 4), ShadowToast.getTextOfLatestToast());
        submit(spark, "demo1234", "");
        assertEquals(spark.getString(R.string.password_cannot_blank), ShadowToast.getTextOfLatestToast());
        submit(spark, "demo1234", "abc");
        assertEquals(spark.getString(R.string.password_too_short, 4), ShadowToast.getTextOfLatestToast());
        assertEquals(0, (int) AppHelper.getIntPref(Constants.PREF_LOGIN_TYPE, 0));
        assertEquals("", AppHelper.getStringPref(Constants.PREF_ACCOUNT, ""));
        assertEquals(-65535, loginState());
    }

    @Test
    public void accountSignInShowsTheAccountAndTheMenu() throws Exception {
        Spark spark = launch();
        submit(spark, "demo1234", "pass1234");
        assertEquals(1, (int) AppHelper.getIntPref(Constants.PREF_LOGIN_TYPE, 0));
        assertEquals("demo1234", AppHelper.getStringPref(Constants.PREF_ACCOUNT, ""));
        assertEquals("pass1234", AppHelper.getStringPref(Constants.PREF_PASSWORD, ""));
        waitFor(() -> spark.menuBar.getVisibility() == View.VISIBLE);
        assertEquals(0, loginState());
        LoginSuccessFragment info = spark.accountFragment.registerFragment;
        assertEquals("Spark TV", text(info.serviceNameView));
        assertEquals("Demo Reseller", text(info.resellerView));
        assertEquals("demo1234", text(info.usernameView));
        assertEquals(spark.getString(R.string.user_status_enabled), text(info.userStatusView));
        assertTrue(text(info.expireNoticeView).matches("Expires in (29|30) days"));
        assertEquals("+1 555 0100", text(info.phoneView));
        assertEquals("www.example.com", text(info.websiteView));
    }

    @Test
    public void accountWithoutExpiryShowsNoLimit() throws Exception {
        Spark spark = launchSignedIn("forever1", "pass1234");
        assertEquals(spark.getString(R.string.nolimit), text(spark.accountFragment.registerFragment.expireTimeView));
    }

    /** Signs in with account and password from the form and waits for the answer's message 10. */
    static LoginFragment failing(Spark spark, String account, String password, int code) {
        AppHelper.putIntPref(Constants.PREF_LOGIN_STATE, -65535);
        submit(spark, account, password);
        waitFor(() -> loginState() == code);
        TestSupport.idle();
        return spark.accountFragment.loginFragment;
    }

    @Test
    public void failedSignInShowsTheServersMessage() throws Exception {
        Spark spark = launch();
        LoginFragment login = failing(spark, "demo1234", "wrong-pw", -10);
        assertEquals(spark.getString(R.string.password_err), text(login.errorView));
        assertTrue(login.errorView.isShown());
        failing(spark, "nobody99", "pass1234", -11);
        assertEquals(spark.getString(R.string.no_such_accout_err), text(login.errorView));
        assertEquals(0, spark.accountFragment.viewPager.getCurrentItem());
        assertEquals(View.GONE, spark.menuBar.getVisibility());
    }

    @Test
    public void disabledOrExpiredOpensTheAccountInfoPage() throws Exception {
        Spark spark = launch();
        failing(spark, "expired1", "pass1234", -12);
        assertEquals(1, spark.accountFragment.viewPager.getCurrentItem());
        spark.accountFragment.viewPager.setCurrentItem(0);
        failing(spark, "disabled", "pass1234", -12);
        assertEquals(1, spark.accountFragment.viewPager.getCurrentItem());
        assertEquals(spark.getString(R.string.user_status_disabled),
                text(spark.accountFragment.registerFragment.userStatusView));
    }

    @Test
    public void unreachableServerShowsTheServerError() throws Exception {
        Spark spark = launch();
        AppConfig.serverUrl = "http://127.0.0.1:1";
        LoginFragment login = failing(spark, "demo1234", "pass1234", -1);
        assertEquals(spark.getString(R.string.server_err), text(login.errorView));
    }

    @Test
    public void deviceIdSignInHidesTheUserName() throws Exception {
        Spark spark = launch();
        Settings.Secure.putString(spark.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        spark.accountFragment.loginFragment.deviceLoginButton.performClick();
        waitFor(() -> spark.menuBar.getVisibility() == View.VISIBLE);
        assertEquals(2, (int) AppHelper.getIntPref(Constants.PREF_LOGIN_TYPE, 0));
        assertEquals("", text(spark.accountFragment.registerFragment.usernameView));
        assertEquals("Spark TV", text(spark.accountFragment.registerFragment.serviceNameView));
    }

    @Test
    public void secondLaunchSignsInWithoutTheForm() throws Exception {
        Spark spark = launchSignedIn("demo1234", "pass1234");
        assertEquals(0, loginState());
        assertFalse(spark.userTab.isChecked());
        assertEquals(1, spark.accountFragment.viewPager.getCurrentItem());
    }

    @Test
    public void logoutClearsTheSignInAndShowsTheForm() throws Exception {
        Spark spark = launchSignedIn("demo1234", "pass1234");
        spark.accountFragment.registerFragment.logoutButton.performClick();
        TestSupport.idle();
        assertEquals(0, (int) AppHelper.getIntPref(Constants.PREF_LOGIN_TYPE, 0));
        assertEquals(null, AuthSession.authInfo);
        assertEquals(Constants.userPage, spark.viewPager.getCurrentItem());
        assertEquals(0, spark.accountFragment.viewPager.getCurrentItem());
        assertTrue(spark.accountFragment.loginFragment.usernameLoginLayout.isShown());
    }

    @Test
    public void focusingATabShowsItsPage() throws Exception {
        Spark spark = launchSignedIn("demo1234", "pass1234");
        spark.homeTab.requestFocus();
        assertEquals(Constants.homePage, spark.viewPager.getCurrentItem());
        spark.settingsTab.requestFocus();
        assertEquals(Constants.settingPage, spark.viewPager.getCurrentItem());
        spark.appsTab.requestFocus();
        assertEquals(Constants.appsPage, spark.viewPager.getCurrentItem());
        spark.vodTab.requestFocus();
        assertEquals(Constants.vodPage, spark.viewPager.getCurrentItem());
        spark.liveTab.requestFocus();
        assertEquals(0, spark.viewPager.getCurrentItem());
        spark.userTab.requestFocus();
        assertEquals(Constants.userPage, spark.viewPager.getCurrentItem());
    }

    @Test
    public void contentTabsHandFocusToTheUserTabWhileSignedOut() throws Exception {
        Spark spark = launchSignedIn("demo1234", "pass1234");
        spark.logout();
        TestSupport.idle();
        for (View tab : new View[]{spark.liveTab, spark.vodTab, spark.playbackTab}) {
            spark.homeTab.requestFocus();
            tab.requestFocus();
            assertTrue(spark.userTab.isFocused());
            assertEquals(Constants.userPage, spark.viewPager.getCurrentItem());
        }
    }
}
