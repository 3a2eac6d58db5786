/*
 * Shows a list of AppInfo entries as RecyclerView rows, each with an app label and icon.
 * onCreateViewHolder inflates the app_item layout into an AppViewHolder that caches the icon and
 * name views. onBindViewHolder fills those views from items and loads each icon lazily, caching it
 * on the AppInfo itself. The inherited selectedPosition and focusState fields decide which row is
 * selected and whether its icon gets the focus frame. items must be assigned from outside before
 * rows appear; while it is null the adapter reports no rows.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mars.xlog.Log;

import io.duo.android.one.R;

import java.util.ArrayList;

import org.welbenix.android.Constants;

import app.focus.StringLookup;
import app.model.AppInfo;
import app.ui.Check;

public class AppListAdapter extends ItemAdapter {

    public static final String TAG = StringLookup.lookup("");
    /**
     * Rows in display order; position n binds items.get(n).
     */
    public ArrayList<AppInfo> items;
    public Context context;

    public AppListAdapter(Context context){
        super(context, Constants.FocusArea.appList);

        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before items is set.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;

        StringBuilder builder = new StringBuilder();
        builder.append("").append(position).append("");
        builder.append("").append(selectedPosition).append("");
        String message = builder.append(focusState).toString();
        Log.i(TAG, message);
        boolean selected = (position == selectedPosition);
        // A row can be selected without being framed: with focusState -1 the selected row keeps
        // its selected state but its icon loses the frame.
        boolean frameFlag = (selected && (focusState >= 0));
        appViewHolder.itemView.setSelected(selected);

        AppInfo appInfo = items.get(position);

        appViewHolder.name.setText(appInfo.label);

        ImageView imageView = appViewHolder.icon;
        Drawable icon = appInfo.icon;
        // Use the default icon while the package file is missing
        if (icon == null) {
            // First bind with no cached icon: once the package file exists, the icon is loaded
            // through the package manager and stored on the AppInfo, so later binds reuse it.
            if (appInfo.packageFile.exists()) {
                icon = appInfo.info.loadIcon(appInfo.context.getPackageManager());
                appInfo.icon = icon;
            } else {
                // appInfo.icon stays null here, so every later bind retries the load until the
                // package file appears.
                appInfo.iconLoaded = false;
                icon = appInfo.context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
        } else if (!appInfo.iconLoaded) {
            if (appInfo.packageFile.exists()) {
                appInfo.iconLoaded = true;
                icon = appInfo.info.loadIcon(appInfo.context.getPackageManager());
                appInfo.icon = icon;
            } else {
                icon = appInfo.context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
        }
        imageView.setImageDrawable(icon);
        if(frameFlag){
            appViewHolder.icon.setBackgroundResource(R.mipmap.apps_frame);
        }else {
            // Resource 0 removes the frame; a recycled holder may still carry it from an earlier
            // selected row.
            appViewHolder.icon.setBackgroundResource(0);
        }

        // A new listener is bound to the current appInfo so that a recycled row never acts on the
        // app it showed before.
        appViewHolder.itemView.setOnClickListener(new AppClickListener(this, appInfo));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // The parent supplies layout params, but attachToRoot is false because the RecyclerView
        // adds the view itself.
        View mView = mInflater.inflate(R.layout.app_item, parent, false);
        RecyclerView.ViewHolder holder = new AppViewHolder(mView);
        return holder;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;


        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            Check.setup(itemView, 3, 2);
        }
    }
}
