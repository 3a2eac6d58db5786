package restmp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import io.duo.android.one.R;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ResCheckTest {
    @Test
    public void inflateAll() throws Exception {
        Activity a = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).get();
        a.setTheme(R.style.Theme_AppCompat_NoActionBar);
        int[] ls = {R.layout.fragment_menu, R.layout.channel_item, R.layout.app_item, R.layout.vod_group_l1_item,
            R.layout.fragment_home, R.layout.fragment_user, R.layout.userviewpager_login, R.layout.userviewpager_loginsuccess,
            R.layout.dialog_new_pwd_layout, R.layout.fragment_setting, R.layout.fragment_vod};
        for (int l : ls) {
            View v = LayoutInflater.from(a).inflate(l, new FrameLayout(a), false);
            v.measure(View.MeasureSpec.makeMeasureSpec(1120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1120, 720);
            Bitmap b = Bitmap.createBitmap(1120, 720, Bitmap.Config.ARGB_8888);
            new Canvas(b).drawColor(0xff101418);
            v.draw(new Canvas(b));
            String name = a.getResources().getResourceEntryName(l);
            try (FileOutputStream o = new FileOutputStream("target/res_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        }
        int[] ds = {R.mipmap.home_on_bg, R.mipmap.home_off_bg, R.mipmap.vod_checked_bg, R.mipmap.home_banner, R.mipmap.search_return,
            R.drawable.channel_focus_bg, R.drawable.ui_focus, R.mipmap.loginsuccess_2};
        for (int d : ds) System.out.println("DRAW " + a.getResources().getResourceEntryName(d) + " " + a.getResources().getDrawable(d, a.getTheme()));
        System.out.println("STR " + a.getString(R.string.username_too_short, 4) + " | " + String.format(a.getString(R.string.setting_app_restart), "x") + "|" + a.getString(R.string.latest_version) + "|");
        System.out.println("COL " + Integer.toHexString(a.getResources().getColor(R.color.dialog_btn_text)));
        new android.app.Dialog(a, R.style.Dialog);
    }
}
