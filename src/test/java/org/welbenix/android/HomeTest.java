package org.welbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welbenix.android.TestSupport.idle;
import static org.welbenix.android.TestSupport.launch;
import static org.welbenix.android.TestSupport.launchSignedIn;
import static org.welbenix.android.TestSupport.waitFor;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calnofen.HomeBannerAdapter;
import app.calnofen.HomeBannerFragment;

/** Issue 5: the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @After
    public void settle() {
        TestSupport.settle();
    }

    static String text(HomeBannerFragment home, int id) {
        return ((TextView) home.rootView.findViewById(id)).getText().toString();
    }

    @Test
    public void explore() throws Exception {
        Spark spark = launch();
        HomeBannerFragment home = spark.homeFragment;
        System.out.println("adapter " + home.banner.getAdapter() + " count " + home.banner.getRealCount());
        spark = launchSignedIn("demo1234", "pass1234");
        HomeBannerFragment h = spark.homeFragment;
        waitFor(() -> !(h.banner.getAdapter() instanceof HomeBannerAdapter));
        idle();
        System.out.println("user " + text(h, io.duo.android.one.R.id.home_username) + " exp " + text(h, io.duo.android.one.R.id.home_expire));
        System.out.println("count " + h.banner.getRealCount() + " cur " + h.banner.getCurrentItem() + " sel " + h.selectedBanner + " title " + text(h, io.duo.android.one.R.id.home_banner_title));
    }
}
