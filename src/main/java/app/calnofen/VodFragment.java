/*
 * Runs the video-on-demand page: a two-level group menu laid out either horizontally or vertically
 * from a stored preference, a channel grid, and an on-screen keyboard search panel. Other
 * components talk to it through the static main-looper handler: message 0 refreshes the grid after
 * a removal, 1 rebuilds the menus, 2 narrows the group row to a set of group ids, and 3 loads one
 * group's channels. Channel lists come from favourites, from the in-memory cache keyed by group
 * id, or from an OkGo request whose result goes to ChannelCallback. The latest requested id is
 * held in currentGroupId, and showChannels drops any list for another id. onCreateView must run
 * before the other methods, which use the views it finds, and refreshGroups does nothing until
 * onResume has run.
 */
package app.calnofen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChannelAdapter;
import app.adapter.ChannelGroupAdapter;
import app.adapter.GroupL1Adapter;
import app.adapter.SecondaryMenuAdapter;
import app.adapter.SpaceItemDecoration;
import app.base.Check;
import app.cache.Cache;
import app.cache.CacheConfig;
import app.cache.LruMap;
import app.data.AuthSession;
import app.data.ChannelData;
import app.decoration.Insets;
import app.focus.StringLookup;
import app.util2.AppHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.mars.xlog.Log;

import io.duo.android.one.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.welbenix.android.Constants;
import org.welbenix.android.DeviceInfo;
import org.welbenix.android.PlayerConfig;
import org.welbenix.android.Spark;
import org.welbenix.android.SpkApplication;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.Group;
import org.welbenix.android.beans.GroupBeanModel;
import org.welbenix.android.keyboard.custom.MyKeyBoardView;

/**
 * The fragment is its own key, focus, click and touch listener for most of its views, and each
 * callback tells the views apart by comparing view ids.
 */
public class VodFragment
        extends BaseFragment
        implements View.OnKeyListener,
        View.OnFocusChangeListener,
        View.OnClickListener,
        View.OnTouchListener {
    /**
     * Log tag used by the logging calls that pass TAG.
     */
    public static final String TAG = StringLookup.lookup("");
    /**
     * Set in onResume and not cleared in this class; refreshGroups returns early while it is
     * false.
     */
    public boolean resumed = false;

    //分类id加载频道
    public volatile int currentGroupId = 0;

    public View rootView;
    public RecyclerView groupL1Recycler;
    public RecyclerView groupRecycler;
    public RecyclerView groupL1RecyclerV; //switch to v menu
    public RecyclerView groupRecyclerV;
    /**
     * Both menu adapters are rebuilt by refreshGroups from ChannelData.topGroups; only the one for
     * the active layout is attached.
     */
    public GroupL1Adapter primaryMenuAdapter; // for absolutely horizontal menu
    public SecondaryMenuAdapter secondaryMenuAdapter; // for vertical menu
    /**
     * The group-row adapter built by refreshGroups; loadPostGroups attaches its own local adapter
     * and leaves this field unchanged.
     */
    public ChannelGroupAdapter channelGroupAdapter;
    public ChannelAdapter channelAdapter;

    /**
     * Grid whose column count comes from PlayerConfig.channelColumns; refreshGroups sets the span
     * count again so a changed value takes effect.
     */
    public GridLayoutManager channelLayoutManager;

    /**
     * Static, so it is shared by every instance and reassigned by each onCreateView.
     */
    public static RecyclerView channelRecycler;
    public RelativeLayout vodMenu;
    public ProgressBar loadingProgress;
    public static RelativeLayout favoriteHint;

    public LinearLayout keyboardLayout;
    public ImageButton searchButton;
    public FrameLayout searchButtonV;
    public ImageView searchIcon;
    public TextView searchLabel;
    public ImageButton backspaceButton;
    public ImageButton deleteButton;

    public EditText searchEditText;
    public MyKeyBoardView keyboardView;

    /**
     * Static focus area, written as focus moves between the menu, the group row and the keyboard.
     */
    public static Constants.FocusArea focusState = Constants.FocusArea.VOD_MENU;
    /**
     * Static search-panel flag, so it keeps its value when a new fragment instance is built;
     * updateChannelLayout and toggleSearch read it.
     */
    public static boolean searchVisible = false;
    /**
     * Chosen in setupLayoutManagers; decides which pair of recyclers, adapters and margins each
     * later method uses.
     */
    public boolean useHorizontalMenu;
    //放频道的缓存
    public Cache<String, List<ChannelBean>> channelCache;

    public RelativeLayout l1Menu;
    public RelativeLayout l1MenuV;

    /**
     * Static counter of restricted-group toasts; showChannels stops showing them once it reaches
     * PlayerConfig.restrictedTipMax, across all instances.
     */
    public static int restrictedToastCount = 0;

    /**
     * Static, so building a new fragment replaces it and later messages reach the newest instance.
     */
    public static Handler handler;

    public VodFragment() {
        // Bound to the main looper, so messages from any thread are handled on the UI thread,
        // where the views may be touched.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 0: {
                        // arg1 is the position of the removed item. The adapter is pointed at the
                        // list stored under group key -1 before notifying, so the grid redraws
                        // from that list.
                        int index = msg.arg1;
                        Log.i(
                                StringLookup.lookup(""),
                                "" + index
                        );
                        channelAdapter.channels = ChannelData.groups.get(-1).channnels;
                        channelAdapter.notifyItemRemoved(index);
                        channelAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 1: {
                        // Rebuilds both menu levels and reloads the first group through
                        // refreshGroups.
                        String str = StringLookup.lookup("");
                        Log.i(
                                StringLookup.lookup(""),
                                str
                        );
                        VodFragment.this.refreshGroups();
                        break;
                    }
                    case 2: {
                        // The Bundle carries a HashSet of group ids; loadPostGroups rebuilds the
                        // group row from the channels of those groups.
                        Bundle b = msg.getData();
                        HashSet<Integer> posts = (HashSet<Integer>) b.getSerializable(StringLookup.lookup(""));
                        Log.i(
                                StringLookup.lookup(""),
                                StringLookup.lookup("") + posts);
                        VodFragment.this.loadPostGroups(posts);
                        break;
                    }
                    case 3: {
                        // arg1 is the group id and obj the url. For -10 the url in the message is
                        // ignored and a signed posts url ending in -10 is built instead.
                        int gid = msg.arg1;
                        String url = (String) msg.obj;
                        //加载第一组频道
                        if (gid == -10) {
                            String realUrl = AuthSession.getValue(AuthSession.Key.POSTS) + StringLookup.lookup("") + "-10";
                            realUrl = AuthSession.signUrl(realUrl);
                            VodFragment.this.loadChannels(
                                    -10, realUrl
                            );
                        } else {
                            VodFragment.this.loadChannels(gid, url);
                        }
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {
        // The layout is inflated with no parent, and every view lookup below depends on this root.
        rootView = inflater.inflate(R.layout.fragment_vod, null);
        vodMenu = rootView.findViewById(R.id.vod_menu);
        vodMenu.setOnKeyListener(VodFragment.this);
        // Item decoration with zero space on every side for the channel grid.
        Insets spaceDecoration = new Insets(0, 0, 0, 0);
        //初始化group recycler
        groupL1Recycler = rootView.findViewById(R.id.groupL1_rview);
        groupRecycler = rootView.findViewById(R.id.group_rview);
        groupL1RecyclerV = rootView.findViewById(R.id.groupL1_rview_v);
        groupRecyclerV = rootView.findViewById(R.id.group_rview_v);
        l1Menu = rootView.findViewById(R.id.l1menu);
        l1MenuV = rootView.findViewById(R.id.l1menu_v);
        //初始化channel recycler
        channelRecycler = rootView.findViewById(R.id.channel_rview);

        // Must run after the recyclers and both menu containers are found, because it sets their
        // visibility, layout managers and focus listeners.
        setupLayoutManagers();

        channelLayoutManager = new GridLayoutManager(
                getContext(), PlayerConfig.channelColumns, LinearLayoutManager.VERTICAL, false
        );

        channelRecycler.addItemDecoration(spaceDecoration);
        channelRecycler.setLayoutManager(channelLayoutManager);

        // onFocusChange moves focus from this grid to the horizontal first-level menu.
        channelRecycler.setOnFocusChangeListener(this);

        groupRecycler.setOnKeyListener(this);
        groupL1Recycler.setOnKeyListener(this);
        groupRecyclerV.setOnKeyListener(this);
        groupL1RecyclerV.setOnKeyListener(this);
        channelRecycler.setOnKeyListener(this);

        //初始化progress bar
        loadingProgress = rootView.findViewById(R.id.loading_progress);

        favoriteHint = rootView.findViewById(R.id.favorite_hint);
        // Starts hidden; showChannels shows it for an empty favourites list and hides it whenever
        // a grid is shown.
        favoriteHint.setVisibility(View.GONE);

        //初始化Content
        //searchBtn in horizontal menu
        searchButton = rootView.findViewById(R.id.searchBtn);
        searchButton.setOnKeyListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setOnTouchListener(this);

        backspaceButton = rootView.findViewById(R.id.backspace_btn);
        backspaceButton.setOnKeyListener(this);
        backspaceButton.setOnClickListener(this);
        backspaceButton.setOnTouchListener(this);

        deleteButton = rootView.findViewById(R.id.delete_btn);
        deleteButton.setOnKeyListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnTouchListener(this);

        searchButtonV = rootView.findViewById(R.id.searchBtn_v);
        searchIcon = rootView.findViewById(R.id.img_search);
        searchLabel = rootView.findViewById(R.id.tv_search);

        searchButtonV.setOnKeyListener(this);
        searchButtonV.setOnClickListener(this);
        searchButtonV.setOnTouchListener(this);

        // init keyboard view
        keyboardView = rootView.findViewById(R.id.keyboardView);
        searchEditText = rootView.findViewById(R.id.searchET);
        searchEditText.setOnKeyListener(this);

        // Key presses on the custom keyboard go to KeyboardClickListener, and setEditText ties the
        // keyboard to the search field.
        keyboardView.setOnKeyClickListener(new KeyboardClickListener(VodFragment.this));
        keyboardView.setOnKeyListener(this);
        keyboardView.setEditText(searchEditText);

        // Text changes in the search field are handled by VodSearchTextWatcher.
        searchEditText.addTextChangedListener(new VodSearchTextWatcher(this));

        keyboardLayout = rootView.findViewById(R.id.keyboard_layout);

        // Needs keyboardLayout, l1MenuV and channelRecycler, so it comes after all of them are
        // found.
        updateChannelLayout();

        // at most 200 entries, each kept for 60 minutes after writing
        CacheConfig<String, List<ChannelBean>> cacheConfig = new CacheConfig<>();
        // Each checkState requires the setting to still be -1 before it is assigned, so each limit
        // is set only once on a fresh config.
        Check.checkState(cacheConfig.maximumSize == -1L, StringLookup.lookup(""), cacheConfig.maximumSize);
        StringLookup.lookup("");
        StringLookup.lookup("");
        StringLookup.lookup("");
        cacheConfig.maximumSize = 200L;
        TimeUnit unit = TimeUnit.MINUTES;
        Check.checkState(cacheConfig.expireAfterWriteNanos == -1L, StringLookup.lookup(""), cacheConfig.expireAfterWriteNanos);
        StringLookup.lookup("");
        // 60 minutes converts to 3,600,000,000,000 nanoseconds.
        cacheConfig.expireAfterWriteNanos = unit.toNanos(60L);
        StringLookup.lookup("");
        StringLookup.lookup("");
        // loadChannels reads this cache through its underlying map, so it must stay a
        // LruMap.ManualCache.
        channelCache = new LruMap.ManualCache<>(cacheConfig);

        // The page asks the activity for landscape orientation on every view creation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
        super.onResume();
        // Set after super.onResume, so refreshGroups calls that arrive earlier return without
        // building menus.
        resumed = true;
    }

    /**
     * Searches ChannelData.groupModels for the first item whose id equals post_id and records its
     * group's index and its index inside that group; -65535 marks "not found", and the method
     * returns without changes if no item matches.
     */
    public void focusChannel(int post_id) {
        int groupIndex = -65535;
        int channelIndex = -65535;

        int index = 0, i;//group
        for (GroupBeanModel groupBeanModel : ChannelData.groupModels) {
            i = 0;
            for (ChannelBean.TagsBean channel : groupBeanModel.items) {
                if (channel.getId() == post_id) {
                    channelIndex = i;
                    break;
                }
                i++;
            }
            if (channelIndex != -65535) {
                //找到频道
                groupIndex = index;
                break;
            }
            index++;
        }
        if (channelIndex == -65535) {
            //not found
            return;
        }

        // The menu position is one past the group's index in groupModels: a channel in the third
        // model (index 2) selects menu position 3.
        groupIndex++;

        if(useHorizontalMenu) {
            groupL1Recycler.requestFocusFromTouch();
            primaryMenuAdapter.selectedPosition = groupIndex;
            primaryMenuAdapter.notifyDataSetChanged();

            groupRecycler.requestFocus();
            groupRecycler.requestFocusFromTouch();
            //重置
            // reset the focus state for finding center position
            final int finalIndex = channelIndex;
            // new Handler() uses the calling thread's looper, so this must be called on a looper
            // thread. The 100 ms task resets the row's selection and focus to 0, and the 500 ms
            // task then selects, scrolls to and focuses the channel; the second delay is larger so
            // the reset runs first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChannelGroupAdapter adapter = (ChannelGroupAdapter) groupRecycler.getAdapter();
                    int lastPosition = adapter.selectedPosition;
                    adapter.selectedPosition = 0;
                    adapter.focusedPosition = 0;
                    adapter.notifyItemChanged(0);
                    // Redraws the old selected item so its highlight is cleared.
                    adapter.notifyItemChanged(lastPosition);
                }
            }, 100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    groupRecycler.requestFocus();
                    groupRecycler.requestFocusFromTouch();
                    ChannelGroupAdapter adapter = (ChannelGroupAdapter) groupRecycler.getAdapter();
                    int lastPosition = adapter.selectedPosition;
                    adapter.selectedPosition = finalIndex;
                    adapter.notifyItemChanged(adapter.selectedPosition);
                    adapter.recyclerView.scrollToPosition(adapter.selectedPosition); //将position位置的ITEM滚动到RecyclerView的可见区域
                    adapter.notifyItemChanged(finalIndex);
                    adapter.notifyItemChanged(lastPosition);
                    adapter.focusSelected();
                }
            }, 500);
        } else {
            //use vertical menu
            groupL1RecyclerV.requestFocusFromTouch();
            secondaryMenuAdapter.selectedPosition = groupIndex;
            secondaryMenuAdapter.notifyDataSetChanged();

            groupRecyclerV.requestFocus();
            groupRecyclerV.requestFocusFromTouch();
            //重置
            final int finalIndex = channelIndex;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChannelGroupAdapter adapter = (ChannelGroupAdapter) groupRecyclerV.getAdapter();
                    int lastPosition = adapter.selectedPosition;
                    adapter.selectedPosition = 0;
                    adapter.focusedPosition = 0;
                    adapter.notifyItemChanged(0);
                    adapter.notifyItemChanged(lastPosition);
                }
            }, 100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    groupRecyclerV.requestFocus();
                    groupRecyclerV.requestFocusFromTouch();
                    ChannelGroupAdapter adapter = (ChannelGroupAdapter) groupRecyclerV.getAdapter();
                    int lastPosition = adapter.selectedPosition;
                    adapter.selectedPosition = finalIndex;
                    adapter.notifyItemChanged(adapter.selectedPosition);
                    adapter.recyclerView.scrollToPosition(adapter.selectedPosition); //将position位置的ITEM滚动到RecyclerView的可见区域
                    adapter.notifyItemChanged(finalIndex);
                    adapter.notifyItemChanged(lastPosition);
                    adapter.focusSelected();
                }
            }, 500);
        }

    }

    public final boolean handleBack() {
        // Posting 105 to Spark.mainHandler leaves the page state to that handler; returning true
        // tells key callers the event was consumed.
        Log.i(TAG, StringLookup.lookup(""));
        // restore main menu
        Spark.mainHandler.sendEmptyMessage(105);
        return true;
    }

    /** The catalogue loads again (SparkHandler message 20): the page shows its loading mark until it arrives. */
    public void load() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in order: resumed, attached activity, then layout and span updates, then
     * recyclers present, then a non-empty ChannelData.groups. Any failed check returns and leaves
     * the current menus unchanged.
     */
    public void refreshGroups() {
        Log.i(TAG,StringLookup.lookup(""));
        if (!resumed) {
            Log.i(TAG,StringLookup.lookup(""));
            return;
        }
        if (getActivity() == null) {
            Log.i(TAG,StringLookup.lookup(""));
            return;
        }

        updateChannelLayout();

        channelLayoutManager.setSpanCount(PlayerConfig.channelColumns);

        if (groupL1Recycler == null || groupRecycler == null
                || groupL1RecyclerV == null || groupRecyclerV == null) {
            return;
        }

        if(ChannelData.groups == null ||
                ChannelData.groups.size() == 0) {
            return;
        }
        try {
            // Each adapter receives the static handler so it can post messages 0 to 3 back to this
            // fragment.
            primaryMenuAdapter = new GroupL1Adapter(ChannelData.topGroups, getActivity(), handler);
            secondaryMenuAdapter = new SecondaryMenuAdapter(ChannelData.topGroups, getActivity(), handler);
            channelGroupAdapter = new ChannelGroupAdapter(ChannelData.groups, getActivity(), handler);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(useHorizontalMenu) {
            l1MenuV.setVisibility(View.GONE);
            groupRecyclerV.setVisibility(View.GONE);
            l1Menu.setVisibility(View.VISIBLE);
            groupRecycler.setVisibility(View.VISIBLE);
            groupL1Recycler.setVisibility(View.VISIBLE);
            groupL1RecyclerV.setVisibility(View.VISIBLE);
            groupL1Recycler.setAdapter(primaryMenuAdapter);
            groupRecycler.setAdapter(channelGroupAdapter);
        } else {
            l1MenuV.setVisibility(View.VISIBLE);
            l1Menu.setVisibility(View.GONE);
            groupRecyclerV.setVisibility(View.VISIBLE);
            groupRecycler.setVisibility(View.GONE);
            groupL1RecyclerV.setVisibility(View.VISIBLE); //always visible
            groupL1Recycler.setVisibility(View.GONE);
            groupL1RecyclerV.setAdapter(secondaryMenuAdapter);
            groupRecyclerV.setAdapter(channelGroupAdapter);
        }

        // The spinner shown by load() or by a request is hidden once menus exist.
        if (loadingProgress != null && loadingProgress.getVisibility() == View.VISIBLE) {
            loadingProgress.setVisibility(View.GONE);
        }

        // A first group id of 0 or more is loaded with an empty url, so loadChannels looks up its
        // url. Any negative first id loads -10 with the signed posts url: ids {-5, 12} load group
        // -10.
        if (channelGroupAdapter != null && channelGroupAdapter.groupIds != null && channelGroupAdapter.groupIds.length > 0) {
            //默认加载第一组内容
            if(channelGroupAdapter.groupIds[0] > -1) {
                loadChannels(channelGroupAdapter.groupIds[0], "");
            } else {
                loadChannels(-10, AuthSession.signUrl(AuthSession.getValue(AuthSession.Key.POSTS) + StringLookup.lookup("") + "-10"));
            }
        }
    }

    /**
     * Ignores the list when gid is no longer currentGroupId, for example when a slower response
     * arrives after the user has moved to another group.
     */
    public final void showChannels(List<ChannelBean> channelBeanList, int gid) {
        if(gid != currentGroupId) {
            //may be repeat tap group
            return;
        }

        // An empty or null list hides the grid. Only favourites (-5) shows the hint, and other
        // groups leave the hint as it was.
        if (channelBeanList == null || channelBeanList.isEmpty()) {
            channelRecycler.setVisibility(View.GONE);

            if (gid == -5) {
                //show hint view at center
                favoriteHint.setVisibility(View.VISIBLE);
            }
            return;
        }

        Log.i(TAG, StringLookup.lookup("") + channelBeanList.size());

        // A group with no matching tag counts as unrestricted.
        ChannelBean.TagsBean group = ChannelData.findTag(gid);
        boolean restricted = group != null ? group.isRestrictedAccess() : false;

        // When adult mode is off and the group is restricted, the grid is hidden. Focus moves to
        // the active group row unless in touch mode with the grid unfocused. With a tip limit of
        // 3, the fourth and later blocked groups show no toast.
        if(!Spark.adult && restricted) {
            if((!Spark.touchMode) || channelRecycler.hasFocus()) {
                if (useHorizontalMenu) {
                    groupRecycler.requestFocus();
                } else {
                    groupRecyclerV.requestFocus();
                }
                focusState = Constants.FocusArea.VOD_GROUPS;
            }

            channelRecycler.setVisibility(View.GONE);

            if(restrictedToastCount < PlayerConfig.restrictedTipMax) {
                restrictedToastCount++;
                Spark.showToast(
                        R.string.Click_Restricted_Group
                );
            }
            Log.i(TAG, StringLookup.lookup(""));
            return;
        }

        // A new adapter is built for each shown list and bound to gid.
        try {
            channelAdapter = new ChannelAdapter(channelBeanList, getActivity(), gid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        favoriteHint.setVisibility(View.GONE);
        channelRecycler.setAdapter(channelAdapter);
        if(channelRecycler.getVisibility() == View.GONE){
            channelRecycler.setVisibility(View.VISIBLE);
        }
        // Removing the item animator stops change animations when adapters are replaced.
        channelRecycler.setItemAnimator(null);
    }


    public final void loadChannels(int gid, String url) {

        // Returns while the views have not been created.
        if (channelRecycler == null) {
            return;
        }

        // Set before any branch so a response for an earlier group is dropped in showChannels.
        currentGroupId = gid;

        Log.i(TAG, StringLookup.lookup("") + gid + StringLookup.lookup("") + url);

        //加载收藏频道列表
        if (gid == -5) {
            // Favourites come from Spark.favorites without a network call or the cache.
            showChannels(Spark.favorites.getAll(), gid);
            loadingProgress.setVisibility(View.GONE);
            return;
        } else if (gid == -10 && url.contains(StringLookup.lookup(""))) {
            // this posts url is not read from the local cache
        } else {
            // The lookup goes through the cache's map segment directly and records one hit or one
            // miss in the map's stats for each call.
            String key = String.valueOf(gid);
            LruMap<String, List<ChannelBean>> map = ((LruMap.ManualCache<String, List<ChannelBean>>) channelCache).map;
            int hash = map.hash(key);
            List<ChannelBean> cacheChannelList = map.segmentFor(hash).get(key, hash);
            if (cacheChannelList == null) {
                map.statsCounter.recordMisses(1);
            } else {
                map.statsCounter.recordHits(1);
            }
            if (cacheChannelList != null) {
                showChannels(cacheChannelList, gid);
                loadingProgress.setVisibility(View.GONE);
                return;
            }
        }

        // Before a network load the grid is emptied, so the previous group's channels are not
        // shown while the new list loads.
        if (channelAdapter != null) {
            channelAdapter.channels = new ArrayList<>();
            channelAdapter.notifyDataSetChanged();
        }

        // With no url, the url of the lowest-id item in the group's model is used. Because the
        // comparison is >=, the last of equal lowest ids wins: ids 7, 3, 3 take the third item's
        // url. If no model matches, url stays empty.
        if (TextUtils.isEmpty(url)) {
            //find first group url
            if (ChannelData.groupModels == null) {
                return;
            }
            url = "";
            for (GroupBeanModel model : ChannelData.groupModels) {
                if (model.group_id == gid) {
                    // use the url of the channel with the smallest id
                    int min_position = model.items.get(0).getId();
                    for (ChannelBean.TagsBean channel : model.items) {
                        if(min_position >= channel.getId()){
                            min_position = channel.getId();
                            url = channel.url;
                        }
                    }
                    break;
                }
            }
        }

        Log.i(TAG, StringLookup.lookup("") + url);
        //展示progress bar
        loadingProgress.setVisibility(View.VISIBLE);

        try {
            // Cancels any earlier request tagged with this fragment, so one channel request is in
            // flight at a time.
            OkGo.getInstance().cancelTag(this);

            // One header is removed and another set to DeviceInfo.userAgent. NO_CACHE skips OkGo's
            // own cache, and the response goes to ChannelCallback with this url and gid.
            OkGo.<String>get(url)
                    .removeHeader(StringLookup.lookup(""))
                    .headers(StringLookup.lookup(""), DeviceInfo.userAgent)
                    .tag(this)
                    .cacheMode(CacheMode.NO_CACHE) // no need to load from cache
                    .execute(new ChannelCallback(this, url, gid));
        }
        catch (Exception ex) {
            // If the request cannot be started, the spinner is hidden and the grid stays empty.
            loadingProgress.setVisibility(View.GONE);
            Log.i(
                    TAG,
                    StringLookup.lookup("")
            );
        }
    }

    /**
     * Each channel of a group in groupSet becomes a Group keyed by its channel id in a
     * SparseArray, so a repeated id keeps the last one put. A null set yields an empty row with no
     * fallback.
     */
    private void loadPostGroups(HashSet<Integer> groupSet){
        SparseArray<Group> groups = new SparseArray<>();
        Group group;
        if(groupSet != null) {
            for (GroupBeanModel model : ChannelData.groupModels) {
                if(groupSet.contains(model.group_id)) {
                    for (ChannelBean.TagsBean channel : model.items) {
                        group = new Group();
                        group.name = channel.getName().getInit();
                        group.id = channel.getId();
                        group.url = channel.url;
                        group.restrictedAccess = channel.isRestrictedAccess();
                        groups.put(group.id, group);
                    }
                }
            }

            // With no matching channels the row falls back to Popular (-10) and Favorites (-5).
            if(groups.size() == 0) {
                group = new Group();
                group.name = SpkApplication.getInstance().getString(R.string.Popular);
                group.id = -10;
                groups.put(-10, group);

                group = new Group();
                group.name = SpkApplication.getInstance().getString(R.string.Favorites);
                group.id = -5;
                groups.put(-5, group);
            }
        }

        ChannelGroupAdapter channelGroupAdapter = new ChannelGroupAdapter(groups, getActivity(), handler);
        Log.i(TAG, StringLookup.lookup("") + groups.size() + StringLookup.lookup("") + groups);

        if(useHorizontalMenu) {
            // swapAdapter with false replaces the adapter without first removing and recycling the
            // existing item views.
            groupRecycler.swapAdapter(channelGroupAdapter,false);
        } else {
            groupRecyclerV.swapAdapter(channelGroupAdapter, false);
        }

        // Posts message 3 with an empty url. The handler turns -10 into the signed posts url and
        // passes other ids to loadChannels, which finds the url in groupModels.
        Integer[] groupIds = channelGroupAdapter.groupIds;
        if (groupIds != null && groupIds.length > 0) {
            //默认加载第一组内容
            handler.obtainMessage(3, groupIds[0], 0, "").sendToTarget();
        }
    }

    /** Scrolls the grid one page up (message 120). */
    public void previousPage() {
        // The page size is the number of visible items: first 20 and last 31 give 12, so the
        // target is 8, clamped at 0.
        int first = channelLayoutManager.findFirstVisibleItemPosition();
        int page = channelLayoutManager.findLastVisibleItemPosition() - first + 1;
        channelRecycler.scrollToPosition(Math.max(first - page, 0));
    }

    /** Scrolls the grid one page down (message 121). */
    public void nextPage() {
        // Last 31 and first 20 give a page of 12, so the target is 43, clamped to the last item
        // index.
        int last = channelLayoutManager.findLastVisibleItemPosition();
        int page = last - channelLayoutManager.findFirstVisibleItemPosition() + 1;
        channelRecycler.scrollToPosition(Math.min(last + page, channelLayoutManager.getItemCount() - 1));
    }

    /**
     * In the horizontal layout, focus returns through message 105 as in handleBack; in the
     * vertical layout the first-level menu takes focus directly.
     */
    public void requestGroupFocus() {
        if(useHorizontalMenu) {
            Spark.mainHandler.sendEmptyMessage(105);
        } else {
            groupL1RecyclerV.requestFocus();
        }
    }

    /**
     * The grid's left margin is 30 with search open, the vertical menu's width plus 30 when that
     * menu shows (a 200-wide menu gives 230), and 90 in the horizontal layout. The vertical menu
     * gets its own background only in the last vertical case.
     */
    public final void updateChannelLayout() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)channelRecycler.getLayoutParams();
        if (searchVisible) {
            keyboardLayout.setVisibility(View.VISIBLE);
            keyboardLayout.setFocusable(true);
            params.leftMargin = 30;
            channelRecycler.setLayoutParams(params);
            l1MenuV.setBackgroundResource(R.color.transparency);
        } else {
            keyboardLayout.setVisibility(View.GONE);
            keyboardLayout.setFocusable(false);

            if(!useHorizontalMenu) {
                params.leftMargin =  l1MenuV.getLayoutParams().width + 30;
                channelRecycler.setLayoutParams(params);
                l1MenuV.setBackgroundResource(R.color.group_vod_l1_bg_un);
            } else {
                params.leftMargin = 90;
                channelRecycler.setLayoutParams(params);
                l1MenuV.setBackgroundResource(R.color.transparency);
            }
        }
    }

    public void setupLayoutManagers() {
        // The stored boolean is used only when the preference file contains the choice key, and
        // PlayerConfig.vodHorizontalMenu decides otherwise.
        useHorizontalMenu = AppHelper.getBooleanPref(StringLookup.lookup(""), false);
        final String choiceKey = StringLookup.lookup("");

        SharedPreferences prefs = SpkApplication.getInstance().getSharedPreferences(
                StringLookup.lookup(""), Context.MODE_PRIVATE
        );
        if(prefs.contains(choiceKey)) {
            useHorizontalMenu = AppHelper.getBooleanPref(StringLookup.lookup(""), false);
        } else {
            useHorizontalMenu = PlayerConfig.vodHorizontalMenu;
        }

        // Horizontal layout: both menu levels scroll sideways. Vertical layout: the first level is
        // a vertical list with 10 spacing and the group row stays horizontal. Decorations are
        // added on every call, and onCreateView makes the one call.
        if(useHorizontalMenu) {
            l1MenuV.setVisibility(View.GONE);
            groupRecyclerV.setVisibility(View.GONE);
            l1Menu.setVisibility(View.VISIBLE);
            groupRecycler.setVisibility(View.VISIBLE);

            //使用Linear管理器，使其可以横向滑动
            LinearLayoutManager layout = new LinearLayoutManager(getContext());
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            groupL1Recycler.setLayoutManager(layout);
            groupL1Recycler.setOnFocusChangeListener(this);

            LinearLayoutManager secondLayout = new LinearLayoutManager(getContext());
            secondLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            groupRecycler.setLayoutManager(secondLayout);
            groupRecycler.setOnFocusChangeListener(this);

        } else {
            l1MenuV.setVisibility(View.VISIBLE);
            groupRecyclerV.setVisibility(View.VISIBLE);
            l1Menu.setVisibility(View.GONE);
            groupRecycler.setVisibility(View.GONE);

            //vertical menu
            LinearLayoutManager layout = new LinearLayoutManager(getContext());
            layout.setOrientation(LinearLayoutManager.VERTICAL);
            groupL1RecyclerV.setLayoutManager(layout);
            groupL1RecyclerV.setOnFocusChangeListener(this);
            groupL1RecyclerV.addItemDecoration(new SpaceItemDecoration(10));

            LinearLayoutManager secondLayout = new LinearLayoutManager(getContext());
            secondLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            groupRecyclerV.setLayoutManager(secondLayout);
            groupRecyclerV.setOnFocusChangeListener(this);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)channelRecycler.getLayoutParams();
            channelRecycler.setLayoutParams(params);
        }
    }

    /**
     *  toggle the vertical group menu at left side
     * @param visibility the visibility to set on the menu
     * */
    public void setVodMenuVisibility(int visibility) {
        // vodMenu is null before onCreateView, so calls made then have no effect.
        if(vodMenu != null) {
            vodMenu.setVisibility(visibility);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Acts only when a view gains focus, and each menu recycler asks again for normal and
        // touch focus. Lost focus is ignored.
        int viewId = view.getId();
        if (hasFocus && viewId == groupRecycler.getId()) {
            Log.i(TAG, StringLookup.lookup(""));
            groupRecycler.requestFocus();
            groupRecycler.requestFocusFromTouch();
        } else if (hasFocus && viewId == groupL1Recycler.getId()) {
            Log.i(TAG, StringLookup.lookup(""));
            groupL1Recycler.requestFocus();
            groupL1Recycler.requestFocusFromTouch();
        } else if (hasFocus && viewId == channelRecycler.getId()) {
            Log.i(TAG, StringLookup.lookup(""));

            // When the grid gains focus, focus is sent to the horizontal first-level menu.
            groupL1Recycler.requestFocus();
            groupL1Recycler.requestFocusFromTouch();
        } else if (hasFocus && viewId == groupRecyclerV.getId()) {
            Log.i(TAG, StringLookup.lookup(""));
            groupRecyclerV.requestFocus();
            groupRecyclerV.requestFocusFromTouch();
        } else if (hasFocus && viewId == groupL1RecyclerV.getId()) {
            Log.i(TAG, StringLookup.lookup(""));
            groupL1RecyclerV.requestFocus();
            groupL1RecyclerV.requestFocusFromTouch();
        }
    }

    /**
     * searchVisible must change before refreshGroups, which calls updateChannelLayout to show or
     * hide the keyboard and reset the grid margin. Both directions reset ChannelData groups and
     * rebuild the menus.
     */
    public final void toggleSearch() {
        if (!searchVisible) {
            searchVisible = true;
            if(useHorizontalMenu) {
                searchButton.setImageResource(R.mipmap.search_return);
                // In the horizontal layout, pressing down on the group row goes to the keyboard
                // while search is open and back to the grid when it closes.
                groupRecycler.setNextFocusDownId(R.id.keyboard_layout);
            } else {
                searchIcon.setImageResource(R.mipmap.search_return);
                searchLabel.setText(getString(R.string.Back));
            }

            ChannelData.resetGroups();
            refreshGroups();
        } else {
            searchVisible = false;
            if(useHorizontalMenu) {
                searchButton.setImageResource(R.mipmap.search_icon);
                groupRecycler.setNextFocusDownId(R.id.channel_rview);
            } else {
                searchIcon.setImageResource(R.mipmap.search_icon);
                searchLabel.setText(getString(R.string.Search));
            }

            ChannelData.resetGroups();
            refreshGroups();

            // After search closes, the focus area is recorded as the keyboard.
            focusState = Constants.FocusArea.VOD_KEYBOARD;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == searchButton.getId() || viewId == searchButtonV.getId()){
            toggleSearch();
        } else if (viewId == backspaceButton.getId()) {
            //backspace btn clicked
            Log.i(TAG, StringLookup.lookup(""));
            // Deletes the character before the selection start: "abc" with the cursor at 2 becomes
            // "ac". Nothing changes when the field is empty or the cursor is at 0.
            if(searchEditText != null && searchEditText.length() > 0) {
                if (searchEditText.getSelectionStart() > 0) {
                    searchEditText.getText().delete(
                            searchEditText.getSelectionStart() -1,
                            searchEditText.getSelectionStart()
                    );
                }
            }
        } else if (viewId == deleteButton.getId()) {
            //delete btn clicked
            Log.i(TAG, StringLookup.lookup(""));
            searchEditText.setText("");
        } else if (viewId == groupRecycler.getId()) {
            Log.i(TAG, StringLookup.lookup(""));
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        int viewId = view.getId();
        // Only the first ACTION_DOWN of a press is handled here; repeats and key-ups go to
        // super.onKey.
        boolean keyDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;

        Log.i(TAG, "" + keyCode);
        if(keyDown) {
            if (viewId == groupRecycler.getId() || viewId == groupRecyclerV.getId()) {
                Log.i(TAG, StringLookup.lookup("") + event);
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    //right key
                    Log.i(TAG, StringLookup.lookup(""));
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    Log.i(TAG, StringLookup.lookup(""));
                }

                // Swallowing down while the grid is hidden keeps focus on the group row when no
                // channels are shown.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && channelRecycler.getVisibility() == View.GONE) {//when there is no channel
                    Log.i(TAG, StringLookup.lookup(""));
                    return true;
                }
            } else if (viewId == searchButton.getId() || viewId == searchButtonV.getId()) {
                Log.i(TAG, StringLookup.lookup("") + event);
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    toggleSearch();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    //left key
                    focusState = Constants.FocusArea.VOD_MENU;
                    return handleBack();
                }
            } else if (viewId == searchEditText.getId()) {
                Log.i(TAG, StringLookup.lookup("") + event);
                // Center is consumed in the search field, so it does not reach super.onKey.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    //left key
                    focusState = Constants.FocusArea.VOD_KEYBOARD;
                    return handleBack();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    backspaceButton.requestFocus();
                    backspaceButton.requestFocusFromTouch();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if(useHorizontalMenu) {
                        groupL1Recycler.requestFocus();
                        groupL1Recycler.requestFocusFromTouch();
                    } else {
                        groupL1RecyclerV.requestFocus();
                        groupL1RecyclerV.requestFocusFromTouch();
                    }
                    return true;
                }
            } else if (viewId == deleteButton.getId()) {
                Log.i(TAG, StringLookup.lookup("") + event);
                // Center clears the field but still falls through to super.onKey, since this
                // branch does not return.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    //enter
                    searchEditText.setText("");
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    //left key
                    focusState = Constants.FocusArea.VOD_KEYBOARD;
                    return handleBack();
                }
            } else if (viewId == keyboardView.getId()) {
                Log.i(TAG, StringLookup.lookup("")+ event);
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    //left key
                    focusState = Constants.FocusArea.VOD_KEYBOARD;
                    return handleBack();
                }
            }
        }
        return super.onKey(view, keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A finger lift calls the view's click listener, and returning true consumes every touch
        // event, so onClick runs once per tap through this path rather than the view's own click
        // handling.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            Log.i(TAG, StringLookup.lookup("") + event);
            view.callOnClick();
        }
        return true;
    }
}
