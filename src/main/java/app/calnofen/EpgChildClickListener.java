/*
 * Handles a click on a programme row in the EPG expandable list. If the row's tagged EpgBean has a
 * playback URL, it posts message 80 to Spark.mainHandler with a bundle describing the channel,
 * event and stream. It then updates the static playing markers on both adapters so the channel and
 * EPG lists redraw. It also moves the owner's focus area to EPG and remembers the clicked row as
 * owner.selectedEpgView.
 */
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
    /**
     * channelId is used only to look up the display name in ChannelCache.epgSameAsMap. The chid
     * put in the bundle comes from the clicked row's R.id.chid tag instead.
     */
    public final int channelId;
    public final CalnoFenFragment owner;

    public EpgChildClickListener(CalnoFenFragment parent, int channelId) {
        owner = parent;
        this.channelId = channelId;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ExpandableListView epgList = owner.epgListView;
        // When the list or the row is missing, the click is consumed (returns true) and nothing is
        // played.
        if (epgList != null && v != null) {
            // Focus is requested from touch first, so setSelectedChild can show the selection
            // while the device is in touch mode.
            epgList.requestFocusFromTouch();
            owner.epgListView.setSelectedChild(groupPosition, childPosition, true);
            EpgBeans.EpgBean entity = (EpgBeans.EpgBean) v.getTag();
            // A row without an EpgBean tag, or with a null or blank playback URL, is consumed
            // without sending anything.
            if (entity == null) {
                return true;
            }
            String playbackUrl = entity.getPlaybackUrl();
            if (playbackUrl == null || playbackUrl.equals("")) {
                return true;
            }

            Message msg = new Message();
            msg.what = 80;
            Bundle bundle = new Bundle();
            // The R.id.chid tag must hold an Integer; the cast unboxes it.
            int chid = (int) v.getTag(R.id.chid);
            bundle.putInt(StringLookup.decode(""), chid);
            bundle.putString(StringLookup.decode(""), entity.getId());
            bundle.putString(StringLookup.decode(""), playbackUrl);
            // The channel name comes from the channelId this listener was built with, not from the
            // row's chid.
            bundle.putString(StringLookup.decode(""), ChannelCache.epgSameAsMap.get(channelId).getName().getInit());
            bundle.putString(StringLookup.decode(""), entity.getName());
            bundle.putString(StringLookup.decode(""), Constants.StreamType.LIVE.name());
            bundle.putString(StringLookup.decode(""), Constants.FocusArea.CHANNELS.name());

            msg.setData(bundle);
            Spark.mainHandler.sendMessage(msg);
            if (owner.channelAdapter != null) {
                // Resetting the static playingChid and refreshing the adapter makes the channel
                // list redraw against the new value.
                ChannelListAdapter.playingChid = 0;
                owner.channelAdapter.notifyDataSetChanged();
            }

            // playingEventId is static, so the EPG adapter compares its rows with this id the next
            // time it binds them.
            EpgListAdapter.playingEventId = entity.getId();
            owner.epgAdapter.notifyDataSetChanged();
            owner.focusArea = Constants.FocusArea.EPG;
            owner.selectedEpgView = v;
            // This is the only path that returns false. Every early exit above returns true.
            return false;
        }
        return true;
    }
}
