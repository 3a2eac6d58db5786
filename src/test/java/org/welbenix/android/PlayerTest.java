/*
 * Sends main-handler messages to a signed-in Spark activity and checks their effects on the system
 * VideoView, the app playback engine, the tvbus core and service, the tabs and number dialling.
 * send() packs what, arg1, a fixed arg2 of 4000 and a URL in a Bundle, then idles the looper so
 * each effect can be checked right away. Within a test, later messages rely on the player and URL
 * that earlier messages set.
 */
package org.welbenix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.welbenix.android.TestSupport.*;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.ChannelListAdapter;
import app.calnofen.VodFragment;
import app.data.AuthSession;
import app.util2.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @After
    public void after() {
        settle();
    }

    static void send(int what, int arg1, String url) {
        // arg2 is always 4000, which is the start position the first play is checked against.
        Message m = Message.obtain(Spark.mainHandler, what, arg1, 4000);
        Bundle b = new Bundle();
        b.putString("", url);
        m.setData(b);
        m.sendToTarget();
        idle();
    }

    @Test
    public void playsAndControlsOnEitherPlayer() throws Exception {
        Spark spark = launchSignedIn("demo1234", "pass1234");
        send(250, 0, "http://tv/a.ts");
        assertEquals("http://tv/a.ts", shadowOf(Spark.videoView).getVideoPath());
        assertEquals(4000, Spark.videoView.getCurrentPosition());
        // For message 93, arg1 is a seek in seconds: -10 clamps to 0 on the VideoView, and 3
        // becomes 3000 ms on the app engine.
        send(93, -10, null);
        assertEquals(0, Spark.videoView.getCurrentPosition());
        // Message 84 replays the current URL from arg2, which brings the position back to 4000.
        send(84, 0, null);
        assertEquals(4000, Spark.videoView.getCurrentPosition());
        send(270, 0, "http://tv/b.ts");
        assertEquals("http://tv/b.ts", spark.currentUrl);
        spark.controlPanel.setVisibility(View.VISIBLE);
        send(94, 0, null);
        assertEquals(View.GONE, spark.controlPanel.getVisibility());
        send(100, 0, null);
        assertEquals(View.INVISIBLE, spark.mainPanel.getVisibility());
        send(101, 0, null);
        assertTrue(spark.mainPanel.isShown());
        // After message 201 switches to the app engine, the VideoView is hidden and the engine
        // takes over the last URL; message 83 clears its source.
        AppHelper.putIntPref("", 1);
        send(201, 0, null);
        assertEquals("app engine (MediaPlayer)", Spark.playerInfo());
        assertEquals(View.GONE, Spark.videoView.getVisibility());
        assertEquals("http://tv/b.ts", Spark.playbackEngine.mediaSource);
        send(93, 3, null);
        assertEquals(3000, Spark.playbackEngine.getCurrentPosition());
        send(83, 0, null);
        assertNull(Spark.playbackEngine.mediaSource);
    }

    @Test
    public void engineStartsWithTheServiceAndHandsOnItsAddress() throws Exception {
        Spark spark = launchSignedIn("demo1234", "pass1234");
        TVCore core = TVCore.getInstance();
        // At launch the core gets the engine-auth URL, the username, the data path and a
        // CoreListener, and the service start is recorded.
        assertEquals(AppConfig.serverUrl + "/api/engine-auth", core.authUrl);
        assertEquals("demo1234", core.username);
        assertTrue(core.options.containsValue(SpkApplication.getDataPath()));
        assertTrue(core.listener instanceof CoreListener);
        assertEquals(TVService.class.getName(),
                shadowOf(spark.getApplication()).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(TVService.class).create().startCommand(0, 1);
        spark.play("p2p://101", 0);
        idle();
        assertEquals("p2p://101", shadowOf(Spark.videoView).getVideoPath());
        // With no service in the auth info and no listener, message 15 neither sets a listener nor
        // starts the service again.
        AuthSession.authInfo.service = null;
        core.listener = null;
        send(15, 0, null);
        assertNull(core.listener);
        assertNull(shadowOf(spark.getApplication()).getNextStartedService());
    }

    /** Types the digits, then waits for the pause to end. */
    static void type(Spark spark, int... digits) {
        // Each key press queues the typed digit; once no message 202 is pending, the dial has
        // fired.
        for (int d : digits) press(spark, KeyEvent.KEYCODE_0 + d);
        waitFor(() -> !Spark.mainHandler.hasMessages(202));
        idle();
    }

    @Test
    public void digitsPlayTheChannelWithTheTypedNumberOnlyWhenSignedIn() throws Exception {
        type(launch(), 1);
        Spark spark = launchSignedIn("demo1234", "pass1234");
        // Typing 102 plays /live/301.ts, typing 39 leaves channel 301 playing, and typing 5
        // switches to /live/202.ts.
        type(spark, 1, 0, 2);
        assertTrue(spark.currentUrl.endsWith("/live/301.ts"));
        type(spark, 3, 9);
        assertTrue(spark.currentUrl.endsWith("/live/301.ts"));
        assertEquals(301, ChannelListAdapter.playingChid);
        type(spark, 5);
        assertTrue(spark.currentUrl.endsWith("/live/202.ts"));
        // After logout, typing a digit leaves currentUrl null.
        spark.logout();
        type(spark, 3);
        assertNull(spark.currentUrl);
    }

    @Test
    public void focusAndTheOtherMessages() throws Exception {
        Spark spark = launchSignedIn("demo1234", "pass1234");
        int[] codes = {105, 106, 111, 112, 113, 271};
        View[] tabs = {spark.vodTab, spark.favoriteTab, spark.liveTab, spark.playbackTab, spark.settingsTab, spark.homeTab};
        // Each code focuses the tab at the same index: 105 VOD, 106 favourites, 111 live, 112
        // playback, 113 settings and 271 home.
        for (int i = 0; i < codes.length; i++) {
            send(codes[i], 0, null);
            assertTrue(tabs[i].isFocused());
        }
        send(96, 0, null);
        assertTrue(VodFragment.searchVisible);
        send(107, 0, null);
        assertTrue(spark.vodFragment.searchEditText.isFocused());
        // After these messages the auth info is expected to be null; message 1000 then finishes
        // the activity.
        for (int code : new int[]{12, 72, 97, 98, 260, 300, 11, 9990}) {
            send(code, 0, null);
        }
        assertNull(AuthSession.authInfo);
        send(1000, 0, null);
        assertTrue(spark.isFinishing());
    }
}
