package app.calnofen;

import android.view.View;
import android.widget.ExpandableListView;

import org.welbenix.android.Constants;

/**
 * Keeps a channel's guide to one open day.
 */
public class EpgGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final CalnoFenFragment owner;

    public EpgGroupClickListener(CalnoFenFragment parent) {
        owner = parent;
    }

    /**
     * one day open at a time: close the others, the list then opens or closes this one
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        int count = parent.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < count; i++) {
            if (i != groupPosition)
                parent.collapseGroup(i);
        }
        // Marks the guide as the focus area, so the page sends the next keys to it.
        owner.focusArea = Constants.FocusArea.EPG;
        // False lets the list expand or collapse the clicked day itself.
        return false;
    }
}
