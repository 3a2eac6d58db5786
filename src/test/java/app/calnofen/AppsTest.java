package app.calnofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welbenix.android.TestSupport.idle;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.welbenix.android.Constants;
import org.welbenix.android.Spark;
import org.welbenix.android.TestSupport;

import io.duo.android.one.R;

/** Issue 8: the apps page through Spark, with apps installed in Robolectric's package manager. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    @After
    public void tearDown() {
        TestSupport.settle();
    }

    static void install(ShadowPackageManager pm, String pkg, String label, String file, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = file;
        pm.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    static View tile(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).equals(label + "\n")) return list.getChildAt(i);
        }
        return null;
    }

    static int resId(Drawable d) {
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void appsPageListsLaunchableAppsFramesTheFocusedOneAndLaunchesIt() throws Exception {
        File apk = File.createTempFile("tv", ".apk");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install(pm, "com.example.tv", "Tv Player", apk.getPath(), true);
        install(pm, "com.example.gone", "Gone App", "/missing/base.apk", true);
        install(pm, "com.example.service", "No Launcher", apk.getPath(), false);
        Drawable tvIcon = new ColorDrawable(Color.RED);
        pm.setApplicationIcon("com.example.tv", tvIcon);

        Spark spark = TestSupport.launch();
        spark.appsTab.requestFocus();
        idle();
        assertEquals(Constants.appsPage, spark.viewPager.getCurrentItem());
        RecyclerView list = spark.appsFragment.appList;
        View tv = tile(list, "Tv Player");
        View gone = tile(list, "Gone App");
        assertNull(tile(list, "No Launcher"));
        // the icon while the package file exists, the default icon while it is missing
        ImageView tvImage = tv.findViewById(R.id.app_icon);
        assertSame(tvIcon, tvImage.getDrawable());
        assertEquals(android.R.drawable.sym_def_app_icon,
                resId(((ImageView) gone.findViewById(R.id.app_icon)).getDrawable()));

        // the selected tile is framed while the list has focus
        tv.requestFocus();
        idle();
        assertTrue(tv.isSelected());
        assertEquals(R.mipmap.apps_frame, resId(tvImage.getBackground()));
        spark.appsTab.requestFocus();
        idle();
        assertNull(tvImage.getBackground());

        tv.performClick();
        Intent started = shadowOf(spark).getNextStartedActivity();
        assertEquals("com.example.tv", started.getComponent().getPackageName());
    }
}
