/*
 * Renders ChannelBean rows in a ListView, with an optional logo, the name with an optional number
 * prefix, the current EPG program, and playing and type indicators. The constructor keeps the
 * caller's list and, for refId -3, sorts it in place by name. getView reuses convertView but has
 * no holder, so it looks up every child view again on each call. playingChid is static and shared
 * by all instances; a row shows the playing indicator when its chid equals it.
 */
package app.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.mars.xlog.Log;

import io.duo.android.one.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.welbenix.android.PlayerConfig;
import org.welbenix.android.beans.ChannelBean;

import app.data.ChannelCache;
import app.cache.EpgCache;
import app.focus.StringLookup;
import app.calnofen.CalnoFenFragment;
import app.ui.Check;
import app.util2.ImageErrorListener;

public class ChannelListAdapter extends BaseAdapter {
    public Context context;
    public List<ChannelBean> channels;
    /**
     * Static, so setting it marks the playing channel in every instance; rows read it again when
     * they are next bound.
     */
    public static int playingChid = 0;
    /**
     * Holds refId; -3 changes both the sort order and the name format.
     */
    public int type;

    public ChannelListAdapter(int refId, List<ChannelBean> channels, Context context, ListView listView) {
        super();
        this.type = refId;
        this.channels = channels;
        // -3 lists the channels sorted by name
        if(refId == -3){
            Log.i(StringLookup.lookup(""), StringLookup.lookup("") + this.channels.size());

            Collections.sort(this.channels, new Comparator<ChannelBean>() {
                public int compare(ChannelBean channel1, ChannelBean channel2) {
                    // String.compareTo orders by UTF-16 code units and is case-sensitive, so
                    // "Zeta" sorts before "alpha".
                    return channel1.getName().getInit().compareTo(channel2.getName().getInit());
                }
            });
        }

        this.context = context;
    }

    @Override
    public int getCount() {
        // channels must not be null; there is no empty fallback.
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = View.inflate(arg2.getContext(), R.layout.channel_item, null);

            // Logo visibility is set only when the view is inflated, so recycled views keep
            // whatever the flag was at that moment.
            if(PlayerConfig.showChannelLogos) {
                convertView.findViewById(R.id.channel_logo).setVisibility(View.VISIBLE);
            }
            Check.setup(convertView, 3, 3);
        }

        // Read before the flag check, so the logo, image and small URL must be non-null even when
        // logos are off.
        String logoUrl = channels.get(position).getLogo().getImage().getSmall();
        if (PlayerConfig.showChannelLogos && !logoUrl.isEmpty()) {
            ImageView channelLogo = convertView.findViewById(R.id.channel_logo);

            Glide.with(context).load(logoUrl)
                    .placeholder(R.mipmap.channel_logo_holder)
                    .listener(new ImageErrorListener(context, 6))
                    .into(channelLogo);
        } else if (PlayerConfig.showChannelLogos) {
            // Clearing stops a recycled view from keeping the previous channel's logo or a pending
            // load.
            Glide.with(context).clear((ImageView) convertView.findViewById(R.id.channel_logo));
        }

        TextView channel_name = convertView.findViewById(R.id.channel_name);
        String name = channels.get(position).getName().getInit();
        String displayName = "";
        {
            // Example: with sid 12 and name "News" the text is 12, then the looked-up separator,
            // then News; with sid 0 or in the -3 list it is just "News".
            if(type == -3 || channels.get(position).getSid() <= 0){
                displayName = name;
            }
            else {
                displayName = channels.get(position).getSid() + StringLookup.lookup("") + name;
            }

            channel_name.setText(displayName);
        }
        TextView program_item = convertView.findViewById(R.id.program_item);
        // Channels that share another channel's EPG use epgSameAs: with epgSameAs 5 and chid 9 the
        // program for 5 is shown; with epgSameAs 0 the chid is used.
        String program = EpgCache.currentProgram((channels.get(position).getEpgSameAs() > 0) ? channels.get(position).getEpgSameAs() : channels.get(position).getChid());
        // The result must be non-null; an empty string hides the line with GONE, so it takes no
        // space.
        if(!program.equals("")){
            program_item.setVisibility(View.VISIBLE);
            program_item.setText(program);
        }else {
            program_item.setVisibility(View.GONE);
        }

        // The tag carries the bound ChannelBean, so code that holds only the row view can find its
        // channel.
        convertView.setTag(channels.get(position));

        if(PlayerConfig.touchShowsEpg) {
            convertView.setOnTouchListener(touchListener);
        }
        ImageView playIndicator = convertView.findViewById(R.id.channel_started);
        ImageView typeIndicator = convertView.findViewById(R.id.channel_type_icon);

        if(channels.get(position).getChid() == this.playingChid) {
            playIndicator.setVisibility(View.VISIBLE);
        } else {
            playIndicator.setVisibility(View.GONE);
        }

        // typedChannelIds holds ids as strings, so the chid is turned into its decimal text first:
        // chid 42 is looked up as "42".
        if(ChannelCache.typedChannelIds.contains(new StringBuilder("").append(channels.get(position).getChid()).toString())){
            typeIndicator.setVisibility(View.VISIBLE);
        } else {
            typeIndicator.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * One listener instance is shared by every row.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.i(StringLookup.lookup(""), StringLookup.lookup("") + v.getId());
            CalnoFenFragment.epgPending = true;

            // Returning false leaves the touch unconsumed, so the usual click and selection
            // handling still runs after the flag is set.
            return false;
        }
    };
}
