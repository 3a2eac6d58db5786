package app.calnofen;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/** Base of the pages: the default key fallback, the event bus and the visible flag. */
public class BaseFragment extends Fragment {
    public EventBus eventHub = EventBus.getDefault();
    public boolean mFragmentVisible;

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // False leaves the key unhandled so the default handling runs; pages override this method.
        return false;
    }
}
