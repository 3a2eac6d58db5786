/*
 * Switches the user tab between its on and off backgrounds. On gaining focus it also jumps the
 * shared Spark's view pager, without animation, to the user page.
 */
package app.focus;

import android.view.View;

import com.tencent.mars.xlog.Log;

import io.duo.android.one.R;

import org.welbenix.android.Constants;
import org.welbenix.android.Spark;

public class UserFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;

    public UserFocusListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + hasFocus);
        if(hasFocus){
            spark.userTab.setBackgroundResource(R.mipmap.user_on_bg);
            spark.viewPager.setCurrentItem(Constants.userPage, false);
        }else {
            spark.userTab.setBackgroundResource(R.mipmap.user_off_bg);
        }
    }
}
