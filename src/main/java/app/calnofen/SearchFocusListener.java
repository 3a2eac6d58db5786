/*
 * Highlights owner.searchDivider while the listened view has focus and restores its plain colour
 * when focus leaves. On gaining focus, it reapplies CalnoFenFragment.filterChannels to the current
 * search text.
 */
package app.calnofen;

import android.view.View;

import io.duo.android.one.R;

public class SearchFocusListener implements View.OnFocusChangeListener {
    public final CalnoFenFragment owner;

    public SearchFocusListener(CalnoFenFragment parent) {
        owner = parent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.searchDivider.setBackgroundResource(R.drawable.kb_menu_item_bg_focused);
            // Empty search text is not filtered, so the list is left as it is.
            if (!owner.searchEdit.getText().toString().isEmpty()) {
                CalnoFenFragment.filterChannels(owner, owner.searchEdit.getText().toString());
            }
        } else {
            owner.searchDivider.setBackgroundResource(R.color.group_bg_un);
        }
    }
}
