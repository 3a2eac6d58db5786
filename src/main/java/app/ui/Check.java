/*
 * Scales a view tree laid out for a 960x540 dp design to the screen in use. setup works out one
 * factor from the screen's size in dp. Unless that factor is exactly 1, it hands it to scale,
 * which multiplies the chosen measurements of the view in place. scale then recurses into the
 * children until the depth runs out. Because values are multiplied where they stand, scaling the
 * same views twice compounds the factor.
 */
package app.ui;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Fits layouts made for a TV screen of 960x540 dp to the screen in use. */
public class Check {
    public static final float DESIGN_WIDTH_DP = 960f;
    public static final float DESIGN_HEIGHT_DP = 540f;

    /** Scales view down to depth levels (1 = itself); parts: bit 1 sizes and text, bit 2 margins and padding. */
    public static void setup(View view, int parts, int depth) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // The smaller of the two ratios keeps the whole design inside the screen. For example,
        // 1280x720 px at density 1 gives min(1280/960, 720/540) = 1.33; a factor above 1 enlarges
        // rather than shrinks.
        float scale = Math.min(metrics.widthPixels / metrics.density / DESIGN_WIDTH_DP,
                metrics.heightPixels / metrics.density / DESIGN_HEIGHT_DP);
        if (scale != 1f) {
            scale(view, scale, parts, depth);
        }
    }

    static void scale(View view, float scale, int parts, int depth) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if ((parts & 1) != 0) {
            // Only positive, fixed sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative
            // constants and stay as they are.
            if (params != null && params.width > 0) params.width = Math.round(params.width * scale);
            if (params != null && params.height > 0) params.height = Math.round(params.height * scale);
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
            }
        }
        if ((parts & 2) != 0) {
            view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                    Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(Math.round(margins.leftMargin * scale), Math.round(margins.topMargin * scale),
                        Math.round(margins.rightMargin * scale), Math.round(margins.bottomMargin * scale));
            }
        }
        if (depth > 1 && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), scale, parts, depth - 1);
            }
        }
    }
}
