/*
 * On gaining focus, loads Spark content the first time, lights the live tab and sets the static
 * focusIndex to 100, then checks the stored login state. Any value other than 0, including the
 * -65535 default, moves focus to the user tab. A value of 0 picks the menu background, opens the
 * live page, refreshes the group list and shows the menu if hidden. Losing focus restores the off
 * background.
 */
package app.focus;

import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.mars.xlog.Log;

import io.duo.android.one.R;

import org.welbenix.android.Constants;
import org.welbenix.android.Spark;

import app.util2.AppHelper;

public class MenuFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;

    public MenuFocusListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + hasFocus + StringLookup.lookup("") + Spark.focusIndex);
        if(hasFocus){
            if(!Spark.contentLoaded) spark.loadContent();
            spark.liveTab.setBackgroundResource(R.mipmap.menu_on_bg);
            // Set before the login check, so it holds 100 even when focus is redirected to the
            // user tab.
            Spark.focusIndex = 100;

            if(AppHelper.getIntPref(Constants.PREF_LOGIN_STATE, -65535) != 0){
                spark.userTab.requestFocus();
            }else {
                if(Spark.isPlainBackground()){
                    // 0x00FFFFFF has zero alpha, so the menu view becomes fully transparent.
                    spark.calnoFenFragment.menuView.setBackgroundColor(0x00FFFFFF);
                }else {
                    spark.calnoFenFragment.menuView.setBackgroundResource(R.mipmap.loginsuccess_2);
                }
                spark.viewPager.setCurrentItem(Constants.livePage, false);
                spark.calnoFenFragment.refreshGroupList();
                RelativeLayout listLayout = spark.calnoFenFragment.menuLayout;
                // A missing layout counts as visible
                if((listLayout != null ? listLayout.getVisibility() : View.VISIBLE) != View.VISIBLE){
                    spark.calnoFenFragment.setMenuVisibility(View.VISIBLE);
                }
            }
        }else {
            spark.liveTab.setBackgroundResource(R.mipmap.menu_off_bg);
        }
    }
}
