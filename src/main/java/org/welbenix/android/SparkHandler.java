/*
 * Turns numeric message codes into actions on one Spark screen object: showing pages and tabs,
 * starting login and the streaming core, loading video-on-demand content, controlling playback and
 * showing update prompts. All work runs on the looper given to the constructor, and each branch
 * reads or changes fields of the Spark instance or its static members. Several branches post
 * further codes to Spark.mainHandler, which makes chains: 20 posts 19, 30 may post 110, and 15 and
 * 140 post 140 again. Static flags such as liveReady, vodLoaded and manualUpdateCheck are set by
 * some codes and read by others, so the order in which codes arrive changes what later codes do.
 */
package org.welbenix.android;

import app.focus.StringLookup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RadioButton;

import android.app.ActivityManager;

import com.tencent.mars.xlog.Log;
import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVService;

import app.compat.PermissionResultTask;
import app.adapter.ChannelListAdapter;
import app.data.AuthSession;
import app.data.ChannelCache;
import app.data.UpdateChecker;
import app.data.VodLoader;
import app.calnofen.HomeBannerFragment;
import app.calnofen.CalnoFenFragment;
import app.calnofen.SettingsFragment;
import app.calnofen.UpdateDialogClickListener;
import app.calnofen.UpdateDialogLaterListener;
import app.calnofen.UpdateDialogSkipListener;
import app.calnofen.VodFragment;
import app.login.LoginSuccessFragment;
import app.player.PlaybackEngine;
import app.util2.AppHelper;
import app.util2.StartupTasks;
import app.widget.UpdateDialog;

import io.duo.android.one.R;

import java.util.Arrays;

import org.welbenix.android.beans.AuthInfo;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.UpdateInfo;

/**
 * Dispatch table for the app's screen messages; senders pick a case through msg.what and sometimes
 * pass arg1, arg2 or a data Bundle.
 */
public class SparkHandler extends Handler {
    /**
     * Screen whose views, fragments and playback fields every case reads and changes; it is final,
     * so one handler serves one screen for its whole life.
     */
    public final Spark spark;

    /**
     * The looper decides which thread runs handleMessage; every case touches views, so the looper
     * passed in must belong to the thread that owns those views.
     */
    public SparkHandler(Spark spark, Looper looper) {
        super(looper);
        this.spark = spark;
    }

    /**
     * Codes without a case fall through to default and do nothing beyond the closing base-class
     * call.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.showMenu();
                break;
            // Refreshes status, logs the device's heap limits (per-app memory class and large-heap
            // memory class, both in megabytes) and closes open popups.
            case 8: {
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.refreshStatus(spark);
                ActivityManager activityManager = (ActivityManager) spark.getSystemService(StringLookup.a(""));
                int largeMemoryClass = activityManager.getLargeMemoryClass();
                int memoryClass = activityManager.getMemoryClass();
                activityManager.getMemoryInfo(new ActivityManager.MemoryInfo());
                Log.i(Spark.TAG, StringLookup.a("") + largeMemoryClass);
                Log.i(Spark.TAG, StringLookup.a("") + memoryClass);
                Spark.dismissPopups();
                break;
            }
            // Creates the AuthSession lazily on the first 9 and reuses it later, so repeated 9
            // messages call start() again on the same session.
            case 9:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                if (spark.authSession == null) {
                    spark.authSession = new AuthSession(spark);
                }
                spark.authSession.start();
                break;
            // Login screen result: marks live as ready, opens the user page with no animation and
            // checks its tab, then picks the account sub-page from the stored login state.
            case 10: {
                Spark.liveReady = true;
                spark.mainPanel.setVisibility(View.VISIBLE);
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.viewPager.setCurrentItem(Constants.userPage, false);
                RadioButton accountTab = spark.userTab;
                if (accountTab != null) {
                    accountTab.setChecked(true);
                }
                Log.i(StringLookup.a(""), new StringBuilder().append(StringLookup.a(""))
                        .append(spark.accountFragment.viewPager != null).toString());
                // The sub-page switch needs the account fragment's pager to exist; if it is null,
                // only the outer page and tab change.
                if (spark.accountFragment.viewPager != null) {
                    // State -12 opens page 1 and focuses logout. Any other non-zero value opens
                    // page 0 and shows the error and username form; this includes the -65535
                    // default returned when nothing is stored. State 0 leaves the pager as it is.
                    if (AppHelper.getIntPref(Constants.PREF_LOGIN_STATE, -65535).intValue() == -12) {
                        spark.accountFragment.viewPager.setCurrentItem(1);
                        spark.accountFragment.loginSuccessFragment.logoutButton.requestFocus();
                    } else if (AppHelper.getIntPref(Constants.PREF_LOGIN_STATE, -65535).intValue() != 0) {
                        spark.accountFragment.viewPager.setCurrentItem(0);
                        spark.accountFragment.loginFragment.showErrorMessage();
                        spark.accountFragment.loginFragment.showUsernameForm();
                    }
                }
                break;
            }
            case 11:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.refreshStatus(spark);
                break;
            case 12:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                break;
            case 13:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.refreshStatus(spark);
                break;
            // Main startup after authentication: clears liveReady, sets up the streaming core when
            // service info exists, then shows the menu, sets tabs and logo, and starts the player
            // and startup tasks.
            case 15: {
                Spark.liveReady = false;
                Log.i(StringLookup.a(""), StringLookup.a(""));
                // The core is set up only if auth info, its service and a TVCore instance are all
                // present; the instance is kept in Spark.tvCore for the later steps of this block.
                AuthInfo authInfo = AuthSession.authInfo;
                if (authInfo != null && authInfo.service != null
                        && (Spark.tvCore = TVCore.getInstance()) != null) {
                    // In auth mode 3, the SDK auth URL and the stored account and password go to
                    // the core; a pref that is missing becomes an empty string.
                    if (AppConfig.authMode == 3) {
                        AuthInfo currentAuth = AuthSession.authInfo;
                        if (currentAuth != null) {
                            AuthInfo.ServiceBean service = currentAuth.service;
                            if (service != null && service.auth_url_sdk != null) {
                                Log.i(Spark.TAG, StringLookup.a("") + AuthSession.authInfo.service.auth_url_sdk);
                                Spark.tvCore.setAuthUrl(AuthSession.authInfo.service.auth_url_sdk);
                                Log.i(Spark.TAG, StringLookup.a("") + AppHelper.getStringPref(Constants.PREF_ACCOUNT, ""));
                                Spark.tvCore.setUsername(AppHelper.getStringPref(Constants.PREF_ACCOUNT, ""));
                                Log.i(Spark.TAG, StringLookup.a(""));
                                Spark.tvCore.setPassword(AppHelper.getStringPref(Constants.PREF_PASSWORD, ""));
                            }
                        }
                    }
                    String dataPath = SpkApplication.getDataPath();
                    Log.i(Spark.TAG, StringLookup.a("") + dataPath);
                    // The data-path option is set only when the application reports a path, so a
                    // null path leaves the core's own setting unchanged.
                    if (dataPath != null) {
                        Spark.tvCore.setOption(StringLookup.a(""), dataPath);
                    }
                    // The listener is attached before TVService starts, and both happen only
                    // inside the guarded block, so without auth info the service is never started
                    // from here.
                    Spark.tvCore.setTVListener(new CoreListener(spark));
                    spark.startService(new Intent(spark, TVService.class));
                }
                // With direct VOD enabled, VOD is prepared before the menu bar is shown.
                if (AppConfig.directVod) {
                    spark.prepareVod();
                }
                spark.menuBar.setVisibility(View.VISIBLE);
                String tag = StringLookup.a("");
                StringBuilder builder = new StringBuilder("");
                Log.i(tag, builder.append(false).append(" ")
                        .append(spark.accountFragment.viewPager != null).toString());
                // When the account pager exists it moves to page 1, the same page code 10 uses for
                // a logged-in state.
                if (spark.accountFragment.viewPager != null) {
                    spark.accountFragment.viewPager.setCurrentItem(1);
                }
                // With the start-on-home option the main panel goes to the home page and focuses
                // the home tab; the banner's loading text is hidden now or by the code 140 retry
                // loop.
                if (AppConfig.startOnHome) {
                    spark.mainPanel.setVisibility(View.VISIBLE);
                    spark.viewPager.setCurrentItem(Constants.homePage, false);
                    spark.homeTab.requestFocus();
                    HomeBannerFragment homeFragment = spark.homeFragment;
                    if (homeFragment.rootView != null) {
                        homeFragment.hideLoadingText();
                    } else {
                        // the home page view does not exist yet, try again shortly
                        Spark.mainHandler.sendEmptyMessageDelayed(140, 100L);
                    }
                }
                // Live and VoD tabs are hidden when the service disables them; the playback tab is
                // hidden by app config. The logo is loaded only when service info exists.
                AuthInfo currentAuth = AuthSession.authInfo;
                if (currentAuth != null) {
                    AuthInfo.ServiceBean service = currentAuth.service;
                    if (service != null) {
                        if (!service.enabledLive) {
                            spark.liveTab.setVisibility(View.GONE);
                        }
                        if (!AuthSession.authInfo.service.enabledVoD) {
                            spark.vodTab.setVisibility(View.GONE);
                        }
                        if (AppConfig.hidePlaybackTab) {
                            spark.playbackTab.setVisibility(View.GONE);
                        }
                        Spark.loadLogo(spark, AuthSession.authInfo.service.logo);
                    }
                }
                // initPlayer and StartupTasks run whether or not the core was set up above.
                Spark.initPlayer(spark);
                StartupTasks.run();
                break;
            }
            // Reinitialises the player without the rest of the startup work in code 15.
            case 18:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.initPlayer(spark);
                break;
            case 19: {
                Log.i(StringLookup.a(""), StringLookup.a(""));
                // With direct VOD on and VoD enabled for the service, opens VOD with an empty
                // argument; otherwise loads the VOD list only when vodLoaded is false, so a repeat
                // 19 after a finished load does nothing.
                AuthInfo authInfo = AuthSession.authInfo;
                if (AppConfig.directVod && authInfo != null && authInfo.service != null
                        && authInfo.service.enabledVoD) {
                    Spark.openVod(spark, "");
                } else if (!Spark.vodLoaded) {
                    Spark.loadVod(spark);
                }
                break;
            }
            // Creates the shared VodLoader once, reloads the VOD fragment, clears vodLoaded and
            // updates the tab. It then posts 19 after 10 ms, and because vodLoaded is now false
            // that 19 starts a fresh load unless direct VOD takes over.
            case 20:
                if (Spark.vodLoader == null) {
                    Spark.vodLoader = new VodLoader(spark);
                }
                spark.vodFragment.load();
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.vodLoaded = false;
                Spark.updateVodTab(spark);
                Spark.mainHandler.sendEmptyMessageDelayed(19, 10L);
                Spark.dismissPopups();
                break;
            // Starts playback with a looked-up value and 0 as the second argument.
            case 21:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.play(StringLookup.a(""), 0);
                break;
            // Refreshes VOD groups, puts VOD focus back on the group list, then loads VOD without
            // checking vodLoaded.
            case 22:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.dismissPopups();
                spark.vodFragment.refreshGroups();
                VodFragment.focusState = Constants.FocusArea.GROUP;
                Spark.loadVod(spark);
                break;
            // Shows the main panel and refreshes live groups; if live is not ready yet, code 110
            // follows after 10 ms to finish the live setup.
            case 30:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.dismissPopups();
                spark.mainPanel.setVisibility(View.VISIBLE);
                spark.calnoFenFragment.refreshGroupList();
                if (!Spark.liveReady) {
                    Spark.mainHandler.sendEmptyMessageDelayed(110, 10L);
                }
                break;
            // Marks VOD as loaded, which stops later code 19 messages from loading again unless
            // code 20 clears the flag.
            case 32:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.vodLoaded = true;
                Spark.updateVodTab(spark);
                break;
            // Codes 50 and 651 both start an update check; code 60 reads the result from the
            // static UpdateChecker.updateInfo.
            case 50:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                new UpdateChecker().check(StringLookup.a(""));
                break;
            // Update result: when a newer release exists, asks for one permission if it is denied,
            // shows the overlay and menu, and may show the update dialog on the settings page.
            case 60: {
                Log.i(StringLookup.a(""), StringLookup.a(""));
                // A newer release means release.versionCode is above DeviceInfo.versionCode; for
                // example 120 against an installed 110 enters this branch, and an equal code does
                // not.
                UpdateInfo updateInfo = UpdateChecker.updateInfo;
                UpdateInfo.ReleaseBean release;
                if (updateInfo != null && (release = updateInfo.release) != null
                        && release.versionCode > DeviceInfo.versionCode) {
                    // One permission is checked. Each requested name must be non-empty, or an
                    // IllegalArgumentException is thrown before any request.
                    String[] permissions = {StringLookup.a("")};
                    Context applicationContext = spark.getApplicationContext();
                    if (applicationContext.checkPermission(StringLookup.a(""), android.os.Process.myPid(),
                            android.os.Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                        for (String permission : permissions) {
                            if (TextUtils.isEmpty(permission)) {
                                throw new IllegalArgumentException(new StringBuilder()
                                        .append(StringLookup.a("")).append(Arrays.toString(permissions))
                                        .append("").toString());
                            }
                        }
                        // On API 23 and up the runtime permission request uses code 101. On older
                        // releases a PermissionResultTask with the same code is posted to the main
                        // looper, so both paths report under 101.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            spark.validateRequestPermissionsRequestCode(101);
                            spark.requestPermissions(permissions, 101);
                        } else {
                            new Handler(Looper.getMainLooper()).post(new PermissionResultTask(permissions, spark, 101));
                        }
                    }
                    // The overlay and menu bar are shown for any newer release, even when the
                    // dialog below is not shown.
                    spark.updateOverlay(true);
                    spark.menuBar.setVisibility(View.VISIBLE);
                    // The dialog shows when the stored int pref (default -1 when missing) is below
                    // the release code, or when the user started the check. With a stored 120 and
                    // release 120 an automatic check stays silent, but a manual one still shows
                    // it.
                    if (AppHelper.getIntPref(StringLookup.a(""), -1).intValue() < UpdateChecker.updateInfo.release.versionCode
                            || Spark.manualUpdateCheck) {
                        spark.settingsTab.setChecked(true);
                        SettingsFragment settingsFragment = spark.settingsFragment;
                        UpdateDialog.Builder builder = new UpdateDialog.Builder(settingsFragment.getContext());
                        UpdateInfo current = UpdateChecker.updateInfo;
                        if (current == null || current.release == null) {
                            // fallback release info
                            (UpdateChecker.updateInfo = new UpdateInfo()).release = new UpdateInfo.ReleaseBean();
                            UpdateInfo.ReleaseBean fallback = UpdateChecker.updateInfo.release;
                            fallback.versionCode = 900;
                            fallback.versionName = StringLookup.a("");
                            UpdateChecker.updateInfo.release.changeLog = StringLookup.a("");
                            UpdateInfo fallbackInfo = UpdateChecker.updateInfo;
                            fallbackInfo.incompatibleVersion = 788;
                            fallbackInfo.release.url = StringLookup.a("");
                        }
                        // The dialog text is the latest-version label, the release name on its own
                        // line, then the change log.
                        builder.message = new StringBuffer()
                                .append(settingsFragment.getResources().getString(R.string.latest_version))
                                .append(StringLookup.a("") + UpdateChecker.updateInfo.release.versionName + "\n")
                                .append(UpdateChecker.updateInfo.release.changeLog)
                                .toString();
                        builder.setTitle(R.string.update_info);
                        String laterText = settingsFragment.getResources().getString(R.string.update_later);
                        String updateText = settingsFragment.getResources().getString(R.string.update_now);
                        String skipText = settingsFragment.getResources().getString(R.string.update_skip);
                        // postponing is only offered to versions that are still compatible
                        if (DeviceInfo.versionCode > UpdateChecker.updateInfo.incompatibleVersion) {
                            // For example, with incompatibleVersion 700, an installed 750 gets the
                            // later button while 700 or lower sees only update and skip.
                            UpdateDialogLaterListener laterListener = new UpdateDialogLaterListener(settingsFragment);
                            builder.laterText = laterText;
                            builder.laterListener = laterListener;
                        }
                        // The update listener gets the builder as well as the fragment; update and
                        // skip are always offered.
                        UpdateDialogClickListener updateListener = new UpdateDialogClickListener(settingsFragment, builder);
                        builder.updateText = updateText;
                        builder.updateListener = updateListener;
                        UpdateDialogSkipListener skipListener = new UpdateDialogSkipListener(settingsFragment);
                        builder.skipText = skipText;
                        builder.skipListener = skipListener;
                        // Focus goes to the update button after show(), since the button exists
                        // only once the dialog is created, and then the settings page is selected.
                        builder.create().show();
                        builder.updateButton.requestFocus();
                        spark.viewPager.setCurrentItem(Constants.settingPage, false);
                    }
                } else if (Spark.manualUpdateCheck) {
                    // A manual check with no newer release shows the already-latest toast only
                    // when release info exists, so a failed check with null info shows nothing.
                    UpdateInfo current = UpdateChecker.updateInfo;
                    if (current != null) {
                        UpdateInfo.ReleaseBean currentRelease = current.release;
                        if (currentRelease != null && currentRelease.versionCode <= DeviceInfo.versionCode) {
                            Spark.showToast(R.string.already_latest_version);
                        }
                    }
                }
                // The manual flag is cleared after each result, so the next automatic check
                // neither forces the dialog nor shows the toast.
                if (Spark.manualUpdateCheck) {
                    Spark.manualUpdateCheck = false;
                }
                // Account info is refreshed after every update result when the logged-in fragment
                // exists; code 61 does only this step.
                LoginSuccessFragment userInfoFragment = spark.accountFragment.loginSuccessFragment;
                if (userInfoFragment != null) {
                    userInfoFragment.updateAccountInfo();
                }
                break;
            }
            case 61: {
                Log.i(StringLookup.a(""), StringLookup.a(""));
                LoginSuccessFragment userInfoFragment = spark.accountFragment.loginSuccessFragment;
                if (userInfoFragment != null) {
                    userInfoFragment.updateAccountInfo();
                }
                break;
            }
            // Progress display reads spark.progress and spark.fileSize, not message arguments, so
            // the sender must set those fields before posting 71.
            case 71:
                spark.progressBar.setProgress(spark.progress);
                spark.progressText.setText(spark.progress + StringLookup.a(""));
                spark.setFileSizeText(AppHelper.formatFileSize(spark.fileSize));
                break;
            case 72:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                break;
            // Hands the message's data Bundle to Spark.handleBundle.
            case 80:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.handleBundle(spark, msg.getData());
                break;
            // Stores the URL from the data Bundle in currentUrl before starting the player; code
            // 84 later reuses this field to restart the built-in player.
            case 81:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.currentUrl = msg.getData().getString(StringLookup.a(""));
                Log.i(StringLookup.a(""), StringLookup.a("") + spark.currentUrl);
                spark.startPlayer(spark.currentUrl);
                break;
            // Resets the player view and shows the overlay only when live is ready.
            case 83:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.resetPlayerView();
                if (Spark.liveReady) {
                    spark.updateOverlay(true);
                }
                break;
            // Resumes playback and pushes the controls' hide time 4000 ms past now.
            case 84: {
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.controlsHideTime = System.currentTimeMillis() + 4000L;
                // Player type 0 with a VideoView restarts from currentUrl, stopping any current
                // playback first. It seeks only when resumePosition is positive, so 0 starts from
                // the beginning.
                if (Spark.playerType == 0 && Spark.videoView != null) {
                    Log.i(Spark.TAG, StringLookup.a("") + Spark.playerInfo());
                    if (Spark.videoView.isPlaying()) {
                        Spark.videoView.stopPlayback();
                    }
                    Spark.videoView.setVideoPath(spark.currentUrl);
                    Spark.videoView.start();
                    if (spark.resumePosition > 0) {
                        Log.i(Spark.TAG, new StringBuilder().append(StringLookup.a(""))
                                .append(spark.resumePosition).toString());
                        Spark.videoView.seekTo(spark.resumePosition);
                    }
                } else {
                    // Other player types set play-when-ready and then prepare the stored media
                    // source again, resetting neither position nor state; without a media source
                    // only play-when-ready changes.
                    Log.i(Spark.TAG, StringLookup.a("") + Spark.playerInfo());
                    Spark.playbackEngine.setPlayWhenReady(true);
                    PlaybackEngine playbackEngine = Spark.playbackEngine;
                    playbackEngine.verifyThread();
                    if (playbackEngine.mediaSource != null) {
                        playbackEngine.verifyThread();
                        // prepare again after an error or when the player is idle
                        if (playbackEngine.player.playbackInfo.playbackError != null
                                || playbackEngine.getPlaybackState() == PlaybackEngine.STATE_IDLE) {
                            playbackEngine.prepare(playbackEngine.mediaSource, false, false);
                        }
                    }
                }
                break;
            }
            // Relative seek by msg.arg1 seconds. For example, arg1 -10 at 5000 ms gives -5000,
            // which is clamped to 0, and arg1 30 at 5000 ms gives 35000.
            case 93:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                if (Spark.playerType == 0) {
                    int targetPos = msg.arg1 * 1000 + Spark.videoView.getCurrentPosition();
                    if (targetPos < 0) targetPos = 0;
                    Spark.videoView.seekTo(targetPos);
                } else {
                    // The engine branch uses a long position, while the VideoView branch above
                    // works in int milliseconds.
                    long targetMs = Spark.playbackEngine.getCurrentPosition() + msg.arg1 * 1000;
                    if (targetMs < 0L) targetMs = 0L;
                    Spark.playbackEngine.seekTo(targetMs);
                }
                spark.seekPending = 0; // reset it
                break;
            // Fades out the info and control panels only when visible, then hides both, so a
            // repeat 94 hides them without playing the animation again.
            case 94:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                if (spark.infoPanel.getVisibility() == View.VISIBLE) {
                    spark.infoPanel.startAnimation(AnimationUtils.loadAnimation(spark, android.R.anim.fade_out));
                }
                spark.infoPanel.setVisibility(View.GONE);
                if (spark.controlPanel.getVisibility() == View.VISIBLE) {
                    spark.controlPanel.startAnimation(AnimationUtils.loadAnimation(spark, android.R.anim.fade_out));
                }
                spark.controlPanel.setVisibility(View.GONE);
                break;
            // Codes 12, 72, 97, 98 and 260 below only log; 300 and unmatched codes do nothing.
            case 96:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.openSearch();
                break;
            case 97:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                break;
            case 98:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                break;
            // Passes msg.arg1 to Spark.handleCode.
            case 99:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.handleCode(spark, msg.arg1);
                break;
            // Code 100 calls updateOverlay with false and code 101 with true.
            case 100:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.updateOverlay(false);
                break;
            case 101:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.updateOverlay(true);
                break;
            // Codes 105, 106, 111, 112 and 113 each focus and check one menu tab.
            case 105:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.vodTab.requestFocus();
                spark.vodTab.setChecked(true);
                break;
            case 106:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.favoriteTab.requestFocus();
                spark.favoriteTab.setChecked(true);
                break;
            // Focuses the VOD search box only when the fragment's view exists and search is
            // visible; otherwise nothing happens.
            case 107: {
                Log.i(StringLookup.a(""), StringLookup.a(""));
                VodFragment vodFragment = spark.vodFragment;
                if (vodFragment.rootView != null && VodFragment.searchVisible) {
                    vodFragment.searchEditText.requestFocus();
                    spark.vodFragment.searchEditText.requestFocusFromTouch();
                }
                break;
            }
            // Gives touch focus to the search button only when it exists.
            case 108: {
                Log.i(StringLookup.a(""), StringLookup.a(""));
                ImageButton searchButton = spark.vodFragment.searchButton;
                if (searchButton != null) {
                    searchButton.requestFocusFromTouch();
                }
                break;
            }
            // Finishes live setup: marks live ready, removes the loading overlay, shows the live
            // screen and loads home banners when the home fragment exists.
            case 110: {
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.liveReady = true;
                spark.loadingOverlay.setVisibility(View.GONE);
                spark.showCalnoFen();
                HomeBannerFragment homeFragment = spark.homeFragment;
                if (homeFragment != null) {
                    homeFragment.loadBanners();
                }
                break;
            }
            case 111:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.liveTab.requestFocus();
                spark.liveTab.setChecked(true);
                break;
            case 112:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.playbackTab.requestFocus();
                spark.playbackTab.setChecked(true);
                break;
            case 113:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.settingsTab.requestFocus();
                spark.settingsTab.setChecked(true);
                break;
            // Codes 120 and 121 page the VOD list back and forward.
            case 120:
                spark.vodFragment.previousPage();
                break;
            case 121:
                spark.vodFragment.nextPage();
                break;
            // Selects the live group at index msg.arg1 and marks the live tab as checked; nothing
            // happens when the fragment is null.
            case 130: {
                CalnoFenFragment calnoFenFragment = spark.calnoFenFragment;
                if (calnoFenFragment != null) {
                    calnoFenFragment.selectGroup(msg.arg1);
                    spark.liveTab.setBackgroundResource(R.mipmap.menu_checked_bg);
                }
                break;
            }
            // Focuses the VOD channel at index msg.arg1 and marks the VOD tab as checked.
            case 131: {
                VodFragment vodFragment = spark.vodFragment;
                if (vodFragment != null) {
                    vodFragment.focusChannel(msg.arg1);
                    spark.vodTab.setBackgroundResource(R.mipmap.vod_checked_bg);
                }
                break;
            }
            // Polls every 100 ms until the home view exists, then hides its loading text; nothing
            // limits the number of retries.
            case 140: {
                HomeBannerFragment homeFragment = spark.homeFragment;
                if (homeFragment.rootView != null) {
                    homeFragment.hideLoadingText();
                } else {
                    Spark.mainHandler.sendEmptyMessageDelayed(140, 100L);
                }
                break;
            }
            // Configures the player.
            case 201:
                StringLookup.a("");
                StringLookup.a("");
                Spark.configPlayer(spark);
                break;
            // Plays the channel chosen by number entry and clears typedNumber first, so the next
            // key press starts a new number.
            case 202: {
                Log.i(StringLookup.a(""), StringLookup.a(""));
                String tag = StringLookup.a("");
                Log.i(tag, new StringBuilder().append(StringLookup.a("")).append(spark.pendingChannelIndex).toString());
                spark.typedNumber = 0;
                // pendingChannelIndex must be non-negative and below the list size, because get()
                // is called with it directly. For example, index 4 in a list of 10 plays the fifth
                // channel.
                if (ChannelCache.channelList != null && spark.pendingChannelIndex >= 0) {
                    ChannelBean chl = ChannelCache.channelList.get(spark.pendingChannelIndex);
                    if (chl != null) {
                        Log.i(StringLookup.a(""), StringLookup.a("") + spark.pendingChannelIndex
                                + StringLookup.a("") + chl.getChid());
                        // The channel's chid is recorded as the one playing before playback
                        // starts.
                        ChannelListAdapter.playingChid = chl.getChid();
                        spark.calnoFenFragment.playChannel(chl);
                    }
                    // The index goes back to 0 only when a list exists and the index was
                    // non-negative.
                    spark.pendingChannelIndex = 0;
                }
                break;
            }
            // Plays the URL from the data Bundle with msg.arg2 as the second argument, but only
            // when the bundle's value is not empty.
            case 250: {
                Bundle bundle = msg.getData();
                if (bundle != null && !bundle.getString(StringLookup.a("")).equals("")) {
                    spark.play(bundle.getString(StringLookup.a("")), msg.arg2);
                    Log.i(StringLookup.a(""), StringLookup.a("") + bundle.getString(StringLookup.a("")));
                }
                break;
            }
            case 260:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                break;
            // Code 270 plays from the message's Bundle, and 271 goes back to the home screen.
            case 270:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.playFromBundle(msg.getData());
                break;
            case 271:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.backHome();
                break;
            case 300:
                break;
            case 651:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                new UpdateChecker().check(StringLookup.a(""));
                break;
            // Codes 1000, 9990 and 9999 finish the app, reset its state and reload it.
            case 1000:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                Spark.finishApp(spark);
                break;
            case 9990:
                Spark.resetState(spark);
                break;
            case 9999:
                Log.i(StringLookup.a(""), StringLookup.a(""));
                spark.reload();
                break;
            default:
                break;
        }
        // The base Handler call runs after every case, including unmatched codes.
        super.handleMessage(msg);
    }
}
