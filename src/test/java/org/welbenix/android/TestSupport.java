package org.welbenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.tvbus.engine.TVCore;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;

import app.data.AuthSession;
import app.data.ChannelCache;
import app.data.ChannelData;
import app.util2.AppHelper;
import server.StubServer;

/** Runs the server stand-in in-process, launches Spark under Robolectric and lets the main looper run. */
public class TestSupport {
    /**
     * 0 means the server has not started yet. Both fields are static, so one server serves every
     * test in this JVM.
     */
    static int port;
    public static StubServer server;

    /** Starts the server stand-in once on a free localhost port and points the app at it. */
    public static void startServer() throws Exception {
        if (port == 0) {
            server = new StubServer();
            // Port 0 lets the system pick a free port; the port actually bound is returned.
            port = server.start(0);
        }
        // This is set on every call, so each launch points at the server even if a test changed
        // the address.
        AppConfig.serverUrl = "http://127.0.0.1:" + port;
    }

    /** Launches Spark afresh (the static state of an earlier launch cleared) and lets it start. */
    public static Spark launch() throws Exception {
        startServer();
        // Static fields outlive an activity and stay set between tests. They are cleared here so
        // that no sign-in, cache or flag carries over from an earlier launch.
        AuthSession.authInfo = null;
        ChannelCache.clear();
        ChannelData.clear();
        Spark.liveReady = Spark.vodLoaded = Spark.contentLoaded = Spark.adult = Spark.manualUpdateCheck = false;
        Spark.vodLoader = null;
        app.calnofen.VodFragment.searchVisible = false;
        TVCore.getInstance().running = false;
        // setup() runs create, start and resume; windowFocusChanged(true) also gives the window
        // focus.
        Spark spark = Robolectric.buildActivity(Spark.class).setup().windowFocusChanged(true).get();
        idle();
        return spark;
    }

    /** Launches with a stored account sign-in and waits until the start work is done. */
    public static Spark launchSignedIn(String account, String password) throws Exception {
        // The sign-in is stored before launch() so that it is there when Spark starts.
        AppHelper.putIntPref(Constants.PREF_LOGIN_TYPE, 1);
        AppHelper.putStringPref(Constants.PREF_ACCOUNT, account);
        AppHelper.putStringPref(Constants.PREF_PASSWORD, password);
        Spark spark = launch();
        waitFor(() -> spark.menuBar.getVisibility() == View.VISIBLE);
        // The menu bar can show before every start request has finished.
        settle();
        return spark;
    }

    /** Waits until no request is in flight and nothing is due on the main looper (call after each test too). */
    public static void settle() {
        Dispatcher d = OkGo.getInstance().client.dispatcher();
        // OkHttp takes a call off the running count only after its callback returns, and that
        // callback has already posted to the main looper. So a zero count with an idle looper
        // means no answer is still on its way.
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run (its clock too) until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        // The deadline uses wall time, because idleFor moves the looper's clock on 10 ms each
        // round.
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            // Runs whatever comes due in the next 10 ms of looper time, so delayed posts fire
            // without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // Gives OkHttp and server threads real time to progress.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews under v, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Unlike shown(), this does not check the visible rect. It still descends into hidden
        // groups, but their children then fail isShown().
        if (v.isShown() && v instanceof TextView && ((TextView) v).length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Presses a remote key: down and up through Spark's window. */
    public static void press(Spark spark, int keyCode) {
        // The key goes through the window's full dispatch, so it reaches whichever view holds
        // focus.
        android.view.ViewRootImpl root = spark.getWindow().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Runs what the key presses posted.
        idle();
    }

    /** Settings, Player row, CENTER: chooses the App player (player setting 1). */
    public static void chooseAppPlayer(Spark spark) {
        spark.settingsTab.requestFocus();
        spark.settingsFragment.mRlPlayer.requestFocus();
        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** Sends message what to SparkHandler and runs it. */
    public static void send(int what) {
        // sendEmptyMessage only queues the message; idle() runs it.
        Spark.mainHandler.sendEmptyMessage(what);
        idle();
    }
}
