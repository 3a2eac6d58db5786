package app.calnofen;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import app.adapter.ChannelListAdapter;
import app.adapter.EpgListAdapter;
import app.data.ChannelCache;
import app.focus.StringLookup;
import io.duo.android.one.R;

import org.welbenix.android.Constants;
import org.welbenix.android.Spark;
import org.welbenix.android.beans.EpgBeans;

public class EpgChildClickListener implements ExpandableListView.OnChildClickListener {
    public final int groupIndex;
    public final CalnoFenFragment owner;

    public EpgChildClickListener(CalnoFenFragment parent, int g) {
        owner = parent;
        groupIndex = g;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ExpandableListView epgList = owner.epgListView;
        if (epgList != null && v != null) {
            epgList.requestFocusFromTouch();
            owner.epgListView.setSelectedChild(groupPosition, childPosition, true);
            EpgBeans.EpgBean entity = (EpgBeans.EpgBean) v.getTag();
            if (entity == null) {
                return true;
            }
            String time = entity.getPlaybackUrl();
            if (time == null || time.equals("")) {
                return true;
            }

            Message msg = new Message();
            msg.what = 80;
            Bundle bundle = new Bundle();
            int mPid = (int) v.getTag(R.id.chid);
            bundle.putInt(StringLookup.decode(""), mPid);
            bundle.putString(StringLookup.decode(""), entity.getId());
            bundle.putString(StringLookup.decode(""), time);
            bundle.putString(StringLookup.decode(""), ChannelCache.epgSameAsMap.get(groupIndex).getName().getInit());
            bundle.putString(StringLookup.decode(""), entity.getName());
            bundle.putString(StringLookup.decode(""), Constants.StreamType.LIVE.name());
            bundle.putString(StringLookup.decode(""), Constants.FocusArea.CHANNELS.name());

            msg.setData(bundle);
            Spark.mainHandler.sendMessage(msg);
            if (owner.channelAdapter != null) {
                ChannelListAdapter.playingChid = 0;
                owner.channelAdapter.notifyDataSetChanged();
            }

            EpgListAdapter.playingEventId = entity.getId();
            owner.epgAdapter.notifyDataSetChanged();
            owner.focusArea = Constants.FocusArea.EPG;
            owner.selectedEpgView = v;
            return false;
        }
        return true;
    }
}
