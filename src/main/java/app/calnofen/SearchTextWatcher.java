/*
 * Reruns the owner fragment's channel filter with the whole current text after every edit. The
 * other two TextWatcher callbacks do nothing.
 */
package app.calnofen;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher implements TextWatcher {
    public final CalnoFenFragment owner;

    public SearchTextWatcher(CalnoFenFragment parent) {
        owner = parent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        CalnoFenFragment.filterChannels(owner, s.toString());
    }
}
