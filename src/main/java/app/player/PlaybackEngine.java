/*
 * Wraps one MediaPlayer behind ExoPlayer-style calls. prepare sets a data source and calls
 * prepareAsync, and the MediaPlayer callbacks replace playbackInfo with READY, ENDED, or IDLE plus
 * an error. A seek or play request made before READY is kept in startPosition and playWhenReady,
 * and onPrepared applies it. The surface is attached at prepare time or when the holder reports it
 * created.
 */
package app.player;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** The app's own player: plays an address with MediaPlayer into the given SurfaceView; states as ExoPlayer's. */
public class PlaybackEngine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, SurfaceHolder.Callback {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    /** What the MediaPlayer last reported. */
    public static class PlaybackInfo {
        public final int playbackState;
        public final Exception playbackError;

        PlaybackInfo(int playbackState, Exception playbackError) {
            this.playbackState = playbackState;
            this.playbackError = playbackError;
        }
    }

    /** The MediaPlayer in use and its state. */
    public static class Player {
        public MediaPlayer mediaPlayer;
        /**
         * Starts IDLE with no error; each change replaces the object rather than altering it.
         */
        public PlaybackInfo playbackInfo = new PlaybackInfo(STATE_IDLE, null);
    }

    public final Player player = new Player();
    /** The address being played. */
    public String mediaSource;
    public boolean playWhenReady;
    final Looper looper = Looper.myLooper();
    SurfaceHolder surfaceHolder;
    /**
     * Position in ms to seek to once prepared; also what getCurrentPosition returns outside READY
     * and ENDED.
     */
    long startPosition;

    /** Plays into view's surface from now on. */
    public void setVideoSurfaceView(SurfaceView view) {
        surfaceHolder = view.getHolder();
        // The callback lets surfaceCreated attach a surface that does not exist yet.
        surfaceHolder.addCallback(this);
        if (player.mediaPlayer != null) {
            attachSurface();
        }
    }

    /** Plays into the surface once it exists; surfaceCreated does it otherwise. */
    void attachSurface() {
        // setDisplay needs a valid Surface; a holder whose surface is not created yet is skipped.
        if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            player.mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    /** Plays url from its start. */
    public void play(String url) {
        playWhenReady = true;
        prepare(url, true, true);
    }

    /** Opens source from its start or (a retry) the current or last sought position, on a new or reset MediaPlayer. */
    public void prepare(String source, boolean resetPosition, boolean resetState) {
        verifyThread();
        // Read before any reset, while the old player can still report: a retry after playing to
        // 42000 ms resumes at 42000.
        startPosition = resetPosition ? 0 : getCurrentPosition();
        mediaSource = source;
        // With resetState the old MediaPlayer is discarded; otherwise it is reset and reused,
        // keeping its listeners.
        if (resetState && player.mediaPlayer != null) {
            player.mediaPlayer.release();
            player.mediaPlayer = null;
        }
        if (player.mediaPlayer == null) {
            player.mediaPlayer = new MediaPlayer();
            player.mediaPlayer.setOnPreparedListener(this);
            player.mediaPlayer.setOnErrorListener(this);
            player.mediaPlayer.setOnCompletionListener(this);
        } else {
            player.mediaPlayer.reset();
        }
        player.playbackInfo = new PlaybackInfo(STATE_BUFFERING, null);
        try {
            player.mediaPlayer.setDataSource(source);
            attachSurface();
            // Returns at once; onPrepared or onError arrives later.
            player.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure here ends in IDLE with the exception, and no callback follows.
            player.playbackInfo = new PlaybackInfo(STATE_IDLE, e);
        }
    }

    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        // Before READY only the flag changes, and onPrepared reads it; after ENDED, start is not
        // called.
        if (getPlaybackState() == STATE_READY) {
            if (play) {
                player.mediaPlayer.start();
            } else {
                player.mediaPlayer.pause();
            }
        }
    }

    /** The player may only be used on the thread that created it. */
    public void verifyThread() {
        // Only prepare calls this check.
        if (Looper.myLooper() != looper) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    public int getPlaybackState() {
        return player.playbackInfo.playbackState;
    }

    public long getCurrentPosition() {
        int state = getPlaybackState();
        // In BUFFERING or IDLE the stored startPosition is returned: 0 after play, or a pending
        // seek's value.
        if (state == STATE_READY || state == STATE_ENDED) {
            return player.mediaPlayer.getCurrentPosition();
        }
        return startPosition;
    }

    public void seekTo(long positionMs) {
        // Stored even while buffering, so onPrepared applies it; the int cast caps positions at
        // 2147483647 ms, about 24.8 days.
        startPosition = positionMs;
        int state = getPlaybackState();
        if (state == STATE_READY || state == STATE_ENDED) {
            player.mediaPlayer.seekTo((int) positionMs);
        }
    }

    /** Stops and frees the MediaPlayer. */
    public void release() {
        if (player.mediaPlayer != null) {
            player.mediaPlayer.release();
            player.mediaPlayer = null;
        }
        player.playbackInfo = new PlaybackInfo(STATE_IDLE, null);
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.playbackInfo = new PlaybackInfo(STATE_READY, null);
        if (startPosition > 0) {
            mp.seekTo((int) startPosition);
        }
        if (playWhenReady) {
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        player.playbackInfo = new PlaybackInfo(STATE_IDLE,
                new Exception("MediaPlayer error " + what + ", " + extra));
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // ENDED keeps the MediaPlayer, so getCurrentPosition and seekTo still reach it.
        player.playbackInfo = new PlaybackInfo(STATE_ENDED, null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player.mediaPlayer != null) {
            player.mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player.mediaPlayer != null) {
            // Detaches from the destroyed surface; surfaceCreated attaches the next one.
            player.mediaPlayer.setDisplay(null);
        }
    }
}
