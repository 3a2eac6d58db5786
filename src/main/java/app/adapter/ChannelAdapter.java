/*
 * Shows VOD items in a RecyclerView grid and turns a click into a play request for the main
 * handler. Each holder gets one click listener when it is created. Binding fills in the name and
 * uses Glide to load the small logo, with a placeholder until it arrives. play sends message 250
 * with the first source's address in its bundle. It sends nothing when the item has no sources.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import io.duo.android.one.R;

import org.welbenix.android.Spark;
import org.welbenix.android.beans.ChannelBean;

import app.focus.StringLookup;

/** The grid of a VOD group's items: poster and name; a click plays the item's first source (message 250). */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ChannelBean> channels;
    public Context context;

    public ChannelAdapter(List<ChannelBean> channels, Context context, int gid) {
        this.channels = channels;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.vod_channel_item, parent, false)) {
        };
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the holder is created,
                // because the holder is later reused for other items.
                play(channels.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelBean item = channels.get(position);
        ((TextView) holder.itemView.findViewById(R.id.vod_channel_name)).setText(item.getName().getInit());
        Glide.with(context)
                .load(item.getLogo().getImage().getSmall())
                .placeholder(R.drawable.vod_poster)
                .into((ImageView) holder.itemView.findViewById(R.id.vod_channel_poster));
    }

    public void play(ChannelBean item) {
        // Null or empty sources return before a message is obtained, so no message 250 goes out
        // for such an item.
        if (item.getSources() == null || item.getSources().isEmpty()) {
            return;
        }
        Message message = Spark.mainHandler.obtainMessage(250);
        Bundle bundle = new Bundle();
        bundle.putString(StringLookup.a(""), item.getSources().get(0).getAddress());
        message.setData(bundle);
        message.sendToTarget();
    }
}
