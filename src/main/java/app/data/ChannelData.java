/*
 * Holds the VOD catalogue in static fields shared across the app. load parses the server JSON into
 * topGroups, keyed by id, and groupModels, then derives the start groups with resetGroups. findTag
 * searches the loaded models by tag id, and clear drops all three fields. If parsing throws,
 * topGroups keeps its previous value.
 */
package app.data;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.welbenix.android.SpkApplication;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.Group;
import org.welbenix.android.beans.GroupBeanModel;
import org.welbenix.android.beans.GroupL1;

import java.util.List;

import io.duo.android.one.R;

/** The VOD catalogue: top groups, the post groups with their tags, and the groups the page starts with. */
public class ChannelData {
    public static SparseArray<GroupL1> topGroups;
    public static List<GroupBeanModel> groupModels;
    public static SparseArray<Group> groups;

    /** Reads the catalogue answer: {"topGroups":[GroupL1...],"groupModels":[GroupBeanModel...]}. */
    public static void load(String json) {
        JSONObject o = JSON.parseObject(json);
        SparseArray<GroupL1> top = new SparseArray<>();
        // A missing "topGroups" array makes this throw; the caller has to catch it.
        for (GroupL1 g : o.getJSONArray("topGroups").toJavaList(GroupL1.class)) {
            top.put(g.id, g);
        }
        groupModels = o.getJSONArray("groupModels").toJavaList(GroupBeanModel.class);
        // Assigned only after both arrays have parsed.
        topGroups = top;
        resetGroups();
    }

    /**
     * Scans every tag in order and returns the first with this id; gives null when nothing matches
     * or nothing is loaded.
     */
    public static ChannelBean.TagsBean findTag(int id) {
        if (groupModels != null) {
            for (GroupBeanModel model : groupModels) {
                for (ChannelBean.TagsBean tag : model.items) {
                    if (tag.id == id) {
                        return tag;
                    }
                }
            }
        }
        return null;
    }

    /** The groups the page starts with: Popular (-10), Favourites (-5), then the tags of the first top group. */
    public static void resetGroups() {
        if (topGroups == null) {
            return;
        }
        // SparseArray keeps its keys sorted, so index order follows id, not put order; a tag whose
        // id is -10 or -5 replaces that fixed group.
        SparseArray<Group> list = new SparseArray<>();
        list.put(-10, group(-10, SpkApplication.getInstance().getString(R.string.Popular)));
        list.put(-5, group(-5, SpkApplication.getInstance().getString(R.string.Favorites)));
        if (topGroups.size() > 0) {
            // valueAt(0) is the top group with the smallest id.
            GroupL1 first = topGroups.valueAt(0);
            for (GroupBeanModel model : groupModels) {
                if (first.groups.contains(model.group_id)) {
                    for (ChannelBean.TagsBean tag : model.items) {
                        Group g = group(tag.id, tag.name.init);
                        g.url = tag.url;
                        g.restrictedAccess = tag.restrictedAccess;
                        list.put(g.id, g);
                    }
                }
            }
        }
        groups = list;
    }

    static Group group(int id, String name) {
        Group g = new Group();
        g.id = id;
        g.name = name;
        return g;
    }

    public static void clear() {
        topGroups = null;
        groupModels = null;
        groups = null;
    }
}
