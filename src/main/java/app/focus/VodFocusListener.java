/*
 * On gaining focus, lights the VOD tab, loads Spark content the first time, then checks the stored
 * login state. Any value other than 0, including the -65535 default, moves focus to the user tab.
 * A value of 0 opens the VOD page and shows the VOD menu if it is hidden. Losing focus restores
 * the off background.
 */
package app.focus;

import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.mars.xlog.Log;

import io.duo.android.one.R;

import org.welbenix.android.Constants;
import org.welbenix.android.Spark;

import app.util2.AppHelper;

public class VodFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;

    public VodFocusListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + hasFocus);
        if(hasFocus){
            // The background is set before the content load, so the tab lights even while content
            // is still being loaded.
            spark.vodTab.setBackgroundResource(R.mipmap.vod_on_bg);
            if(!Spark.contentLoaded) spark.loadContent();
            if(AppHelper.getIntPref(Constants.PREF_LOGIN_STATE, -65535) != 0){
                spark.userTab.requestFocus();
            }else {
                spark.viewPager.setCurrentItem(Constants.vodPage, false);
                RelativeLayout listLayout = spark.vodFragment.vodMenu;
                // A missing layout counts as visible
                if((listLayout != null ? listLayout.getVisibility() : View.VISIBLE) != View.VISIBLE){
                    spark.vodFragment.setVodMenuVisibility(View.VISIBLE);
                }
            }
        }else {
            spark.vodTab.setBackgroundResource(R.mipmap.vod_off_bg);
        }
    }
}
