package app.calnofen;

import org.welbenix.android.Constants;
import org.welbenix.android.keyboard.custom.MyKeyBoardView;

/** Keeps the VOD page's focus area on the keyboard while its keys type into the search field. */
public class KeyboardClickListener implements MyKeyBoardView.OnKeyClickListener {
    public KeyboardClickListener(VodFragment fragment) {
    }

    @Override
    public void onKeyClick(String key) {
        // Set on every key, whichever it is. The field is static, so it is shared by all VOD
        // pages.
        VodFragment.focusState = Constants.FocusArea.VOD_KEYBOARD;
    }
}
