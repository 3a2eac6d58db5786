/*
 * A RecyclerView item decoration that puts the same fixed pixel offsets around every child,
 * whatever its position or the layout state.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Gives every item of a RecyclerView the same insets. */
public class Insets extends RecyclerView.ItemDecoration {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets add up between neighbours: in a vertical list, two items sit bottom plus top
        // apart.
        outRect.set(left, top, right, bottom);
    }
}
