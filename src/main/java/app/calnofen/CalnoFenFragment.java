/*
 * Builds a menu of three side-by-side lists (channel groups, the channels of one group, and the
 * EPG of one channel) plus a search box, and moves D-pad focus between them. The lists fill in a
 * cascade through a main-thread handler: message 1 builds the group list from ChannelCache.groups,
 * message 2 shows the channels of the group whose key is in arg1, and message 3 loads the EPG of
 * channel id arg1 from EpgCache. Selecting a group posts 2, and showing channels or selecting a
 * channel posts 3, so each pane refreshes the next. Clicking a playable channel sends message 80
 * to Spark.mainHandler, behind a confirmation dialog for restricted content unless Spark.adult is
 * set. The group list is built only after onResume, and key handling relies on focusArea and the
 * selected-view fields that the list listeners keep current.
 */
package app.calnofen;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mars.xlog.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.adapter.ChannelListAdapter;
import app.adapter.EpgListAdapter;
import app.adapter.GroupListAdapter;
import app.data.ChannelCache;
import app.cache.EpgCache;
import dialog.DialogHelper;
import app.focus.StringLookup;
import io.duo.android.one.R;
import app.util2.AppHelper;

import org.welbenix.android.Constants.FocusArea;
import org.welbenix.android.Constants.StreamType;
import org.welbenix.android.PlayerConfig;
import org.welbenix.android.Spark;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.EpgBeans;
import org.welbenix.android.beans.Group;

public class CalnoFenFragment extends BaseFragment implements View.OnKeyListener {

    // The view
    public View menuView;

    public ListView groupListView;
    public ListView channelListView;
    public EditText searchEdit;
    public View searchDivider;
    public ExpandableListView epgListView;

    public RelativeLayout menuLayout;

    public GroupListAdapter groupAdapter;
    public ChannelListAdapter channelAdapter;
    public EpgListAdapter epgAdapter;

    /**
     * Group type to Group, taken from ChannelCache.groups; selectGroup and refreshGroupList assume
     * the list shows these keys in ascending order, so a key's sorted index is its row position.
     */
    public HashMap<Integer, Group> groupMap;

    public static final String logTag = StringLookup.lookup("");

    /**
     * Last rows reported by the list listeners; onKey uses them to repaint or clear the focus
     * background when focus moves between panes.
     */
    public View selectedGroupView;
    public View selectedChannelView = null;
    public View selectedEpgView = null;

    /**
     * Pane that holds focus; set to null when focus leaves the menu for the top live tab.
     */
    public FocusArea focusArea;

    /**
     * Passed to every EpgListAdapter built in message 3; nothing here sets it to anything but
     * true.
     */
    public boolean showLogo = true;

    /**
     * Static, so the limits PlayerConfig.favTipMax and restrictedTipMax count across all
     * instances; restrictedTipCount is reset only when a restricted group is clicked while
     * Spark.adult is set.
     */
    public static int favTipCount = 0;
    public static int restrictedTipCount = 0;

    /**
     * Set when a group is selected, so the first channel selection after it skips the focus
     * background and clears focus instead; later selections draw the highlight.
     */
    public boolean suppressFocusHighlight = true;

    public boolean channelFocusPending = true;
    /**
     * Together with epgPending, lets a channel click load only that channel's EPG the first time
     * it is clicked, instead of playing it.
     */
    public static int lastEpgChannelId = 0;

    /**
     * refreshGroupList returns early while this is false, so message 1 does nothing before the
     * fragment has resumed.
     */
    public boolean resumed = false;

    /**
     * When true, the next click on a channel other than lastEpgChannelId loads its EPG rather than
     * playing it; every channel click resets it to false.
     */
    public static boolean epgPending = false;

    /**
     * Static and reassigned in each constructor, so it always targets the most recently
     * constructed fragment.
     */
    public static Handler handler;

    public CalnoFenFragment() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CalnoFenFragment self = CalnoFenFragment.this;
                switch (msg.what) {
                    //绘制频道群组列表
                    case 1: {
                        self.refreshGroupList();
                        break;
                    }
                    // Message 2: arg1 is a group key; a missing groupMap or an unknown key shows
                    // nothing.
                    case 2: {
                        int index = msg.arg1;
                        if (self.groupMap != null) {
                            Group g = self.groupMap.get(index);
                            if (g != null)
                                self.showChannels(g.channnels, index);
                        }
                        break;
                    }
                    // Message 3: arg1 is the channel id whose EPG to show, possibly an epgSameAs
                    // id substituted by the sender.
                    case 3: {
                        int chid = msg.arg1;
                        if (self.epgListView == null) {
                            break;
                        } else {
                            //加载epg
                            HashMap<Long, List<EpgBeans.EpgBean>> maps = EpgCache.getEpg(chid);
                            //epg为空,隐藏epg视图
                            if (maps == null) {
                                // No cached EPG for this id hides the EPG pane.
                                self.epgListView.setVisibility(View.GONE);
                            } else {
                                // A ParseException from the adapter is handled the same as missing
                                // data: the pane is hidden.
                                try {
                                    self.epgAdapter = new EpgListAdapter(maps, self.epgListView, self.showLogo, chid);
                                } catch (ParseException e) {
                                    self.epgAdapter = null;
                                }
                                if (self.epgAdapter == null) {
                                    self.epgListView.setVisibility(View.GONE);
                                } else {
                                    self.epgListView.setAdapter(self.epgAdapter);
                                    if (self.epgListView.getVisibility() == View.GONE) {
                                        self.epgListView.setVisibility(View.VISIBLE);
                                    }

                                    // Removes the expand arrow; a new adapter and new listeners
                                    // are installed on every load, bound to this chid.
                                    self.epgListView.setGroupIndicator(null);
                                    self.epgListView.setOnItemSelectedListener(new ItemSelectionListener(self));
                                    self.epgListView.setOnGroupClickListener(new EpgGroupClickListener(self));
                                    self.epgListView.setOnChildClickListener(new EpgChildClickListener(self, chid));
                                }
                            }
                        }
                        break;
                    }
                }
                // Unknown message codes fall through to the default handler.
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the XML root are not applied against a
        // container.
        menuView = inflater.inflate(R.layout.fragment_menu, null);
        menuLayout = menuView.findViewById(R.id.live_menu);
        // This fragment is the key listener of the menu, the search box and all three lists; onKey
        // tells them apart by view id.
        menuLayout.setOnKeyListener(this);

        groupListView = menuView.findViewById(R.id.group_listview);
        epgListView = menuView.findViewById(R.id.epg_listview);

        channelListView = menuView.findViewById(R.id.channel_listview);
        searchEdit = menuView.findViewById(R.id.group_ch_search);
        searchDivider = menuView.findViewById(R.id.grouch_ch_search_v);
        searchEdit.setOnKeyListener(this);
        groupListView.setOnKeyListener(this);
        channelListView.setOnKeyListener(this);
        epgListView.setOnKeyListener(this);

        // Typing in the search box drives filterChannels through SearchTextWatcher.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));

        //设置频道列表长度
        RelativeLayout.LayoutParams channelLayoutParams = (RelativeLayout.LayoutParams) channelListView.getLayoutParams();
        // Channel pane width in pixels: wider when channel logos are shown.
        if (PlayerConfig.showChannelLogos)
            channelLayoutParams.width = 520;
        else
            channelLayoutParams.width = 420;
        channelListView.setLayoutParams(channelLayoutParams);

        //横屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        return menuView;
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
        // Marks the fragment ready; a group-list build requested earlier returned without effect
        // and must be requested again.
        Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
        super.onResume();
        resumed = true;
    }

    /**
     * 定位至选中频道组
     */
    public void selectGroup(int type) {
        //定位到当前频道组
        if (groupListView != null && groupListView.getVisibility() == View.VISIBLE) {
            // Focus is taken before the null check, so the group list gets focus even when there
            // are no groups.
            groupListView.requestFocusFromTouch();
            if (groupMap == null)
                return;
            // Finds the row of group type by its index among the sorted keys, e.g. keys {-5, 1, 3}
            // with type 3 gives p = 2.
            Set<Integer> keySet = groupMap.keySet();
            Integer[] keyIntegers = keySet.toArray(new Integer[]{});
            Arrays.sort(keyIntegers);
            int p = 0;
            for (int key : keyIntegers) {
                if (key == type) {
                    break;
                }
                p++;
            }
            // If type is not a key, p ends equal to the key count, one past the last row.
            groupListView.setSelection(p);
        }
    }

    /**
     * filter channel list by search condition
     */
    public static void filterChannels(CalnoFenFragment self, String search) {
        // Does nothing until the channel cache is loaded.
        if (ChannelCache.channelList != null) {
            List<ChannelBean> channels = new ArrayList<>();
            // An empty search leaves the list empty, so showChannels hides the channel and EPG
            // panes.
            if (!search.isEmpty()) {
                // Keeps only level-0 channels whose name contains the search text, compared
                // case-insensitively; level 18+ channels never appear in search.
                for (ChannelBean ch : ChannelCache.channelList) {
                    //过滤出名称包含搜索词的频道
                    if (ch.getLevel() == 0 && ch.getName().getInit().toLowerCase().contains(search.toLowerCase()))
                        channels.add(ch);
                }
            }
            Collections.sort(channels, new ChannelComparator(self));
            // -1000 is not a positive group type, so showChannels skips the restricted-group check
            // for search results.
            self.showChannels(channels, -1000);
        }
    }

    /**
     * 刷新频道分组列表
     */
    public void refreshGroupList() {
        if (!resumed) {
            Log.i(logTag, StringLookup.lookup(""));
            return;
        }
        // Once an adapter is set the list is never rebuilt here; later changes go through
        // groupAdapter.groups and notifyDataSetChanged.
        if (groupListView.getAdapter() != null)
            return;
        groupMap = ChannelCache.groups;
        if (groupMap == null)
            return;
        // The adapter takes the cached map directly, so later favorite changes that replace
        // ChannelCache.groups must be pushed to it.
        groupAdapter = new GroupListAdapter(getContext(), groupMap, groupListView);
        groupListView.setAdapter(groupAdapter);
        //设置频道组监听器，根据频道组编号加载对应组的频道列表
        if (groupMap != null && groupMap.size() != 0) {
            if (groupListView.getVisibility() == View.GONE) {
                groupListView.setVisibility(View.VISIBLE);
            }

            // Selection, such as moving with the D-pad, shows that group's channels; each row's
            // tag is its group key.
            groupListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Skips the focus background for the first selection, which happens when the list
                // is first shown rather than by the user.
                private boolean first = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {

                        selectedGroupView = view;

                        int index = (int) view.getTag();
                        if (ChannelCache.groups != null) {
                            // Records the selected group type globally on Spark.
                            Spark.selGroupType = ChannelCache.groups.get(index).type;
                        }

                        suppressFocusHighlight = true;
                        // Drops any channel load still queued, so fast scrolling through groups
                        // only loads the group it stops on.
                        handler.removeMessages(2);
                        Message msg = Message.obtain(handler, 2, index, 0);
                        handler.sendMessage(msg);
                        if (!first) {
                            view.setBackgroundResource(R.drawable.group_focus_bg);
                        } else {
                            first = false;
                        }
                    } else {
                        Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
                }
            });

            // A click on a restricted group toggles adult mode: if already on, it is switched off
            // and the group is reshown, which hides its channels; otherwise a confirmation dialog
            // turns it on.
            groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    Log.i(StringLookup.lookup(""), new StringBuilder().append("").append(position).append("").toString());

                    groupListView.requestFocusFromTouch();
                    groupListView.setSelection(position);
                    focusArea = FocusArea.GROUP;

                    selectedGroupView = view;

                    Log.i(StringLookup.lookup(""), view.isSelected() + StringLookup.lookup("") + view.getTag());

                    if (view.getTag() != null) {

                        int menuItemIndex = (Integer) view.getTag();

                        if (groupMap != null && groupMap.get(menuItemIndex) != null && groupMap.get(menuItemIndex).restrictedAccess) {
                            if (Spark.adult) {
                                // Resetting the counter lets the restricted-group toast show again
                                // after adult mode is turned off.
                                restrictedTipCount = 0;
                                Spark.adult = false;
                                groupAdapter.notifyDataSetChanged();

                                handler.removeMessages(2);
                                Message msg = Message.obtain(handler, 2, menuItemIndex, 0);
                                handler.sendMessage(msg);
                            } else {
                                // The dialog's confirm handler enables adult mode, reloads this
                                // group's channels and restores the selection and highlight.
                                DialogHelper.Builder customBuilder = new DialogHelper.Builder(
                                        getContext());
                                customBuilder.clickListener =
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Spark.adult = true;
                                                groupAdapter.notifyDataSetChanged();

                                                handler.removeMessages(2);
                                                Message msg = Message.obtain(handler, 2, menuItemIndex, 0);
                                                handler.sendMessage(msg);
                                                groupListView.requestFocusFromTouch();
                                                groupListView.setSelection(position);
                                                view.setBackgroundResource(R.drawable.group_focus_bg);
                                            }
                                        };
                                customBuilder.create().show();
                            }
                        } else {
                            handler.removeMessages(2);
                            Message msg = Message.obtain(handler, 2, menuItemIndex, 0);
                            handler.sendMessage(msg);
                            groupAdapter.notifyDataSetChanged();
                        }
                    }
                    // Highlight runs for every click, including before the dialog is answered.
                    view.setBackgroundResource(R.drawable.group_focus_bg);

                }
            });

            groupListView.setVerticalScrollBarEnabled(false);

            // Shows the group with the smallest key first, e.g. keys {-5, 2, 7} load group -5.
            Set<Integer> keys = groupMap.keySet();
            Integer[] keyIntegers = keys.toArray(new Integer[keys.size()]);
            if (keyIntegers != null && keyIntegers.length > 0) {
                Arrays.sort(keyIntegers);
                int key = keyIntegers[0];

                handler.removeMessages(2);
                Message msg = Message.obtain(handler, 2, key, 0);
                handler.sendMessage(msg);
            }
        } else {
            Log.i(CalnoFenFragment.logTag, StringLookup.lookup(""));
        }

    }

    /**
     * Builds the channel pane for one group and wires its listeners; groupType is a key of
     * groupMap, or -1000 for search results. An empty list or a restricted group without adult
     * mode hides both the channel and EPG panes, and otherwise the EPG of the first channel is
     * requested.
     */
    public final void showChannels(List<ChannelBean> channels, int groupType) {

        if (channelListView == null) {
            StringLookup.lookup("");
            return;
        }

        // If either hidden pane had focus, focus logically returns to the group pane.
        if (channels == null || channels.isEmpty()) {
            if (channelListView.hasFocus() || epgListView.hasFocus()) {
                focusArea = FocusArea.GROUP;
            }
            channelListView.setVisibility(View.GONE);
            epgListView.setVisibility(View.GONE);
            return;
        }

        // Only positive group types are checked, so search results (-1000) and key -5 bypass the
        // restriction; the toast is limited to PlayerConfig.restrictedTipMax showings.
        if (!Spark.adult && groupType > 0 && groupMap.get(groupType).restrictedAccess) {
            if (channelListView.hasFocus() || epgListView.hasFocus()) {
                focusArea = FocusArea.GROUP;
            }
            channelListView.setVisibility(View.GONE);
            epgListView.setVisibility(View.GONE);
            if (restrictedTipCount < PlayerConfig.restrictedTipMax) {
                restrictedTipCount++;
                Spark.showToast(R.string.Click_Restricted_Group);
            }

            String msg = StringLookup.lookup("");
            Log.i(logTag, msg);
            return;
        }

        // A failing constructor leaves the previous channelAdapter in place.
        try {
            channelAdapter = new ChannelListAdapter(groupType, channels, getContext(), channelListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (channelAdapter == null) {
            String msg = StringLookup.lookup("");
            Log.i(logTag, msg);
            return;
        }

        channelListView.setAdapter(channelAdapter);

        if (channelListView.getVisibility() == View.GONE) {
            channelListView.setVisibility(View.VISIBLE);
        }

        // Moving the selection loads the EPG of the newly selected channel; each row's tag is its
        // ChannelBean.
        channelListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    selectedChannelView = view;

                    //移除尚未处理的EPG加载消息
                    handler.removeMessages(3);
                    channelFocusPending = true;

                    ChannelBean ch = (ChannelBean) view.getTag();
                    if (ch != null) {
                        int cid = ch.getChid();
                        int epgSameAs = ch.getEpgSameAs();
                        // A channel that shares another's EPG uses that id, but only when
                        // epgSameAsMap holds an entry for it.
                        if (epgSameAs > 0 && ChannelCache.epgSameAsMap.get(epgSameAs) != null) {
                            cid = epgSameAs;
                        }
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = cid;
                        handler.sendMessage(msg);

                        // The first selection after a group change clears the suppress flag and
                        // focus instead of drawing the highlight.
                        if (!suppressFocusHighlight)
                            view.setBackgroundResource(R.drawable.channel_focus_bg);
                        else {
                            suppressFocusHighlight = false;
                            view.clearFocus();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Long press toggles the channel as a favorite, stored as a string id in
        // ChannelCache.favorites and saved as a string-set preference before the cache is
        // refreshed.
        channelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                channelListView.requestFocusFromTouch();
                channelListView.setSelection(position);

                ChannelBean ch = (ChannelBean) view.getTag();
                String msg = new StringBuilder().append("").append(position).append("").toString();
                Log.i(StringLookup.lookup(""), msg);
                int cid;
                if (ch != null) {
                    // A channel without a first source address is not consumed, so the long press
                    // falls through.
                    if (ch.getSources() == null ||
                            ch.getSources().size() == 0 ||
                            ch.getSources().get(0).getAddress() == null) {
                        return false;
                    }
                    channelAdapter.notifyDataSetChanged();

                    if (epgAdapter != null) {
                        // Resets EpgListAdapter.lastKey before redrawing the EPG rows.
                        EpgListAdapter.lastKey = "";
                        epgAdapter.notifyDataSetChanged();
                    }

                    cid = ch.getChid();
                    if (ChannelCache.favorites.contains(cid + "")) {
                        Toast.makeText(getContext(), ch.getName().getInit() + " " + getContext().getString(R.string.remove_fav), Toast.LENGTH_SHORT).show();
                        ChannelCache.favorites.remove(cid + "");
                        AppHelper.putStringSetPref(StringLookup.lookup(""), ChannelCache.favorites);
                        ChannelCache.refresh();
                        // Inside the favorites group (-5) the removed channel must vanish, so the
                        // adapter takes the refreshed favorites list; if that group no longer
                        // exists, message 111 goes to Spark.mainHandler instead.
                        if (groupType == -5) {
                            List<ChannelBean> list = ChannelCache.groups.get(-5).channnels;
                            if (list != null) {
                                channelAdapter.channels = list;
                                channelAdapter.notifyDataSetChanged();
                            } else {
                                Spark.mainHandler.sendEmptyMessage(111);
                            }
                        } else {
                            channelAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getContext(), ch.getName().getInit() + " " + getContext().getString(R.string.favorited), Toast.LENGTH_SHORT).show();
                        ChannelCache.favorites.add(cid + "");
                        AppHelper.putStringSetPref(StringLookup.lookup(""), ChannelCache.favorites);
                        ChannelCache.refresh();
                        // After adding, the refreshed group map is pushed to the group adapter so
                        // a newly created favorites group appears.
                        groupMap = ChannelCache.groups;
                        if (groupMap != null && groupMap.size() > 0)  {
                            groupAdapter.groups = groupMap;
                            Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
                            groupAdapter.notifyDataSetChanged();
                        }
                    }
                }
                return true;
            }

        });
        // A click either loads the EPG (epgPending set and a channel other than lastEpgChannelId)
        // or plays the channel.
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                channelListView.requestFocusFromTouch();
                channelListView.setSelection(position);

                String logName = StringLookup.lookup("");
                StringBuilder builder = new StringBuilder();
                builder.append("").append(position).append("");
                String msg = builder.append(epgPending).toString();
                Log.i(logName, msg);

                ChannelBean ch = (ChannelBean) view.getTag();
                int cid;
                if (epgPending && lastEpgChannelId != ch.getChid()) {
                    lastEpgChannelId = ch.getChid();
                    // Here epgSameAs is used whenever positive, without the epgSameAsMap check the
                    // selection listener makes.
                    if (ch.getEpgSameAs() > 0)
                        cid = ch.getEpgSameAs();
                    else
                        cid = ch.getChid();
                    Log.i(logTag, StringLookup.lookup("") + cid);

                    Message msg2 = new Message();
                    msg2.what = 3;
                    msg2.arg1 = cid;
                    handler.sendMessage(msg2);
                } else {
                    // Channels with no source list, no first source or no address on it are
                    // ignored.
                    if (ch != null) {
                        if (ch.getSources() == null ||
                                ch.getSources().size() == 0 ||
                                ch.getSources().get(0).getAddress() == null) {
                            return;
                        }

                        // Marked as playing before the dialog in playChannel may stop it, so the
                        // adapter redraws this row as playing.
                        ChannelListAdapter.playingChid = ch.getChid();
                        if (epgAdapter != null) {
                            EpgListAdapter.lastKey = "";
                            epgAdapter.notifyDataSetChanged();
                        }

                        String address = ch.getSources().get(0).getAddress();
                        if (address == null || address.equals("")) {
                            return;
                        }
                        playChannel(ch);
                        focusArea = FocusArea.CHANNEL;
                        selectedChannelView = view;
                    }
                }
                // Any click ends the EPG-only mode, so the next click on the same channel plays
                // it.
                epgPending = false;
                channelAdapter.notifyDataSetChanged();
                view.setBackgroundResource(R.drawable.channel_focus_bg);

            }

        });

        //加载第一个频道的epg
        ChannelBean firstCh = channels.get(0);

        int cid = firstCh.getChid();
        int epgSameAs;

        // Same substitution as the selection listener: epgSameAs only when it is positive and
        // present in epgSameAsMap.
        if (firstCh.getEpgSameAs() > 0 && ChannelCache.epgSameAsMap.get(firstCh.getEpgSameAs()) != null)
            epgSameAs = firstCh.getEpgSameAs();
        else
            epgSameAs = cid;
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = epgSameAs;
        handler.sendMessage(msg);
    }

    /**
     * Channels of level 18 or more need adult mode; confirming the dialog sets Spark.adult and
     * calls this method again, which then takes the play branch.
     */
    public void playChannel(final ChannelBean channel) {
        if (!Spark.adult && channel.getLevel() >= 18) {//限制级频道需先确认
            DialogHelper.Builder lBuilder = new DialogHelper.Builder(getContext());
            lBuilder.clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Spark.adult = true;
                    if (groupAdapter != null) {
                        groupAdapter.notifyDataSetChanged();
                    }
                    playChannel(channel);
                }
            };
            lBuilder.create().show();
        } else {
            // Message 80 carries the channel id, its first source address, its name (prefixed by
            // sid when sid is positive), two empty strings, the PRIMARY stream type and the
            // CHANNEL focus area to Spark.mainHandler.
            Message msg = new Message();
            msg.what = 80;
            Bundle bundle = new Bundle();
            bundle.putInt(StringLookup.lookup(""), channel.getChid());
            bundle.putString(StringLookup.lookup(""), channel.getSources().get(0).getAddress());
            if (channel.getSid() > 0)
                bundle.putString(StringLookup.lookup(""), channel.getSid() + StringLookup.lookup("") + channel.getName().getInit());
            else
                bundle.putString(StringLookup.lookup(""), channel.getName().getInit());
            bundle.putString(StringLookup.lookup(""), "");
            bundle.putString(StringLookup.lookup(""), "");
            bundle.putString(StringLookup.lookup(""), StreamType.PRIMARY.name());
            bundle.putString(StringLookup.lookup(""), FocusArea.CHANNEL.name());
            msg.setData(bundle);
            Spark.mainHandler.sendMessage(msg);
        }
    }

    /**
     * Shows or hides the whole menu; safe to call before onCreateView, when menuLayout is still
     * null.
     */
    public void setMenuVisibility(int visibility) {
        if (menuLayout != null) {
            menuLayout.setVisibility(visibility);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        int id = v.getId();
        // Only the first ACTION_DOWN of a press is handled; key-up events and auto-repeats go to
        // the base handler.
        boolean down = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (down) {
            switch (id) {
                case R.id.group_listview:
                    // Right from groups moves focus to the channel pane when it is visible,
                    // dimming the group row to a hint background; RIGHT is consumed even when
                    // nothing moves.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        Log.i(logTag, StringLookup.lookup(""));
                        if (channelListView != null && channelListView.getVisibility() == View.VISIBLE) {
                            Log.i(logTag, StringLookup.lookup(""));
                            channelListView.requestFocus();
                            focusArea = FocusArea.CHANNEL;
                            //显示焦点
                            if (selectedChannelView != null) {
                                selectedChannelView.setBackgroundResource(R.drawable.channel_focus_bg);
                            }
                            //取消焦点
                            if (groupListView != null) {
                                groupListView.clearFocus();
                            }
                            if (groupListView.getSelectedView() != null) {
                                groupListView.getSelectedView().setBackgroundResource(R.drawable.menu_item_bg_hint);
                            }
                        } else if (channelListView == null || channelListView.getVisibility() == View.GONE) {
                            Log.i(logTag, StringLookup.lookup(""));
                            if (groupListView.getSelectedView() != null &&
                                    groupListView.getSelectedView().getTag() != null &&
                                    ((Integer) groupListView.getSelectedView().getTag()) == -5 &&
                                    favTipCount < PlayerConfig.favTipMax) {
                                ++favTipCount;
                                Spark.showToast(R.string.Fav_channel);
                            }
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_BACK) {
                        if (groupListView != null) {
                            groupListView.clearFocus();
                            if (groupListView.getSelectedView() != null) {
                                groupListView.getSelectedView().setBackgroundResource(0);//移除背景
                            }
                        }
                        //显示焦点在上方导航
                        Spark spark = (Spark) getActivity();
                        spark.liveTab.requestFocus();
                        spark.liveTab.setChecked(true);
                        focusArea = null;
                        return true;
                    }
                    break;
                case R.id.group_ch_search:
                    // Right from the search box jumps to the channel pane unless it is GONE.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (channelListView != null && channelListView.getVisibility() != View.GONE) {
                            StringLookup.lookup("");
                            channelListView.requestFocus();
                            focusArea = FocusArea.CHANNEL;
                            //显示焦点
                            if (selectedChannelView != null) {
                                selectedChannelView.setBackgroundResource(R.drawable.channel_focus_bg);
                            }
                            //取消焦点
                            if (groupListView != null) {
                                groupListView.clearFocus();
                            }
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_BACK) {
                        //显示焦点在上方导航
                        Spark spark = (Spark) getActivity();
                        if (spark != null) {
                            spark.liveTab.requestFocus();
                            spark.liveTab.requestFocusFromTouch();
                            spark.liveTab.setChecked(true);
                        }
                        return true;
                    }
                    break;
                case R.id.channel_listview:
                    // Right from channels moves to the EPG pane if shown, leaving a hint
                    // background on the channel row; consumed either way.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

                        if (epgListView != null && epgListView.getVisibility() != View.GONE) {

                            if (channelListView != null) {
                                channelListView.clearFocus();
                            }
                            if (channelListView.getSelectedView() != null) {
                                channelListView.getSelectedView().setBackgroundResource(R.drawable.menu_item_bg_hint);
                            }

                            epgListView.requestFocus();
                            focusArea = FocusArea.EPG;
                            if (selectedEpgView != null) {
                                selectedEpgView.setBackgroundResource(R.drawable.epg_focus_bg);
                            }
                        }


                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_BACK) {
                        if (channelListView != null) {
                            channelListView.clearFocus();
                        }
                        if (selectedChannelView != null) {
                            selectedChannelView.setBackgroundResource(0);
                        }

                        if (groupListView != null) {
                            groupListView.requestFocus();
                            if (groupListView.getSelectedView() != null) {
                                groupListView.getSelectedView().setBackgroundResource(R.drawable.group_focus_bg);
                            }
                            focusArea = FocusArea.GROUP;
                        }
                        return true;
                    }
                    break;
                case R.id.epg_listview:
                    // EPG is the rightmost pane, so RIGHT is consumed with no effect.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_BACK) {
                        if (epgListView != null) {
                            epgListView.clearFocus();
                        }
                        if (selectedEpgView != null) {
                            selectedEpgView.setBackgroundResource(0);
                        }

                        if (channelListView != null) {
                            channelListView.requestFocus();
                            if (channelListView.getSelectedView() != null) {
                                channelListView.getSelectedView().setBackgroundResource(R.drawable.channel_focus_bg);
                            }
                            focusArea = FocusArea.CHANNEL;
                        }
                        return true;
                    }
                    break;
            }
        }
        // Unhandled keys and views fall through to BaseFragment's onKey.
        return super.onKey(v, keyCode, event);
    }

}
