/*
 * Switches the settings tab between its on and off backgrounds. On gaining focus it also jumps the
 * shared Spark's view pager, without animation, to the settings page.
 */
package app.focus;

import android.view.View;

import com.tencent.mars.xlog.Log;

import io.duo.android.one.R;

import org.welbenix.android.Constants;
import org.welbenix.android.Spark;

public class SettingFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;

    public SettingFocusListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + hasFocus);
        if (hasFocus) {
            spark.settingsTab.setBackgroundResource(R.mipmap.setting_on_bg);
            spark.viewPager.setCurrentItem(Constants.settingPage, false);
        } else {
            spark.settingsTab.setBackgroundResource(R.mipmap.setting_off_bg);
        }
    }
}
