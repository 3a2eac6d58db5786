/*
 * Backs an ExpandableListView with a channel's guide, with one group per day key in ascending
 * order and that day's programmes as its children. The constructor finds today's key and the last
 * programme that has started by now. It then posts a step that expands that day and selects that
 * programme, but only if the list still uses this adapter. All times come from now(), which is the
 * device clock plus the server offset. Binding a child marks it as playing or on air, stores the
 * on-air id in the static lastKey, and tags the view with the programme and the channel id.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.duo.android.one.R;

import org.welbenix.android.beans.EpgBeans;

import app.util2.AppHelper;

/**
 * a channel's guide: the days (keys: local midnight, ms) with their programmes; opens at the programme on air
 */
public class EpgListAdapter extends BaseExpandableListAdapter {
    /** id of the programme on air, as last bound */
    public static String lastKey = "";
    /** id of the programme playing as catch-up (while no live channel plays) */
    public static String playingEventId = "";

    public HashMap<Long, List<EpgBeans.EpgBean>> epg;
    public Long[] days;
    public boolean showLogo;
    public int chid;

    public EpgListAdapter(HashMap<Long, List<EpgBeans.EpgBean>> epg, final ExpandableListView listView, boolean showLogo, int chid) throws ParseException {
        this.epg = epg;
        this.showLogo = showLogo;
        this.chid = chid;
        days = epg.keySet().toArray(new Long[0]);
        Arrays.sort(days);

        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        long now = now();
        // Formatting to yyyyMMdd and parsing back drops the time of day, giving today's local
        // midnight, the same kind of key the days array holds.
        long today = dayFormat.parse(dayFormat.format(new Date(now))).getTime();
        // When today is not a key, binarySearch returns a negative value and max falls back to the
        // first day. For example, keys for the 3rd and 4th with today the 5th give -3, so day 0 is
        // used.
        int day = Math.max(0, Arrays.binarySearch(days, today));
        List<EpgBeans.EpgBean> list = epg.get(days[day]);
        int child = 0;
        // The loop keeps the last index whose start is at or before now. If no programme of that
        // day has started, child stays 0.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStart() <= now)
                child = i;
        }
        final int g = day, c = child;
        listView.post(new Runnable() {
            @Override
            public void run() {
                // The list's adapter may have been replaced before this runs. A stale adapter then
                // leaves the list alone.
                if (listView.getExpandableListAdapter() == EpgListAdapter.this) {
                    // setSelectedChild does not expand the group while no group is expanded
                    listView.expandGroup(g);
                    listView.setSelectedChild(g, c, true);
                }
            }
        });
    }

    static long now() {
        return System.currentTimeMillis() + AppHelper.serverTimeOffset;
    }

    @Override
    public int getGroupCount() {
        return days.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return epg.get(days[groupPosition]).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return days[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return epg.get(days[groupPosition]).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(parent.getContext(), R.layout.live_epg_day, null);
        ((TextView) convertView).setText(new SimpleDateFormat("MM-dd EEEE", Locale.getDefault()).format(new Date(days[groupPosition])));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(parent.getContext(), R.layout.live_epg_item, null);
        EpgBeans.EpgBean bean = epg.get(days[groupPosition]).get(childPosition);
        ((TextView) convertView.findViewById(R.id.live_epg_time)).setText(new SimpleDateFormat("HH:mm", Locale.US).format(new Date(bean.getStart())));
        ((TextView) convertView.findViewById(R.id.live_epg_name)).setText(bean.getName());
        convertView.findViewById(R.id.live_epg_replay).setVisibility(showLogo && !bean.getPlaybackUrl().isEmpty() ? View.VISIBLE : View.GONE);

        long now = now();
        TextView state = convertView.findViewById(R.id.live_epg_state);
        // Catch-up wins over on air. When no live channel plays (playingChid 0), the programme
        // whose id matches playingEventId is labelled playing even while it is also on air, and
        // lastKey is not updated for it.
        if (ChannelListAdapter.playingChid == 0 && bean.getId().equals(playingEventId)) {
            state.setText(R.string.live_epg_playing);
        } else if (bean.getStart() <= now && now < bean.getEnd()) {
            lastKey = bean.getId();
            state.setText(R.string.live_epg_on_air);
        } else {
            state.setText("");
        }

        convertView.setTag(bean);
        convertView.setTag(R.id.chid, chid);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
