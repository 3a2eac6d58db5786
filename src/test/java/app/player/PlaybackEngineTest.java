/*
 * Checks that the app's own playback engine, running on Robolectric's shadow MediaPlayer, plays a
 * stream from a start position and recovers after a player error. Media info for the URL is
 * registered first so the shadow player can prepare it. The preference write and message 201
 * switch to the app engine before play() is called.
 */
package app.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.welbenix.android.TestSupport.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.welbenix.android.Spark;

import app.util2.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class PlaybackEngineTest {
    @After
    public void after() {
        settle();
    }

    @Test
    public void playsAndPreparesAgainAfterAnError() throws Exception {
        Spark spark = launchSignedIn("demo1234", "pass1234");
        String url = "http://tv/e.ts";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppHelper.putIntPref("", 1);
        send(201);
        spark.play(url, 5000);
        idle();
        PlaybackEngine e = Spark.playbackEngine;
        assertTrue(e.player.mediaPlayer.isPlaying());
        assertEquals(5000, e.getCurrentPosition());
        // The error moves the engine to idle and records playbackError. Message 84 prepares again,
        // clears the error and resumes from the same 5000 ms.
        shadowOf(e.player.mediaPlayer).invokeErrorListener(1, -1004);
        assertEquals(PlaybackEngine.STATE_IDLE, e.getPlaybackState());
        assertNotNull(e.player.playbackInfo.playbackError);
        send(84);
        assertTrue(e.player.mediaPlayer.isPlaying());
        assertNull(e.player.playbackInfo.playbackError);
        assertEquals(5000, e.getCurrentPosition());
    }
}
