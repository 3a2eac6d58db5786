/*
 * Filters the VOD catalogue in ChannelData as the user types and shows the matching tags as
 * groups. Only afterTextChanged does any work. It scans every tag of every group model and swaps a
 * new ChannelGroupAdapter into whichever group list the fragment uses. It then loads one group's
 * channels, or shows none.
 */
package app.calnofen;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;

import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.Group;
import org.welbenix.android.beans.GroupBeanModel;

import app.adapter.ChannelGroupAdapter;
import app.data.ChannelData;

/** Lists the catalogue's groups whose name holds the typed text and loads the first; an empty text lists none. */
public class VodSearchTextWatcher implements TextWatcher {
    public final VodFragment fragment;

    public VodSearchTextWatcher(VodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both sides are lower-cased, so matching ignores case, and trim drops outer spaces: "
        // news " matches a tag named "World News".
        String text = s.toString().trim().toLowerCase();
        // Keyed by tag id, so a tag that appears in two models is kept once, with the later copy
        // replacing the earlier.
        SparseArray<Group> found = new SparseArray<>();
        // Empty text, or a catalogue that is not loaded yet, leaves found empty.
        if (text.length() > 0 && ChannelData.groupModels != null) {
            for (GroupBeanModel model : ChannelData.groupModels) {
                for (ChannelBean.TagsBean tag : model.items) {
                    if (tag.getName().getInit().toLowerCase().contains(text)) {
                        Group group = new Group();
                        group.name = tag.getName().getInit();
                        group.id = tag.getId();
                        group.url = tag.url;
                        group.restrictedAccess = tag.isRestrictedAccess();
                        found.put(group.id, group);
                    }
                }
            }
        }
        ChannelGroupAdapter adapter = new ChannelGroupAdapter(found, fragment.getActivity(), VodFragment.handler);
        (fragment.useHorizontalMenu ? fragment.groupRecycler : fragment.groupRecyclerV).swapAdapter(adapter, false);
        if (found.size() > 0) {
            // Loads the group at adapter position 0, using the url copied from its tag above.
            fragment.loadChannels(adapter.groupIds[0], found.get(adapter.groupIds[0]).url);
        } else {
            // With no match, passes null with the current group id.
            fragment.showChannels(null, fragment.currentGroupId);
        }
    }
}
