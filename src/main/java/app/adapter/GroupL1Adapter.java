/*
 * Lists first-level groups from a SparseArray in a RecyclerView, in ascending key order. The
 * constructor copies the keys into a sorted array, and onBindViewHolder maps each position to its
 * key through that array. The selected row is styled by focusState. When the selection has moved,
 * the row posts a message with what 2 that carries the group's sub-groups to the given handler.
 * selectedIndex remembers the last position reported, so rebinding the same selection does not
 * send the message again.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mars.xlog.Log;

import io.duo.android.one.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.welbenix.android.beans.GroupL1;

import app.focus.StringLookup;
import app.ui.Check;

public class GroupL1Adapter extends SelectableAdapter {
    /**
     * Fixed at construction: keys[i] is the SparseArray key shown at position i.
     */
    public final Integer[] keys;
    public SparseArray<GroupL1> groups;
    public Context context;
    /**
     * Starts at 0, so while the selection stays at position 0 no sub-group message is sent from
     * here; one is sent only after the selection moves.
     */
    public int selectedIndex = 0;
    public Handler handler;

    static {
        StringLookup.lookup("");
    }

    public GroupL1Adapter(SparseArray<GroupL1> groups, Context context, Handler handler) {
        super(context,1);

        this.context = context;
        this.handler = handler;

        this.groups = groups;
        Set<Integer> keys = new HashSet<>();
        for (int i = 0; i < groups.size(); i++) {
            keys.add(groups.keyAt(i));
            StringLookup.lookup("");
            StringLookup.lookup("");
        }
        this.keys = keys.toArray(new Integer[keys.size()]);
        // Example: keys 7, 2 and 5 become [2, 5, 7], so row 0 shows group 2.
        Arrays.sort(this.keys);
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + this.keys.length);
    }

    @Override
    public int getItemCount() {
        // This matches keys.length only while groups keeps the entries it had at construction;
        // position is used directly as an index into keys.
        return groups.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        boolean selected = position == selectedPosition;

        groupViewHolder.itemView.setSelected(selected);
        final int key = keys[position];
        StringLookup.lookup("");
        StringLookup.lookup("");
        StringLookup.lookup("");
        groupViewHolder.label.setText(groups.get(key).name);
        groupViewHolder.label.setTag(key);

        if(selected){
            groupViewHolder.label.setTextColor(Color.WHITE);
            // A focusState of zero or more uses the focused background, and a negative value uses
            // the last-focus background.
            if(focusState >= 0){
                groupViewHolder.label.setBackgroundResource(R.drawable.dialog_btn_bg_focused);
            }else {
                groupViewHolder.label.setBackgroundResource(R.drawable.dialog_btn_bg_last_focus);
            }
            // Ask the handler to load the sub groups only when the selection moved
            if(this.selectedIndex != selectedPosition) {
                // Removing pending what-2 messages means only the latest selection's sub-groups
                // get delivered.
                this.handler.removeMessages(2);

                Message message = new Message();
                message.what = 2;
                Bundle bundle = new Bundle();
                // The sub-groups are stored with putSerializable, so their type must be
                // Serializable.
                bundle.putSerializable(StringLookup.lookup(""), groups.get(key).groups);
                message.setData(bundle);
                this.handler.sendMessage(message);
                this.selectedIndex = selectedPosition;
            }
        }else {

            // ARGB 0x8f alpha on white gives unselected labels about 56% opacity.
            groupViewHolder.label.setTextColor(0x8fffffff);
            groupViewHolder.label.setBackgroundResource(R.drawable.group_l1_bg);
        }


        groupViewHolder.itemView.setOnClickListener(new GroupClickListener(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View mView = mInflater.inflate(R.layout.vod_group_l1_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder(mView);
        return holder;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public GroupViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.group_l1_name);
            Check.setup(itemView, 3, 3);
        }
    }

}
