/*
 * Remembers the selected row as owner.selectedEpgView and gives it the EPG focus background. When
 * channelFocusPending is set, it skips the background once and clears the flag, so the flag
 * affects only the next selection.
 */
package app.calnofen;

import android.view.View;
import android.widget.AdapterView;

import io.duo.android.one.R;

public class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    public final CalnoFenFragment owner;

    public ItemSelectionListener(CalnoFenFragment parent) {
        owner = parent;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            owner.selectedEpgView = view;
            if (!owner.channelFocusPending) {
                view.setBackgroundResource(R.drawable.epg_focus_bg);
            } else {
                owner.channelFocusPending = false;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
