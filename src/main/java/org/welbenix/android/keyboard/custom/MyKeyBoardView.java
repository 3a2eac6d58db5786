/*
 * Builds a grid of focusable letter and digit keys in rows of COLUMNS. On a click it inserts that
 * key's character at the cursor of the attached EditText and passes the character to the click
 * listener. setEditText and setOnKeyClickListener must both be called before any key is clicked,
 * because onClick uses both fields directly. A key listener set on the keyboard is also kept, so
 * dispatchKeyEvent can offer it D-pad left presses from the first column.
 */
package org.welbenix.android.keyboard.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.duo.android.one.R;

/** On-screen keyboard of letters and digits that types into the EditText it is given. */
public class MyKeyBoardView extends LinearLayout implements View.OnClickListener {
    /**
     * 36 characters over 6 columns gives six full rows of six keys.
     */
    public static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    public static final int COLUMNS = 6;

    public EditText editText;
    public OnKeyClickListener keyClickListener;
    public View.OnKeyListener keyListener;

    /** Told of every key typed. */
    public interface OnKeyClickListener {
        void onKeyClick(String key);
    }

    public MyKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            // A new row starts at each multiple of COLUMNS (i = 0, 6, 12, 18, 24, 30), so row is
            // never null when a key is added.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView key = new TextView(context);
            key.setText(String.valueOf(KEYS.charAt(i)));
            key.setTextColor(Color.WHITE);
            key.setGravity(Gravity.CENTER);
            key.setFocusable(true);
            key.setBackgroundResource(R.drawable.vod_key_bg);
            key.setOnClickListener(this);
            // Width 0 with weight 1 shares each row's width evenly between its keys; the height
            // comes from a dimension resource.
            row.addView(key, new LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.vod_key_height), 1f));
        }
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        keyClickListener = listener;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View key) {
        String text = ((TextView) key).getText().toString();
        // getSelectionStart returns -1 when the text has no cursor, so the clamp to 0 puts the
        // character at the front instead of failing.
        editText.getText().insert(Math.max(editText.getSelectionStart(), 0), text);
        keyClickListener.onKeyClick(text);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        super.setOnKeyListener(listener);
        // Keeps its own copy because View has no public getter for its key listener, and
        // dispatchKeyEvent calls it directly.
        keyListener = listener;
    }

    /** Left on a key of the first column goes to the keyboard's own key listener; the keys take the rest. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focused = findFocus();
        // Index 0 within the focused key's row means the first column. The event is consumed only
        // when the listener returns true; otherwise normal dispatch moves focus. The check runs
        // for both the down and the up event of the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && keyListener != null && focused != null
                && ((ViewGroup) focused.getParent()).indexOfChild(focused) == 0
                && keyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
