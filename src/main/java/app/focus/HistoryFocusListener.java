/*
 * On gaining focus, loads Spark content the first time and lights the playback tab, then checks
 * the stored login state. Any value other than 0, including the -65535 default used when nothing
 * is stored, sends focus on to the user tab. A value of 0 opens the live page, refreshes the group
 * list and shows the menu if it is hidden. Losing focus restores the off background.
 */
package app.focus;

import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.mars.xlog.Log;

import io.duo.android.one.R;

import org.welbenix.android.Constants;
import org.welbenix.android.Spark;

import app.util2.AppHelper;

public class HistoryFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;

    public HistoryFocusListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + hasFocus);
        if(hasFocus){
            // contentLoaded is static, so the load runs once however many tabs receive focus.
            if(!Spark.contentLoaded) spark.loadContent();
            spark.playbackTab.setBackgroundResource(R.mipmap.history_on_bg);
            if(AppHelper.getIntPref(Constants.PREF_LOGIN_STATE, -65535) != 0){
                spark.userTab.requestFocus();
            }else {
                spark.viewPager.setCurrentItem(Constants.livePage, false);
                spark.calnoFenFragment.refreshGroupList();
                RelativeLayout listLayout = spark.calnoFenFragment.menuLayout;
                // A missing layout counts as visible
                if((listLayout != null ? listLayout.getVisibility() : View.VISIBLE) != View.VISIBLE){
                    spark.calnoFenFragment.setMenuVisibility(View.VISIBLE);
                }
            }
        }else {
            spark.playbackTab.setBackgroundResource(R.mipmap.history_off_bg);
        }
    }
}
