package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.welbenix.android.Constants;

/** A list whose selected row follows the focus; focusState is the list's focus area while it has focus, else -1. */
public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnFocusChangeListener {
    public final Constants.FocusArea focusArea;
    public int selectedPosition = 0;
    public int focusState = -1;

    public ItemAdapter(Context context, Constants.FocusArea focusArea) {
        this.focusArea = focusArea;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Set on attach so every row, including reused ones, takes D-pad focus and reports to this
        // listener.
        holder.itemView.setFocusable(true);
        holder.itemView.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On losing focus the selection stays, so the row keeps its last-focused look.
        int previous = selectedPosition;
        if (hasFocus) {
            selectedPosition = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
        }
        focusState = hasFocus ? focusArea.ordinal() : -1;
        // a payload keeps the same holder, so the focused view stays
        notifyItemChanged(previous, focusArea);
        // When previous equals the new position, the same row is simply notified twice.
        notifyItemChanged(selectedPosition, focusArea);
    }
}
