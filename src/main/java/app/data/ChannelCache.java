package app.data;

import org.welbenix.android.SpkApplication;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.cache.EpgCache;
import app.focus.StringLookup;
import app.util2.AppHelper;
import io.duo.android.one.R;

/** The live groups and channels; the favourites group -5 follows the stored favourites. */
public class ChannelCache {
    public static List<ChannelBean> channelList;
    /** the groups by key (`Group.type`), with the favourites group -5 */
    public static HashMap<Integer, Group> groups;
    /** every channel by chid: a channel's epgSameAs counts when it names one of them */
    public static HashMap<Integer, ChannelBean> epgSameAsMap = new HashMap<>();
    /** chids of the favourite channels */
    public static Set<String> favorites = new HashSet<>();
    /** chids of the channels that show the type mark */
    public static Set<String> typedChannelIds = new HashSet<>();
    static List<Group> liveGroups;

    public static void load(List<Group> serverGroups, List<ChannelBean> channels) {
        liveGroups = serverGroups;
        channelList = channels;
        // New collections rather than cleared ones, so anyone holding the old ones keeps the old
        // contents.
        epgSameAsMap = new HashMap<>();
        typedChannelIds = new HashSet<>();
        for (ChannelBean ch : channels) {
            epgSameAsMap.put(ch.chid, ch);
            if (ch.type != 0) {
                // Each entry is the hidden prefix followed by the chid; a lookup must build the
                // same string.
                typedChannelIds.add(StringLookup.lookup("") + ch.chid);
            }
        }
        // On every load the favourites are read again from the preferences, replacing the set in
        // memory.
        favorites = AppHelper.getStringSetPref(StringLookup.lookup(""));
        refresh();
    }

    /** Rebuilds `groups` in place (its holders see the change) from the live groups and the favourites; the favourites group has no list while it is empty. */
    public static void refresh() {
        // Nothing is built before load has run, or after clear.
        if (liveGroups == null || channelList == null) {
            return;
        }
        HashMap<Integer, Group> map = groups != null ? groups : new HashMap<>();
        map.clear();
        for (Group g : liveGroups) {
            // Each live group's list starts empty, so repeated refreshes never add a channel
            // twice.
            g.channnels = new ArrayList<>();
            map.put(g.type, g);
        }
        Group fav = new Group();
        fav.type = -5;
        fav.id = -5;
        fav.name = SpkApplication.getInstance().getString(R.string.Favorites);
        List<ChannelBean> favList = new ArrayList<>();
        for (ChannelBean ch : channelList) {
            // A channel whose group is not live belongs to no group, but it can still be a
            // favourite.
            Group g = map.get(ch.group);
            if (g != null) {
                g.channnels.add(ch);
            }
            // favorites holds chids as strings, so the int chid is turned into a string to match.
            if (favorites.contains(ch.chid + "")) {
                favList.add(ch);
            }
        }
        fav.channnels = favList.isEmpty() ? null : favList;
        // Put last, so -5 replaces any live group whose type is -5.
        map.put(-5, fav);
        groups = map;
    }

    public static void clear() {
        liveGroups = null;
        channelList = null;
        groups = null;
        // Emptied rather than set to null, so readers need no null check.
        epgSameAsMap = new HashMap<>();
        typedChannelIds = new HashSet<>();
        EpgCache.clear();
    }
}
