/*
 * Robolectric test of the apps page. It registers three fake packages in the shadow package
 * manager, two of them with a launcher activity, and installs them before launch(). It then checks
 * which names are listed, which icon each row shows, the focus frame on a row and the package of
 * the started activity.
 */
package app.calnofen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.welbenix.android.TestSupport.*;

import android.content.*;
import android.content.pm.*;
import android.graphics.drawable.*;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import io.duo.android.one.R;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;
import org.welbenix.android.*;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    @Test
    public void listsFramesAndLaunchesApps() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A real temp file gives a.tv and a.svc an existing sourceDir; a.gone points at a path
        // that is never created.
        String apk = File.createTempFile("app", ".apk").getPath();
        String[][] apps = {{"a.tv", "Tv", apk}, {"a.gone", "Gone", "/none.apk"}, {"a.svc", "Svc", apk}};
        for (String[] a : apps) {
            PackageInfo p = new PackageInfo();
            p.packageName = a[0];
            ApplicationInfo i = p.applicationInfo = new ApplicationInfo();
            i.packageName = a[0];
            i.nonLocalizedLabel = a[1];
            i.sourceDir = a[2];
            // Icon id 7 resolves only for a.tv, through addDrawableResolution below; no drawable
            // is registered for the other packages.
            i.icon = 7;
            pm.installPackage(p);
            // a.svc gets no MAIN/LAUNCHER activity, which is why it must stay out of the list.
            if (a[0].equals("a.svc")) continue;
            ComponentName c = new ComponentName(a[0], "Main");
            pm.addActivityIfNotPresent(c);
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(c, f);
        }
        Drawable icon = new ColorDrawable();
        pm.addDrawableResolution("a.tv", 7, icon);

        Spark spark = launch();
        spark.appsTab.requestFocus();
        idle();
        assertEquals(Constants.appsPage, spark.viewPager.getCurrentItem());
        RecyclerView list = spark.appsFragment.appList;
        View tv = null, gone = null;
        assertFalse(texts(list).contains("Svc"));
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = texts(list.getChildAt(i));
            // Rows are matched by the text texts() returns for them, here the label followed by a
            // newline.
            if (t.equals("Tv\n")) tv = list.getChildAt(i);
            if (t.equals("Gone\n")) gone = list.getChildAt(i);
        }
        ImageView ti = tv.findViewById(R.id.app_icon);
        assertSame(icon, ti.getDrawable());
        ImageView gi = gone.findViewById(R.id.app_icon);
        // With no drawable behind its icon id, a.gone's row falls back to the platform's default
        // app icon.
        assertEquals(android.R.drawable.sym_def_app_icon, shadowOf(gi.getDrawable()).getCreatedFromResId());

        tv.requestFocus();
        idle();
        assertTrue(tv.isSelected());
        // A focused row is selected and its icon gets the frame background. Moving focus back to
        // the tab removes the frame again.
        assertEquals(R.mipmap.apps_frame, shadowOf(ti.getBackground()).getCreatedFromResId());
        spark.appsTab.requestFocus();
        idle();
        assertNull(ti.getBackground());

        tv.performClick();
        // A click starts an activity in the row's package.
        assertEquals("a.tv", shadowOf(spark).getNextStartedActivity().getComponent().getPackageName());
    }
}
