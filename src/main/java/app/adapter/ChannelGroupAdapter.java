/*
 * Lists the groups of a SparseArray as selectable rows and reports the selected group to a
 * handler. The constructor copies the keys into groupIds and sorts them, and position n shows
 * groups.get(groupIds[n]). A click moves selectedPosition, rebinds the old and new rows and posts
 * a focus request. Rebinding the newly selected row sends message 3 with the group's id as arg1
 * and its url as obj. reportedPosition stops later rebinds of the same selection from sending it
 * again. recyclerView is set only on attach, so focusSelected needs the adapter to be attached
 * first.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import io.duo.android.one.R;

import org.welbenix.android.beans.Group;

/** The VOD post groups in ascending id order; a newly selected row asks the handler for its list (message 3: arg1 id, obj url). */
public class ChannelGroupAdapter extends SelectableAdapter {
    public final Integer[] groupIds;
    public SparseArray<Group> groups;
    public Context context;
    public Handler handler;
    public int focusedPosition = 0;
    /** the position last sent as message 3 */
    public int reportedPosition = 0;
    public RecyclerView recyclerView;

    public ChannelGroupAdapter(SparseArray<Group> groups, Context context, Handler handler) {
        // A focusState of 1 is >= 0, so the selection is drawn as focused from the start.
        super(context, 1);
        this.groups = groups;
        this.context = context;
        this.handler = handler;
        groupIds = new Integer[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            groupIds[i] = groups.keyAt(i);
        }
        Arrays.sort(groupIds);
        // a row keeps its view when the list is swapped, so that its focus stays in the list
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so with stable ids on, a row at the same position keeps
        // its view when the data changes.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Gives the focus to the selected row once the list is laid out. */
    public void focusSelected() {
        // Posting defers the lookup until after the pending layout. A row that is off screen has
        // no view and gets no focus.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View row = recyclerView.getLayoutManager().findViewByPosition(selectedPosition);
                if (row != null) {
                    row.requestFocus();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.vod_group_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int last = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(last);
                notifyItemChanged(selectedPosition);
                focusSelected();
            }
        });
        Group group = groups.get(groupIds[position]);
        TextView label = holder.itemView.findViewById(R.id.vod_group_name);
        label.setText(group.name);
        boolean selected = position == selectedPosition;
        holder.itemView.setSelected(selected);
        label.setTextColor(selected ? Color.WHITE : 0x8fffffff);
        // Both positions start at 0, so the first bind of row 0 sends nothing. Removing any
        // pending message 3 first leaves only the latest selection queued: quick clicks on rows 2
        // and then 5 send only 5's request if 2's was not yet handled.
        if (selected && reportedPosition != selectedPosition) {
            handler.removeMessages(3);
            handler.obtainMessage(3, group.id, 0, group.url).sendToTarget();
            reportedPosition = selectedPosition;
        }
    }
}
