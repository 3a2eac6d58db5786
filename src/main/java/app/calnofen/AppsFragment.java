/*
 * Builds the apps page as a grid RecyclerView whose column count comes from a resource. It asks
 * the package manager for every activity that answers a main launcher intent. It then adds one
 * AppInfo per package to a new AppListAdapter, in the order the query returns them.
 */
package app.calnofen;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.duo.android.one.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.adapter.AppListAdapter;
import app.model.AppInfo;

/** The apps page: the installed apps that have a launcher entry. */
public class AppsFragment extends Fragment {
    public RecyclerView appList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appList = (RecyclerView) inflater.inflate(R.layout.misc_apps, container, false);
        // The column count is a resource integer, so it can differ by screen configuration.
        appList.setLayoutManager(new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.misc_app_columns)));
        AppListAdapter adapter = new AppListAdapter(getActivity());
        // The list is filled before setAdapter, so the first layout already sees every app.
        adapter.items = new ArrayList<>();
        PackageManager pm = getActivity().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> packages = new HashSet<>();
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, 0)) {
            // one entry per app, whatever number of launcher activities it has
            if (packages.add(resolveInfo.activityInfo.packageName)) {
                adapter.items.add(new AppInfo(getActivity(), resolveInfo.activityInfo.applicationInfo));
            }
        }
        appList.setAdapter(adapter);
        return appList;
    }
}
