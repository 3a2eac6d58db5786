package app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** A list with one selected row; focusState >= 0 draws the selection as focused, otherwise as last focused. */
public abstract class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at the first row.
     */
    public int selectedPosition = 0;
    public int focusState;

    /**
     * The context is not kept; focusState sets the initial look.
     */
    public SelectableAdapter(Context context, int focusState) {
        this.focusState = focusState;
    }
}
