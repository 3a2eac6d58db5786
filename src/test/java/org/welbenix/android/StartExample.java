package org.welbenix.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the server stand-in on a free localhost port, Spark under Robolectric; waits until the
 * first screen settles, prints the texts it shows and saves it as target/spark-start.png (1280x720).
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        // launch() clears the static state an earlier test left behind, so this screen starts from
        // a fresh app.
        Spark spark = TestSupport.launch();
        // Waits on the looper's clock rather than real time, so delayed start work has run before
        // the capture.
        TestSupport.waitFor(() -> spark.mainPanel.getVisibility() == View.VISIBLE);
        View root = spark.getWindow().getDecorView();
        // Lays the window out at exactly the bitmap's 1280x720, so the drawing fills the bitmap
        // without clipping. shown() also needs this layout: a view with no area has no visible
        // rect.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        System.out.println("The first screen shows:\n" + shown(root));
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        // Draws real pixels only because of GraphicsMode NATIVE.
        root.draw(new Canvas(bitmap));
        // This path is relative to the working directory, and its target folder must already
        // exist, or FileOutputStream throws.
        File png = new File("target/spark-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The texts of the views that are on screen, one per line. */
    static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        // A hidden view, or one with no visible area, gives "" and its children are not visited.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return "";
        }
        // TextViews with no text are left out, so blank labels add no lines.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(shown(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
