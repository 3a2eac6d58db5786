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
        boolean logEnabled = AppHelper.logEnabled;
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + hasFocus);
        if(hasFocus){
            if(!Spark.contentLoaded) spark.loadContent();
            spark.historyTab.setBackgroundResource(R.mipmap.history_on_bg);
            if(AppHelper.getIntPref(Constants.userStateKey, -65535) != 0){
                spark.userTab.requestFocus();
            }else {
                spark.viewPager.setCurrentItem(Constants.historyPage, false);
                spark.historyFragment.refreshList();
                RelativeLayout listLayout = spark.historyFragment.listLayout;
                // A missing layout counts as visible
                if((listLayout != null ? listLayout.getVisibility() : View.VISIBLE) != View.VISIBLE){
                    spark.historyFragment.showList(0);
                }
            }
        }else {
            spark.historyTab.setBackgroundResource(R.mipmap.history_off_bg);
        }
    }
}
