/*
 * Shows a TV-remote settings list in which each row is a focusable RelativeLayout that toggles or
 * cycles a saved preference, runs an action, or opens a dialog. onCreateView inflates the layout,
 * reads each preference through AppHelper, sets each row's text from its option list, registers
 * this fragment as click, key and focus listener on every row, hides some rows, and records the
 * first and last rows. onClick finds the row by view id, stores the new value and tells other
 * parts of the app through Spark, CacheStore and other fragments' static handlers. onFocusChange
 * shows arrow icons beside the focused row, and onKey handles D-pad left and back and keeps focus
 * inside the list. The option lists and current values are fields that onCreateView fills and
 * onClick reads, so onCreateView must run before any listener fires.
 */
package app.calnofen;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.welbenix.android.AppConfig;
import org.welbenix.android.AppInfo;
import org.welbenix.android.Spark;
import org.welbenix.android.SpkApplication;

import app.ui.Check;
import app.data.UpdateChecker;
import app.data.CacheStore;
import app.data.ChannelCache;
import app.data.ChannelData;
import app.dialog.AboutUsDialog;
import app.dialog.ConfirmDialog;
import app.dialog.PasswordCancelListener;
import app.dialog.PasswordConfirmListener;
import app.dialog.PasswordDialog;
import app.focus.StringLookup;
import app.lang.SpkAppLang;
import app.util.BoundedCache;
import app.util.LogFiles;
import app.util2.AppHelper;
import io.duo.android.one.R;

/**
 * One instance handles all three listener roles for every row; each handler tells rows apart by
 * comparing v.getId() with the ids of the rows stored in onCreateView.
 */
public class SettingsFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {

    public static final String TAG = StringLookup.decode("");
    public View mFragView;
    /**
     * Index into mServerOptions (0 to 2), loaded from preferences in onCreateView and advanced
     * with wrap-around in onClick.
     */
    public int mServerMode = 0;
    /**
     * Two labels for the VOD group row; onClick picks index 0 when mVodVertical is true and 1 when
     * it is false.
     */
    public ArrayList<String> mOption;
    public ArrayList<String> mServerOptions;
    public ArrayList<String> mMediaTypeOptions;
    public ArrayList<String> mVodConnTypeOptions;
    public ArrayList<String> mAutoStartOptions;
    public ArrayList<String> mPlayerOptions;
    /**
     * Rows at the two ends of the list; onKey swallows up on mFirstItem and down on mLastItem so
     * focus cannot leave the list at either end.
     */
    public RelativeLayout mFirstItem;
    public RelativeLayout mLastItem;
    public RelativeLayout mRlAutoStart;
    public TextView mTvAutoStart;
    public ImageView mIvAutoStartLeft;
    public ImageView mIvAutoStartRight;
    public ImageView mIvServerLeft;
    public RelativeLayout mRlMediaType;
    public TextView mTvMediaType;
    public RelativeLayout mRlVodConnType;
    public TextView mTvVodConnType;

    public ImageView mIvVodConnTypeLeft;
    public ImageView mIvVodConnTypeRight;
    public RelativeLayout mRlPlayer;
    public TextView mTvPlayer;
    public ImageView mIvPlayerLeft;
    public ImageView mIvPlayerRight;
    public RelativeLayout mRlVodGroup;
    public TextView mTvVodGroup;
    public ImageView mIvVodGroupLeft;
    public ImageView mIvVodGroupRight;

    /**
     * Raw counter that onClick increments without wrapping; the shown and stored index is
     * mPlayType % mPlayerOptions.size(), so with two players a counter of 3 means index 1.
     */
    public int mPlayType = 0;
    public int mMediaType = 0;
    public int mVodConnType = 0;
    public boolean mAutoStart = false;
    public boolean mVodVertical = false;
    public RelativeLayout option_password;
    public RelativeLayout mRlLang;
    public RelativeLayout mRlUpdate;
    public RelativeLayout mRlClearData;
    public RelativeLayout mRlAboutUs;
    public TextView mTvLang;
    public ImageView mIvLangLeft;
    public ImageView mIvLangRight;
    public Map<String, String> mLanguage;
    /**
     * Click-burst state for the system info row: the count of quick clicks and the time of the
     * last click in milliseconds.
     */
    public int mInfoClickCount = 0;
    public long mLastInfoClickTime = 0L;
    public RelativeLayout mRlServerMode;
    public TextView mTvServerMode;
    public ImageView mIvServerRight;
    public RelativeLayout now_logout;
    public TextView mTvUpdate;
    public RelativeLayout mRlSystemInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container; the returned view becomes the fragment's view.
        mFragView = inflater.inflate(R.layout.fragment_setting, null);

        mAutoStartOptions = new ArrayList<>();
        mAutoStartOptions.add(getString(R.string.auto_start_on));
        mAutoStartOptions.add(getString(R.string.auto_start_off));
        mRlAutoStart = mFragView.findViewById(R.id.auto_start_bg);
        mTvAutoStart = mFragView.findViewById(R.id.poweron_text);
        mIvAutoStartLeft = mFragView.findViewById(R.id.poweron_left);
        mIvAutoStartRight = mFragView.findViewById(R.id.poweron_right);
        mRlAutoStart.setOnClickListener(this);
        mRlAutoStart.setOnKeyListener(this);
        mRlAutoStart.setOnFocusChangeListener(this);
        // AppConfig.autoStartDefault applies only when the preference has never been written.
        mAutoStart = AppHelper.getBooleanPref(StringLookup.decode(""), AppConfig.autoStartDefault);
        Log.i(TAG, StringLookup.decode("") + mAutoStart);
        // Sets the text from resources; these are the same strings as indices 0 and 1 of
        // mAutoStartOptions, which onClick uses.
        if (mAutoStart) {
            mTvAutoStart.setText(R.string.auto_start_on);
        } else {
            mTvAutoStart.setText(R.string.auto_start_off);
        }

        mServerOptions = new ArrayList<>();
        mServerOptions.add(getString(R.string.server_main));
        // Indices 1 and 2 both use the backup label with a different suffix appended, so a stored
        // server index chooses among these three entries.
        mServerOptions.add(getString(R.string.server_bk) + StringLookup.decode(""));
        mServerOptions.add(getString(R.string.server_bk) + StringLookup.decode(""));
        mRlServerMode = mFragView.findViewById(R.id.server_bg);
        mTvServerMode = mFragView.findViewById(R.id.server_text);
        mIvServerLeft = mFragView.findViewById(R.id.server_left);
        mIvServerRight = mFragView.findViewById(R.id.server_right);
        mRlServerMode.setOnClickListener(this);
        mRlServerMode.setOnKeyListener(this);
        mRlServerMode.setOnFocusChangeListener(this);
        mServerMode = AppHelper.getIntPref(StringLookup.decode(""), 0);
        Log.i(TAG, StringLookup.decode("") + mServerMode);
        // The stored index is used directly as a list index, so it must lie between 0 and 2.
        mTvServerMode.setText(mServerOptions.get(mServerMode));
        // The row is hidden but still wired and loaded, so its listeners and stored value stay in
        // place.
        mRlServerMode.setVisibility(View.GONE);
        mMediaTypeOptions = new ArrayList<>();
        mMediaTypeOptions.add(StringLookup.decode(""));
        mMediaTypeOptions.add(StringLookup.decode(""));
        mRlMediaType = mFragView.findViewById(R.id.media_type_bg);
        mTvMediaType = mFragView.findViewById(R.id.media_type_text);
        mRlMediaType.setOnClickListener(this);
        mRlMediaType.setOnKeyListener(this);
        mRlMediaType.setOnFocusChangeListener(this);
        mMediaType = AppHelper.getIntPref(StringLookup.decode(""), 0);
        Log.i(TAG, StringLookup.decode("") + mMediaType);
        // The stored media type must be 0 or 1 because it indexes the two-entry list directly.
        mTvMediaType.setText(mMediaTypeOptions.get(mMediaType));
        mRlMediaType.setVisibility(View.GONE);

        mVodConnTypeOptions = new ArrayList<>();
        mVodConnTypeOptions.add(getString(R.string.vod_conn_type_auto));
        mVodConnTypeOptions.add(getString(R.string.vod_conn_type_tcp));
        mVodConnTypeOptions.add(getString(R.string.vod_conn_type_udp));
        mRlVodConnType = mFragView.findViewById(R.id.vod_conn_type_bg);
        mTvVodConnType = mFragView.findViewById(R.id.vod_conn_type_text);
        mIvVodConnTypeLeft = mFragView.findViewById(R.id.vod_conn_type_left);
        mIvVodConnTypeRight = mFragView.findViewById(R.id.vod_conn_type_right);
        mRlVodConnType.setOnClickListener(this);
        mRlVodConnType.setOnKeyListener(this);
        mRlVodConnType.setOnFocusChangeListener(this);
        mVodConnType = AppHelper.getIntPref(StringLookup.decode(""), 0);
        Log.i(TAG, StringLookup.decode("") + mVodConnType);
        // The stored value must be 0, 1 or 2 for this lookup.
        mTvVodConnType.setText(mVodConnTypeOptions.get(mVodConnType));
        mRlVodConnType.setVisibility(View.GONE);


        mPlayerOptions = new ArrayList<>();
        mPlayerOptions.add(getString(R.string.player_system));
        mPlayerOptions.add(getString(R.string.player_exo));
        mRlPlayer = mFragView.findViewById(R.id.player_bg);
        mTvPlayer = mFragView.findViewById(R.id.player_text);
        mIvPlayerLeft = mFragView.findViewById(R.id.player_left);
        mIvPlayerRight = mFragView.findViewById(R.id.player_right);
        mRlPlayer.setOnClickListener(this);
        mRlPlayer.setOnKeyListener(this);
        mRlPlayer.setOnFocusChangeListener(this);
        // Falls back to AppConfig.defaultPlayer when unset; the value must be 0 or 1 because it
        // indexes the two-entry player list.
        mPlayType = AppHelper.getIntPref(StringLookup.decode(""), AppConfig.defaultPlayer);
        Log.i(TAG, StringLookup.decode("") + mPlayType);
        mTvPlayer.setText(mPlayerOptions.get(mPlayType));


        // Maps language codes to display names. As a HashMap it iterates in hash order, not
        // insertion order, and onClick's language cycling follows that order.
        mLanguage = new HashMap<>();
        mLanguage.put(StringLookup.decode(""), StringLookup.decode(""));
        mLanguage.put(StringLookup.decode(""), StringLookup.decode(""));
        mLanguage.put(StringLookup.decode(""), StringLookup.decode(""));
        mLanguage.put(StringLookup.decode(""), StringLookup.decode(""));
        mLanguage.put(StringLookup.decode(""), StringLookup.decode(""));

        mRlLang = mFragView.findViewById(R.id.lang_bg);
        mRlLang.setOnClickListener(this);
        mRlLang.setOnKeyListener(this);
        mRlLang.setOnFocusChangeListener(this);
        mTvLang = mFragView.findViewById(R.id.lang_text);
        // The current language comes from the locale held by SpkAppLang's store, not from the
        // preference that onClick reads.
        String lang = SpkAppLang.getInstance().store.getLocale().getLanguage();
        // normalize the stored language code
        if (lang.equals(StringLookup.decode(""))) {
            lang = StringLookup.decode("");
        } else if (lang.equals(StringLookup.decode(""))) {
            lang = StringLookup.decode("");
        } else if (lang.equals(StringLookup.decode(""))) {
            lang = StringLookup.decode("");
        }
        // Codes longer than two characters are cut to their first two, so a code such as "abc" is
        // looked up as "ab"; if no key matches, get returns null and the text view shows nothing.
        String shortLang = lang.length() > 2 ? lang.substring(0, 2) : lang;
        mTvLang.setText(mLanguage.get(shortLang));
        mIvLangLeft = mFragView.findViewById(R.id.lang_left);
        mIvLangRight = mFragView.findViewById(R.id.lang_right);
        option_password = mFragView.findViewById(R.id.change_lock);
        option_password.setOnKeyListener(this);
        option_password.setOnClickListener(this);
        option_password.setOnFocusChangeListener(this);
        // The password row shows only when a lock password is configured.
        if (AppConfig.lockPassword.isEmpty()) {
            option_password.setVisibility(View.GONE);
        }

        mOption = new ArrayList<>();
        mOption.add(getString(R.string.Horizontal));
        mOption.add(getString(R.string.Vertical));
        mRlVodGroup = mFragView.findViewById(R.id.vod_group_bg);
        mTvVodGroup = mFragView.findViewById(R.id.vod_group_text);
        mIvVodGroupLeft = mFragView.findViewById(R.id.vod_group_left);
        mIvVodGroupRight = mFragView.findViewById(R.id.vod_group_right);
        mRlVodGroup.setOnClickListener(this);
        mRlVodGroup.setOnKeyListener(this);
        mRlVodGroup.setOnFocusChangeListener(this);
        mVodVertical = AppHelper.getBooleanPref(StringLookup.decode(""), false);
        Log.i(TAG, StringLookup.decode("") + mVodVertical);
        // True shows Horizontal and false shows Vertical, which matches mOption index 0 for true
        // in onClick.
        if (mVodVertical) {
            mTvVodGroup.setText(R.string.Horizontal);
        } else {
            mTvVodGroup.setText(R.string.Vertical);
        }


        mRlClearData = mFragView.findViewById(R.id.clear_data_bg);
        mRlClearData.setOnKeyListener(this);
        mRlClearData.setOnClickListener(this);
        mRlClearData.setOnFocusChangeListener(this);
        mRlUpdate = mFragView.findViewById(R.id.update_bg);
        mTvUpdate = mFragView.findViewById(R.id.update_text);
        String currentVersion = this.getContext().getResources()
                .getString(R.string.current_version);
        // The row text is the current-version label, a separator and AppInfo.versionName.
        String finalString = currentVersion + StringLookup.decode("") + AppInfo.versionName;
        mTvUpdate.setText(finalString);
        mRlUpdate.setOnKeyListener(this);
        mRlUpdate.setOnClickListener(this);
        mRlUpdate.setOnFocusChangeListener(this);

        mRlAboutUs = mFragView.findViewById(R.id.aboutus_bg);
        mRlAboutUs.setOnKeyListener(this);
        mRlAboutUs.setOnClickListener(this);
        mRlAboutUs.setOnFocusChangeListener(this);
        mRlAboutUs.setVisibility(View.GONE);

        if (!AppConfig.vodConnTypeEnabled) {
            mRlVodConnType.setVisibility(View.GONE);
        }

        mRlSystemInfo = mFragView.findViewById(R.id.system_info);
        mRlSystemInfo.setOnKeyListener(this);
        mRlSystemInfo.setOnClickListener(this);
        mRlSystemInfo.setOnFocusChangeListener(this);
        // This row is always visible and is the last row of the list when logout is disabled.
        mRlSystemInfo.setVisibility(View.VISIBLE);

        // Brand, model and release are joined with no separators, followed by up to six characters
        // of the device id; for example brand "Ab", model "C1" and release "9" give "AbC19" before
        // the id is added.
        String model = "";
        model += Build.BRAND + "";
        model += Build.MODEL + "";
        model += android.os.Build.VERSION.RELEASE;
        String androidId = Settings.Secure.getString(SpkApplication.getInstance().getContentResolver(), StringLookup.decode(""));

        // A null or empty id is replaced by a fixed fallback; a longer id keeps only its first six
        // characters, so a 16-character id adds six.
        if (androidId == null || androidId.isEmpty()) {
            androidId = StringLookup.decode("");
        } else if (androidId.length() > 6) {
            androidId = androidId.substring(0, 6);
        }
        model = model + "" + androidId;
        ((TextView) mFragView.findViewById(R.id.system_info_txt)).setText(model);

        now_logout = mFragView.findViewById(R.id.settings_logout);
        now_logout.setOnKeyListener(this);
        now_logout.setOnClickListener(this);
        now_logout.setOnFocusChangeListener(this);
        if (AppConfig.logoutEnabled) {
            now_logout.setVisibility(View.VISIBLE);
        } else {
            now_logout.setVisibility(View.GONE);
        }

        // first and last focusable items of the list
        mFirstItem = mRlAutoStart;
        // The last row follows logout visibility, so the down-key stop in onKey always lands on
        // the bottom visible row.
        if (AppConfig.logoutEnabled) {
            mLastItem = now_logout;
        } else {
            mLastItem = mRlSystemInfo;
        }

        return mFragView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // The first branch whose row id matches wins; every branch relies on the rows that
        // onCreateView stored.
        if (v.getId() == mRlPlayer.getId()) {
            mPlayType++;
            // Example: the saved index is 1, so the counter goes to 2 and 2 % 2 = 0 shows and
            // stores the first player.
            mTvPlayer.setText(mPlayerOptions.get(mPlayType % mPlayerOptions.size()));
            Log.i(TAG, StringLookup.decode("") + mPlayType % mPlayerOptions.size());
            AppHelper.putIntPref(StringLookup.decode(""), mPlayType % mPlayerOptions.size());
            // Called only after the new player index has been written to preferences.
            Spark.reloadPlayer();

        } else if (v.getId() == mRlLang.getId()) {
            // The current language is read from the string preference, with a fixed default when
            // it is unset.
            String sparklanguage = AppHelper.getStringPref(StringLookup.decode(""), StringLookup.decode(""));

            // pick the language after the current one, wrapping to the first
            boolean found = false;
            // nextLang holds the first key after the first pass, and the pass after a match
            // overwrites it with the following key. With keys iterated as a, b, c: saved b gives
            // c; saved c or an unknown value ends the loop still holding a.
            String nextLang = "";
            for (String key : this.mLanguage.keySet()) {
                if (found) {
                    nextLang = key;
                    break;
                }
                if (nextLang.isEmpty()) {
                    nextLang = key;
                }
                // The identity test comes before equals; a null saved value never matches, because
                // the keys are not null.
                if (sparklanguage == key || (sparklanguage != null && sparklanguage.equals(key))) {
                    found = true;
                }
            }

            mTvLang.setText(mLanguage.get(nextLang));
            // The toast fills the restart message with the new language's display name.
            Spark.showToast(String.format(getString(R.string.setting_app_restart), mLanguage.get(nextLang)), Toast.LENGTH_SHORT);
            AppHelper.putStringPref(StringLookup.decode(""), nextLang);
            SpkAppLang langManager = SpkAppLang.getInstance();
            Context context = SpkApplication.getInstance();
            // The locale carries only the language, with empty country and variant.
            Locale locale = new Locale(nextLang, "", "");
            // System locale use is turned off before saving, so the chosen locale takes effect; it
            // is then applied to the application context, not to the activity.
            langManager.store.setUseSystemLocale(false);
            langManager.store.saveLocale(locale);
            langManager.delegate.applyLocale(context, locale);

        } else if (v.getId() == mRlAutoStart.getId()) {
            mAutoStart = !mAutoStart;
            Log.i(TAG, StringLookup.decode("") + mAutoStart);
            // Index 0 is the on label and 1 the off label, matching the text that onCreateView
            // sets.
            mTvAutoStart.setText(mAutoStartOptions.get(mAutoStart ? 0 : 1));
            AppHelper.putBooleanPref(StringLookup.decode(""), mAutoStart);
        } else if (v.getId() == mRlMediaType.getId()) {
            mMediaType++;
            // Wraps around: with two media types, 1 becomes 2 % 2 = 0.
            mMediaType = mMediaType % mMediaTypeOptions.size();
            mTvMediaType.setText(mMediaTypeOptions.get(mMediaType));
            Log.i(TAG, StringLookup.decode("") + mMediaType);
            AppHelper.putIntPref(StringLookup.decode(""), mMediaType);
        } else if (v.getId() == mRlServerMode.getId()) {
            mServerMode++;
            // With three options, 2 becomes 3 % 3 = 0, back to the main server.
            mServerMode = mServerMode % mServerOptions.size();
            mTvServerMode.setText(mServerOptions.get(mServerMode));
            Log.i(TAG, StringLookup.decode("") + mServerMode);
            AppHelper.putIntPref(StringLookup.decode(""), mServerMode);
        } else if (v.getId() == mRlClearData.getId()) {
            // Clears OkGo's cache database before the app's own caches are reset.
            CacheManager.getInstance().clear();
            Log.i(CacheStore.TAG, StringLookup.decode(""));
            // New empty caches with capacities 20, 50 and 100 replace the static ones, so later
            // reads start empty.
            CacheStore.smallCache = new BoundedCache<>(20);
            CacheStore.mediumCache = new BoundedCache<>(50);
            CacheStore.largeCache = new BoundedCache<>(100);
            // stored again with a lifetime of ten years (in seconds)
            Spark.diskCache.remove(CacheStore.smallCacheKey);
            // 315360000 seconds is 3650 days times 86400 seconds a day; remove comes first so the
            // empty cache replaces the old entry.
            Spark.diskCache.put(CacheStore.smallCacheKey, CacheStore.smallCache, 315360000);
            Spark.diskCache.remove(CacheStore.mediumCacheKey);
            Spark.diskCache.put(CacheStore.mediumCacheKey, CacheStore.mediumCache, 315360000);
            Spark.diskCache.remove(CacheStore.largeCacheKey);
            Spark.diskCache.put(CacheStore.largeCacheKey, CacheStore.largeCache, 315360000);
            // Flush writes the replaced entries to disk before the channel data is cleared.
            Spark.diskCache.flush();
            ChannelCache.clear();
            Log.i(CalnoFenFragment.logTag, StringLookup.decode(""));
            Message message = new Message();
            message.what = 1;
            // Posts what = 1 to CalnoFenFragment's static handler, so its reaction runs on that
            // handler's thread rather than inside this click.
            CalnoFenFragment.handler.sendMessage(message);
            ChannelData.clear();
            // the catalogue loads again when the VOD tab is next focused
            Spark.vodLoaded = Spark.contentLoaded = false;
            Log.i(VodFragment.TAG, StringLookup.decode(""));
            Message message1 = new Message();
            message1.what = 1;
            // Posts the same what = 1 code to VodFragment's static handler after its data flags
            // are reset.
            VodFragment.handler.sendMessage(message1);
            Spark.showToast(R.string.done);
        } else if (v.getId() == mRlUpdate.getId()) {
            Spark.manualUpdateCheck = true;
            UpdateChecker appVersion = new UpdateChecker();
            appVersion.check(StringLookup.decode(""));

        } else if (v.getId() == option_password.getId()) {
            Context context = this.getContext();
            // The builder carries the change listener and both password fields; the confirm and
            // cancel listeners get the builder, so they read the fields through it.
            PasswordDialog.Builder pwdBuilder = new PasswordDialog.Builder(context);
            // The change handler receives this fragment, so it can act back on the settings
            // screen.
            pwdBuilder.listener = new PasswordChangeHandler(this);
            // The inflater comes from the context's system service and is cast to LayoutInflater.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(StringLookup.decode(""));
            PasswordDialog dialog = new PasswordDialog(pwdBuilder.context, R.style.Dialog);
            View layout = layoutInflater.inflate(R.layout.dialog_new_pwd_layout, null);
            Check.setup(layout, 3, 3);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            pwdBuilder.oldPassword = layout.findViewById(R.id.old_password);
            pwdBuilder.newPassword = layout.findViewById(R.id.new_password);
            TextView errorView = layout.findViewById(R.id.error);
            Button positiveButton = layout.findViewById(R.id.positiveButton);
            if (pwdBuilder.listener != null) {
                // The confirm listener also gets the error text view and the dialog, so it can
                // show an error or close the dialog.
                positiveButton.setOnClickListener(new PasswordConfirmListener(pwdBuilder, errorView, dialog));
            }
            layout.findViewById(R.id.negativeButton)
                    .setOnClickListener(new PasswordCancelListener(pwdBuilder, dialog));
            dialog.setContentView(layout);
            // Focus goes to the old-password field, and the window asks for the soft keyboard to
            // be visible when the dialog shows.
            pwdBuilder.oldPassword.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        } else if (v.getId() == mRlAboutUs.getId()) {
            AboutUsDialog.Builder builder = new AboutUsDialog.Builder(this.getContext());
            builder.setTitle(R.string.about_us);
            // The message is the about text as a String; the close listener receives this
            // fragment.
            builder.message = (String) builder.context.getText(R.string.about_us_text);
            builder.iconRes = R.mipmap.info_l;
            String closeText = this.getContext().getResources().getString(R.string.close);
            AboutCloseListener closeListener = new AboutCloseListener(this);
            builder.closeText = closeText;
            builder.closeListener = closeListener;
            builder.create().show();
            // Focus is requested only after show, when the dialog's views are on screen.
            builder.closeButton.requestFocus();
        } else if (v.getId() == mRlVodGroup.getId()) {
            mVodVertical = !mVodVertical;
            Log.i(TAG, StringLookup.decode("") + mVodVertical);
            // Index 0 (Horizontal) when true and 1 (Vertical) when false, the same mapping as in
            // onCreateView.
            mTvVodGroup.setText(mOption.get(mVodVertical ? 0 : 1));
            AppHelper.putBooleanPref(StringLookup.decode(""), mVodVertical);
            // The toast names the new layout label and says a restart is needed.
            Spark.showToast(String.format(getString(R.string.setting_app_restart),
                    mOption.get(mVodVertical ? 0 : 1)), Toast.LENGTH_SHORT);
        } else if (v.getId() == now_logout.getId()) {
            // Nothing happens if the fragment is not attached to an activity.
            if (getActivity() != null) {
                Context context = getActivity();
                ConfirmDialog.Builder builderr = new ConfirmDialog.Builder(context);
                builderr.message = (String) context.getText(R.string.setting_confirm_logout);

                // No only closes the dialog.
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                builderr.negativeText = (String) builderr.context.getText(R.string.No);
                builderr.negativeListener = cancelListener;

                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The activity is checked again because the fragment may have been
                        // detached before Yes was pressed; it is then cast to Spark to log out.
                        if (SettingsFragment.this.getActivity() != null) {
                            ((Spark) SettingsFragment.this.getActivity())
                                    .logout();
                        }
                    }
                };
                builderr.positiveText = (String) builderr.context.getText(R.string.Yes);
                builderr.positiveListener = confirmListener;
                builderr.create().show();
            }
        } else if (v.getId() == mRlSystemInfo.getId()) {
            // four quick clicks upload the newest log file
            long now = System.currentTimeMillis();
            // A gap over one second resets the count to 0, so the first click counts 0. Clicks at
            // 0, 0.5, 1.0, 1.5 and 2.0 s give 0, 1, 2, 3, 4, and the fifth click triggers the
            // upload.
            if (now - mLastInfoClickTime > 1000L) {
                mInfoClickCount = 0;
            } else {
                mInfoClickCount++;
            }
            mLastInfoClickTime = now;
            if (mInfoClickCount >= 4) {
                // Reset so that the next burst has to start over.
                mInfoClickCount = 0;
                // make sure current logfile synced OK
                Log.appenderFlushSync(true);
                // find the newest log file
                String logPath = null;
                // Keeps the regular file with the newest lastModified whose name starts with
                // logPrefix; on equal times the file listed first stays. listFiles returns null on
                // an I/O error, which leaves logPath null.
                if (LogFiles.logRootDir != null) {
                    File logDir = new File(LogFiles.logRootDir, LogFiles.logSubDir);
                    if (logDir.exists() && logDir.isDirectory()) {
                        File[] files = logDir.listFiles();
                        if (files != null) {
                            File newest = null;
                            for (File file : files) {
                                if (file.isFile() && file.getName().startsWith(LogFiles.logPrefix)
                                        && (newest == null || file.lastModified() > newest.lastModified())) {
                                    newest = file;
                                }
                            }
                            if (newest != null) {
                                logPath = newest.getAbsolutePath();
                            }
                        }
                    }
                }

                // Uploads only if a file was found; otherwise the burst ends silently.
                if (logPath != null && !logPath.isEmpty()) {
                    Log.i(TAG, "" + logPath);
                    Spark.showToast(StringLookup.decode(""), Toast.LENGTH_SHORT);
                    // The request is tagged with this fragment, so OkGo can cancel it by that tag;
                    // the header value wraps AppInfo.appKey between fixed strings.
                    PostRequest<String> postRequest = OkGo.<String>post(StringLookup.decode(""))
                            .tag(this)
                            // append fix header fields
                            .headers(StringLookup.decode(""),
                                    StringLookup.decode("") + AppInfo.appKey + StringLookup.decode(""));
                    // Attaches the chosen log file as the body of the POST.
                    postRequest = postRequest.upFile(new File(logPath));
                    postRequest
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                }

                                @Override
                                public void onError(Response<String> response) {
                                }
                            });
                }
            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        StringLookup.decode("");
        StringLookup.decode("");
        int id = v.getId();
        if (id == mRlPlayer.getId()) {
            if (hasFocus) {
                mIvPlayerLeft.setVisibility(View.VISIBLE);
                mIvPlayerRight.setVisibility(View.VISIBLE);
            } else {
                mIvPlayerLeft.setVisibility(View.INVISIBLE);
                mIvPlayerRight.setVisibility(View.INVISIBLE);
            }
        } else if (id == mRlLang.getId()) {
            if (hasFocus) {
                mIvLangLeft.setVisibility(View.VISIBLE);
                mIvLangRight.setVisibility(View.VISIBLE);
            } else {
                mIvLangLeft.setVisibility(View.INVISIBLE);
                mIvLangRight.setVisibility(View.INVISIBLE);
            }
        } else if (id == mRlVodGroup.getId()) {
            if (hasFocus) {
                mIvVodGroupLeft.setVisibility(View.VISIBLE);
                mIvVodGroupRight.setVisibility(View.VISIBLE);
            } else {
                mIvVodGroupLeft.setVisibility(View.INVISIBLE);
                mIvVodGroupRight.setVisibility(View.INVISIBLE);
            }
        } else if (id == mRlAutoStart.getId()) {
            if (hasFocus) {
                mIvAutoStartLeft.setVisibility(View.VISIBLE);
                mIvAutoStartRight.setVisibility(View.VISIBLE);
            } else {
                mIvAutoStartLeft.setVisibility(View.INVISIBLE);
                mIvAutoStartRight.setVisibility(View.INVISIBLE);
            }
        } else if (id == mRlVodConnType.getId()) {
            if (hasFocus) {
                mIvVodConnTypeLeft.setVisibility(View.VISIBLE);
                mIvVodConnTypeRight.setVisibility(View.VISIBLE);
            } else {
                mIvVodConnTypeLeft.setVisibility(View.INVISIBLE);
                mIvVodConnTypeRight.setVisibility(View.INVISIBLE);
            }
        } else if (id == mRlServerMode.getId()) {
            // For the server row only, logs the focus state and the view id.
            String log = StringLookup.decode("") + hasFocus + StringLookup.decode("") + id;
            Log.i(TAG, log);
            if (hasFocus) {
                mIvServerLeft.setVisibility(View.VISIBLE);
                mIvServerRight.setVisibility(View.VISIBLE);
            } else {
                mIvServerLeft.setVisibility(View.INVISIBLE);
                mIvServerRight.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;
        boolean down = (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN);
        StringLookup.decode("");
        StringLookup.decode("");
        StringLookup.decode("");

        final int id = v.getId();

        if (down) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left moves focus back to the activity's settings tab, so this cast needs Spark
                // as the host activity.
                if (getActivity() != null) {
                    ((Spark) getActivity()).settingsTab.requestFocus();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is sent as message 113 to Spark's main handler and consumed here.
                Spark.mainHandler.sendEmptyMessage(113);
                return true;
            }
        }

        // Up on the first row and down on the last row are consumed for any action, so focus stays
        // inside the list.
        if (id == mFirstItem.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            ret = true;    // do nothing
        } else if (id == mLastItem.getId() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            ret = true;    // do nothing
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right is consumed on every row because nothing sits to the right of the list.
            ret = true;
        } else {
            // Every other key goes to BaseFragment's onKey, which decides whether it is consumed.
            ret = super.onKey(v, keyCode, event);
        }

        return ret;
    }
}
