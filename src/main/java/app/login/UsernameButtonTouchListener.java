package app.login;

import android.view.MotionEvent;
import android.view.View;

/** Touching the username-login button opens the username form, as a click does. */
public class UsernameButtonTouchListener implements View.OnTouchListener {
    public final LoginFragment fragment;

    public UsernameButtonTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The layout is made visible before the form is shown.
            fragment.usernameLoginLayout.setVisibility(View.VISIBLE);
            fragment.showUsernameForm();
        }
        // False leaves the touch unconsumed, so the view still does its own click handling.
        return false;
    }
}
