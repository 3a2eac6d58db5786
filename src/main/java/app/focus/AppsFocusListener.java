/*
 * Switches the apps tab between its on and off backgrounds as focus changes. On gaining focus it
 * also moves the shared Spark's view pager to the apps page; passing false to setCurrentItem jumps
 * there without the scroll animation.
 */
package app.focus;

import android.view.View;

import com.tencent.mars.xlog.Log;

import io.duo.android.one.R;

import org.welbenix.android.Constants;
import org.welbenix.android.Spark;

public class AppsFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;

    public AppsFocusListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + hasFocus);
        if(hasFocus){
            spark.appsTab.setBackgroundResource(R.mipmap.apps_on_bg);
            spark.viewPager.setCurrentItem(Constants.appsPage, false);
        }else {
            spark.appsTab.setBackgroundResource(R.mipmap.apps_off_bg);
        }
    }
}
