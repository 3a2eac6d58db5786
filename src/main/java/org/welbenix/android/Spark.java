/*
 * Main activity. onCreate finds the views, builds six pages in a view pager in the order of
 * Constants' page indexes, wires the tab focus listeners and sets up a player. It then either
 * signs in with the stored login type or opens the account page. Much of the state is static and
 * shared with the rest of the app, above all mainHandler, which carries numbered messages back to
 * the main thread. playerType picks one of two players: videoView, or playbackEngine drawing on
 * engineSurface. With the engine, stopPlayer and initPlayer must be paired, since stopping
 * releases and clears it.
 */
package org.welbenix.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.tvbus.engine.TVCore;

import java.util.Arrays;
import java.util.List;

import app.adapter.ChannelListAdapter;
import app.adapter.EpgListAdapter;
import app.adapter.TabPagerAdapter;
import app.cache.EpgCache;
import app.calnofen.AppsFragment;
import app.calnofen.CalnoFenFragment;
import app.calnofen.HomeBannerFragment;
import app.calnofen.SettingsFragment;
import app.calnofen.UserTabFragment;
import app.calnofen.VodFragment;
import app.data.AuthSession;
import app.data.ChannelCache;
import app.data.VodLoader;
import app.focus.AppsFocusListener;
import app.focus.HistoryFocusListener;
import app.focus.HomeFocusListener;
import app.focus.MenuFocusListener;
import app.focus.SettingFocusListener;
import app.focus.StringLookup;
import app.focus.UserFocusListener;
import app.focus.VodFocusListener;
import app.player.PlaybackEngine;
import app.theme.ThemedContext;
import app.util.DiskCache;
import app.util2.AppHelper;
import io.duo.android.one.R;

import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.EpgBeans;
import org.welbenix.android.view.MyViewPager;

/** The main activity: the tabs on the left, the pages beside them, the player behind. */
public class Spark extends FragmentActivity {
    public static final String TAG = "Spark";

    /**
     * Set in onCreate on the main looper. Static helpers and other classes post to it, and
     * reloadPlayer reaches the activity through its spark field.
     */
    public static SparkHandler mainHandler;
    public static boolean liveReady;
    public static boolean vodLoaded;
    /**
     * Set by loadContent so that message 20 is sent only once until resetState clears it.
     */
    public static boolean contentLoaded;
    public static boolean manualUpdateCheck;
    /** restricted content unlocked */
    public static boolean adult;
    public static boolean touchMode;
    public static int focusIndex;
    public static int selGroupType;
    /** 0 the system player (videoView), else the app's engine */
    public static int playerType;
    /**
     * While it exists and runs, play hands addresses to it instead of to the players; CoreListener
     * posts the address the engine serves as message 81.
     */
    public static TVCore tvCore;
    public static VodLoader vodLoader;
    public static VideoView videoView;
    public static PlaybackEngine playbackEngine;
    /**
     * Created in onCreate over the "disk" folder of the cache directory.
     */
    public static DiskCache diskCache;
    public static Favorites favorites = new Favorites();
    /**
     * The last toast shown, kept so that showToast can cancel it before showing the next.
     */
    public static Toast toast;

    public AuthSession authSession;
    public MyViewPager viewPager;
    public View menuBar;
    public View mainPanel;
    public View infoPanel;
    public View controlPanel;
    public View loadingOverlay;
    public View downloadPanel;
    public SurfaceView engineSurface;
    public ImageView logoView;
    public TextView infoText;
    public RadioButton homeTab;
    public RadioButton liveTab;
    public RadioButton vodTab;
    public RadioButton playbackTab;
    public RadioButton favoriteTab;
    public RadioButton settingsTab;
    public RadioButton userTab;
    public RadioButton appsTab;

    public CalnoFenFragment calnoFenFragment;
    public HomeBannerFragment homeFragment;
    public VodFragment vodFragment;
    public SettingsFragment settingsFragment;
    public UserTabFragment accountFragment;
    public AppsFragment appsFragment;

    public ProgressBar progressBar;
    public TextView progressText;
    public TextView fileSizeText;
    public int progress;
    public long fileSize;

    /**
     * Set only when play goes straight to a player; configPlayer plays it again after a player
     * switch.
     */
    public String currentUrl;
    public long controlsHideTime;
    /**
     * In milliseconds; startPlayer seeks here only when it is above 0.
     */
    public int resumePosition;
    public int seekPending;
    /**
     * Index of the typed channel in ChannelCache.channelList, or -1 when no channel has that
     * number.
     */
    public int pendingChannelIndex;
    /** the channel number typed so far */
    public int typedNumber;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ThemedContext(newBase, 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null drops any saved state, so the pages are built fresh below rather than
        // restored.
        super.onCreate(null);
        // Read before any view exists, so every lock dialog compares against the saved password
        // when there is one.
        AppConfig.lockPassword = AppHelper.getStringPref(Constants.PREF_LOCK_PASSWORD, AppConfig.lockPassword);
        setContentView(R.layout.spark_main);
        // Created before the posted sign-in runnable, which sends messages through it.
        mainHandler = new SparkHandler(this, Looper.getMainLooper());
        diskCache = new DiskCache("disk");
        videoView = findViewById(R.id.spark_video);
        engineSurface = findViewById(R.id.spark_surface);
        mainPanel = findViewById(R.id.spark_main_panel);
        menuBar = findViewById(R.id.spark_menu_bar);
        logoView = findViewById(R.id.spark_logo);
        infoPanel = findViewById(R.id.spark_info_panel);
        infoText = findViewById(R.id.spark_info_text);
        controlPanel = findViewById(R.id.spark_control_panel);
        loadingOverlay = findViewById(R.id.spark_loading);
        downloadPanel = findViewById(R.id.spark_download);
        progressBar = findViewById(R.id.spark_progress_bar);
        progressText = findViewById(R.id.spark_progress_text);
        fileSizeText = findViewById(R.id.spark_file_size);
        homeTab = findViewById(R.id.spark_home_tab);
        liveTab = findViewById(R.id.spark_live_tab);
        vodTab = findViewById(R.id.spark_vod_tab);
        playbackTab = findViewById(R.id.spark_playback_tab);
        favoriteTab = findViewById(R.id.spark_favorite_tab);
        settingsTab = findViewById(R.id.spark_settings_tab);
        userTab = findViewById(R.id.spark_user_tab);
        appsTab = findViewById(R.id.spark_apps_tab);

        calnoFenFragment = new CalnoFenFragment();
        homeFragment = new HomeBannerFragment();
        vodFragment = new VodFragment();
        settingsFragment = new SettingsFragment();
        accountFragment = new UserTabFragment();
        appsFragment = new AppsFragment();
        // page order: Constants' page indexes (the live page serves the playback tab too)
        List<Fragment> pages = Arrays.<Fragment>asList(calnoFenFragment, homeFragment, vodFragment,
                settingsFragment, accountFragment, appsFragment);
        viewPager = findViewById(R.id.spark_pager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), pages,
                TabPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT));
        // A limit as large as the page count keeps all six pages alive. Their fields, such as the
        // account page's login form, therefore stay reachable.
        viewPager.setOffscreenPageLimit(pages.size());

        homeTab.setOnFocusChangeListener(new HomeFocusListener(this));
        liveTab.setOnFocusChangeListener(new MenuFocusListener(this));
        vodTab.setOnFocusChangeListener(new VodFocusListener(this));
        playbackTab.setOnFocusChangeListener(new HistoryFocusListener(this));
        settingsTab.setOnFocusChangeListener(new SettingFocusListener(this));
        userTab.setOnFocusChangeListener(new UserFocusListener(this));
        appsTab.setOnFocusChangeListener(new AppsFocusListener(this));

        // Needs videoView and engineSurface, which are found above.
        initPlayer(this);
        // once the pages exist: sign in with the stored login type, else show the account page as it is laid out
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int loginType = AppHelper.getIntPref(Constants.PREF_LOGIN_TYPE, 0);
                if (loginType == 1 || loginType == 2) {
                    // Stored type 1 sends message 13 and type 2 sends message 9; the account page
                    // is then not shown here.
                    mainHandler.sendEmptyMessage(loginType == 1 ? 13 : 9);
                    return;
                }
                mainPanel.setVisibility(View.VISIBLE);
                // false switches pages without the scroll animation.
                viewPager.setCurrentItem(Constants.userPage, false);
                userTab.setChecked(true);
                accountFragment.loginFragment.deviceLoginButton.requestFocus();
            }
        });
    }

    /** Digit keys type a channel number (message 99); BACK on the VOD page goes back to its tab. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Digit key codes are consecutive, so the subtraction gives the digit; KEYCODE_7 sends 7
        // as arg1.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            mainHandler.obtainMessage(99, keyCode - KeyEvent.KEYCODE_0, 0).sendToTarget();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && viewPager.getCurrentItem() == Constants.vodPage) {
            return vodFragment.handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void showToast(int resId) {
        showToast(SpkApplication.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        // Cancelling the previous toast first stops toasts from queueing behind each other.
        dismissPopups();
        toast = Toast.makeText(SpkApplication.getInstance(), text, duration);
        toast.show();
    }

    public static void dismissPopups() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /** The menu is plain (see-through) while a stream plays behind it. */
    public static boolean isPlainBackground() {
        // On the engine path, playbackEngine must exist; after stopPlayer it is null until
        // initPlayer runs again.
        return playerType == 0 ? videoView.isPlaying() : playbackEngine.getPlaybackState() == PlaybackEngine.STATE_READY;
    }

    /** Signs in again with the stored account and password. */
    public static void refreshStatus(Spark spark) {
        if (spark.authSession == null) {
            // The session is created on first use and kept on the activity for later refreshes.
            spark.authSession = new AuthSession(spark);
        }
        spark.authSession.start(1);
    }

    public static void loadLogo(Spark spark, String url) {
        Glide.with(spark).load(url).into(spark.logoView);
    }

    /** Sets up the player that the player setting chooses. */
    public static void initPlayer(Spark spark) {
        // The preference key comes from StringLookup.decode; with nothing stored,
        // AppConfig.defaultPlayer is used.
        playerType = AppHelper.getIntPref(StringLookup.decode(""), AppConfig.defaultPlayer);
        if (playerType == 0) {
            // Switching to the system player releases and drops the engine, then swaps which
            // surface is visible.
            if (playbackEngine != null) {
                playbackEngine.release();
                playbackEngine = null;
            }
            spark.engineSurface.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            // Switching to the engine stops the system player first; an existing engine is kept
            // rather than made again.
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
            spark.engineSurface.setVisibility(View.VISIBLE);
            if (playbackEngine == null) {
                playbackEngine = new PlaybackEngine();
                playbackEngine.setVideoSurfaceView(spark.engineSurface);
            }
        }
    }

    /** Sets up the chosen player again and plays the current address on it. */
    public static void configPlayer(Spark spark) {
        initPlayer(spark);
        // Only an address that play sent straight to a player is replayed; if there is none, the
        // new player stays idle.
        if (spark.currentUrl != null) {
            spark.startPlayer(spark.currentUrl);
        }
    }

    /** The player setting changed: switch the player in use. */
    public static void reloadPlayer() {
        configPlayer(mainHandler.spark);
    }

    public static String playerInfo() {
        return playerType == 0 ? "system player (VideoView)" : "app engine (MediaPlayer)";
    }

    /** Opens the VOD page, loading the catalogue first when it is not there. */
    public static void openVod(Spark spark, String id) {
        // The tab and page switch at once, without waiting for the catalogue to load.
        if (!vodLoaded) {
            loadVod(spark);
        }
        spark.vodTab.setChecked(true);
        spark.viewPager.setCurrentItem(Constants.vodPage, false);
    }

    public static void loadVod(Spark spark) {
        // One VodLoader is made lazily and reused for every later load.
        if (vodLoader == null) {
            vodLoader = new VodLoader(spark);
        }
        vodLoader.load();
    }

    /** The VOD tab is dimmed while the catalogue loads. */
    public static void updateVodTab(Spark spark) {
        spark.vodTab.setAlpha(vodLoaded ? 1f : 0.5f);
    }

    /** Plays message 80's channel (area CHANNEL) or guide entry (CHANNELS): the one its sender marked playing. */
    public static void handleBundle(Spark spark, Bundle bundle) {
        // The area is compared with the enum's name; any other value, null included, takes the
        // channel path. Both paths need ChannelCache.channelList to be set, and both do nothing
        // when no entry matches.
        String area = bundle.getString(StringLookup.lookup(""));
        if (Constants.FocusArea.CHANNELS.name().equals(area)) {
            for (ChannelBean ch : ChannelCache.channelList) {
                java.util.HashMap<Long, List<EpgBeans.EpgBean>> days = EpgCache.getEpg(ch.getChid());
                if (days == null) continue;
                // Every day of every channel's guide is searched, and the first event whose id
                // equals EpgListAdapter.playingEventId is played from its start.
                for (List<EpgBeans.EpgBean> day : days.values()) {
                    for (EpgBeans.EpgBean epg : day) {
                        if (epg.getId().equals(EpgListAdapter.playingEventId)) {
                            spark.showInfo(ch.getName().getInit() + "  " + epg.getName());
                            spark.play(epg.getPlaybackUrl(), 0);
                            return;
                        }
                    }
                }
            }
        } else {
            for (ChannelBean ch : ChannelCache.channelList) {
                if (ch.getChid() == ChannelListAdapter.playingChid) {
                    spark.showInfo(ch.getName().getInit());
                    // A channel plays its first source's address from position 0.
                    spark.play(ch.getSources().get(0).getAddress(), 0);
                    return;
                }
            }
        }
    }

    /** A digit typed on the remote extends the typed channel number (sid); at the pause, message 202 plays the channel with it. */
    public static void handleCode(Spark spark, int code) {
        // Digits are ignored when there is no channel list or the stored login state is not 0. The
        // default, -65535, is also the value logout stores.
        if (ChannelCache.channelList == null || AppHelper.getIntPref(Constants.PREF_LOGIN_STATE, -65535) != 0) {
            return;
        }
        // Digits append in decimal, e.g. 1 then 2 gives 12.
        spark.typedNumber = spark.typedNumber * 10 + code;
        spark.pendingChannelIndex = indexOfNumber(spark.typedNumber);
        // Removing before sending restarts the 2 s pause on each digit, so message 202 fires once,
        // 2000 ms after the last digit.
        mainHandler.removeMessages(202);
        mainHandler.sendEmptyMessageDelayed(202, 2000L);
    }

    /** The index of the channel with this number in the channel list, or -1. */
    static int indexOfNumber(int number) {
        // A linear search by sid; the first match wins.
        for (int i = 0; i < ChannelCache.channelList.size(); i++) {
            if (ChannelCache.channelList.get(i).getSid() == number) {
                return i;
            }
        }
        return -1;
    }

    public static void finishApp(Spark spark) {
        spark.stopPlayer();
        spark.finish();
    }

    /** Back to the state before sign-in. */
    public static void resetState(Spark spark) {
        spark.stopPlayer();
        // Clears the sign-in data and the loaded flags so that the next sign-in starts over.
        AuthSession.authInfo = null;
        liveReady = false;
        vodLoaded = false;
        contentLoaded = false;
        adult = false;
        spark.currentUrl = null;
        spark.resumePosition = 0;
        spark.pendingChannelIndex = 0;
    }

    /** Loads the VOD catalogue once, when a content tab is first focused. */
    public void loadContent() {
        // The flag is set before the message goes out, so prepareVod asks for the catalogue only
        // once.
        contentLoaded = true;
        mainHandler.sendEmptyMessage(20);
    }

    public void prepareVod() {
        if (!contentLoaded) {
            loadContent();
        }
    }

    public void setFileSizeText(String text) {
        downloadPanel.setVisibility(View.VISIBLE);
        fileSizeText.setText(text);
    }

    /** Plays url on the chosen player, from resumePosition. */
    public void startPlayer(String url) {
        // The player used follows playerType alone, so it must match what initPlayer last set up.
        if (playerType == 0) {
            videoView.setVideoPath(url);
            videoView.start();
            if (resumePosition > 0) {
                videoView.seekTo(resumePosition);
            }
        } else {
            playbackEngine.play(url);
            if (resumePosition > 0) {
                playbackEngine.seekTo(resumePosition);
            }
        }
    }

    public void stopPlayer() {
        if (playerType == 0) {
            videoView.stopPlayback();
        } else {
            // Releasing clears playbackEngine, so initPlayer must run before the engine can play
            // again, as resetPlayerView does.
            playbackEngine.release();
            playbackEngine = null;
        }
    }

    /** Stops the playback and sets the chosen player up afresh. */
    public void resetPlayerView() {
        stopPlayer();
        initPlayer(this);
    }

    /** Plays url from position (ms): through the TV engine while it runs, else directly. */
    public void play(String url, int position) {
        // Stored before the branch, so the position stays set even when the address goes to
        // tvCore.
        resumePosition = position;
        if (tvCore != null && tvCore.running) {
            tvCore.start(url);
        } else {
            currentUrl = url;
            startPlayer(url);
        }
    }

    public void playFromBundle(Bundle bundle) {
        // Reads the address under the key that CoreListener.onPrepared writes and always plays it
        // from 0.
        play(bundle.getString(StringLookup.a("")), 0);
    }

    public void showInfo(String text) {
        infoText.setText(text);
        infoPanel.setVisibility(View.VISIBLE);
        // Each call restarts the 5 s timer, so message 94 is sent 5000 ms after the latest text.
        mainHandler.removeMessages(94);
        mainHandler.sendEmptyMessageDelayed(94, 5000L);
    }

    /** Shows or hides the menu and pages over the video. */
    public void updateOverlay(boolean show) {
        // INVISIBLE hides the panel but keeps its space in the layout.
        mainPanel.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void showMenu() {
        mainPanel.setVisibility(View.VISIBLE);
        menuBar.setVisibility(View.VISIBLE);
    }

    /** Opens the VOD search. */
    public void openSearch() {
        vodTab.requestFocus();
        vodTab.setChecked(true);
        // Toggled only while the search is hidden, so calling this again does not close an open
        // search.
        if (!VodFragment.searchVisible) {
            vodFragment.toggleSearch();
        }
    }

    /** Shows the live menu (the live page's lists) and loads the VOD catalogue; the focus stays where the sign-in put it. */
    public void showCalnoFen() {
        calnoFenFragment.setMenuVisibility(View.VISIBLE);
        prepareVod();
    }

    public void backHome() {
        homeTab.requestFocus();
        homeTab.setChecked(true);
    }

    public void reload() {
        // recreate runs onCreate again, which reassigns the static views, the handler and the
        // cache.
        recreate();
    }

    /** Forgets the stored sign-in and shows the login form again. */
    public void logout() {
        resetState(this);
        // Login type 0 makes the next start show the account page instead of signing in. The
        // account name is kept, the password is cleared, and message 10 is sent.
        AppHelper.putIntPref(Constants.PREF_LOGIN_TYPE, 0);
        AppHelper.putIntPref(Constants.PREF_LOGIN_STATE, -65535);
        AppHelper.putStringPref(Constants.PREF_PASSWORD, "");
        mainHandler.sendEmptyMessage(10);
    }
}
