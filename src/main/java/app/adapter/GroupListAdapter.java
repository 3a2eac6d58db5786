/*
 * Backs a ListView with a map of groups, shown in ascending key order. keys() sorts a fresh copy
 * of the map's keys on every call, so each position lookup follows the map's current contents, at
 * the cost of a sort per call.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;

import io.duo.android.one.R;

import org.welbenix.android.Spark;
import org.welbenix.android.beans.Group;

/**
 * live groups in ascending key order; each row's tag is its group key; a restricted group shows the lock until unlocked
 */
public class GroupListAdapter extends BaseAdapter {
    public Context context;
    public HashMap<Integer, Group> groups;

    public GroupListAdapter(Context context, HashMap<Integer, Group> groups, ListView listView) {
        this.context = context;
        this.groups = groups;
    }

    public Integer[] keys() {
        Integer[] keys = groups.keySet().toArray(new Integer[0]);
        Arrays.sort(keys);
        return keys;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(keys()[position]);
    }

    @Override
    public long getItemId(int position) {
        // The group key doubles as the row id.
        return keys()[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(context, R.layout.live_group_item, null);
        Integer key = keys()[position];
        Group group = groups.get(key);
        ((TextView) convertView.findViewById(R.id.live_group_name)).setText(group.name);
        // The lock shows for a restricted group only while Spark.adult is false.
        convertView.findViewById(R.id.live_group_lock).setVisibility(group.restrictedAccess && !Spark.adult ? View.VISIBLE : View.GONE);
        // Tagging the row with its key lets the row's group be found without knowing its position.
        convertView.setTag(key);
        return convertView;
    }
}
