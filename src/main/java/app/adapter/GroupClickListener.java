package app.adapter;

import android.view.View;

import java.util.Arrays;

import io.duo.android.one.R;

/** Selects the clicked top group; the rebind of the selected row asks for its groups (message 2). */
public class GroupClickListener implements View.OnClickListener {
    public final GroupL1Adapter adapter;

    public GroupClickListener(GroupL1Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Object key = view.findViewById(R.id.group_l1_name).getTag();
        int last = adapter.selectedPosition;
        // The name view's tag holds the row key. A key no longer in keys gives -1.
        adapter.selectedPosition = Arrays.asList(adapter.keys).indexOf(key);
        // Both rows rebind: the old one loses its highlight, and the new one's bind sends message
        // 2.
        adapter.notifyItemChanged(last);
        adapter.notifyItemChanged(adapter.selectedPosition);
    }
}
