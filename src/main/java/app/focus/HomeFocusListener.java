/*
 * Switches the home tab between its on and off backgrounds. On gaining focus it also jumps the
 * shared Spark's view pager, without animation, to the home page.
 */
package app.focus;

import android.view.View;

import com.tencent.mars.xlog.Log;

import io.duo.android.one.R;

import org.welbenix.android.Constants;
import org.welbenix.android.Spark;

public class HomeFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;

    public HomeFocusListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + hasFocus);
        if(hasFocus){
            spark.homeTab.setBackgroundResource(R.mipmap.home_on_bg);
            spark.viewPager.setCurrentItem(Constants.homePage, false);
        }else {
            spark.homeTab.setBackgroundResource(R.mipmap.home_off_bg);
        }
    }
}
