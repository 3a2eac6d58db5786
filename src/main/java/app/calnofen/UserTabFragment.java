/*
 * Hosts the login page and the post-login page in a MyViewPager, at the positions given by
 * Constants.USER_PAGE_INDEX. It opens on the post-login page when the stored login-state
 * preference is 0 or -12, and on the login page otherwise. When attached it posts USER_PAGE on
 * eventHub and sets mFragmentVisible. onTouch consumes every touch it receives.
 */
package app.calnofen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TabPagerAdapter;
import app.focus.StringLookup;
import app.login.LoginFragment;
import app.login.LoginSuccessFragment;
import app.util2.AppHelper;
import app.events.LoginEvents;
import io.duo.android.one.R;
import org.welbenix.android.Constants;
import org.welbenix.android.view.MyViewPager;

public class UserTabFragment extends BaseFragment implements View.OnTouchListener {

    public static final String TAG = StringLookup.decode("");
    public MyViewPager viewPager;
    public LoginFragment loginFragment;
    public LoginSuccessFragment loginSuccessFragment;

    public List<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, null);
        viewPager = view.findViewById(R.id.page_login);
        loginFragment = new LoginFragment();
        loginSuccessFragment = new LoginSuccessFragment();

        fragments = new ArrayList<>();
        // List.add(index, element) throws when the index is greater than the list's size. So
        // USER_PAGE_INDEX[0] must be 0 here, and USER_PAGE_INDEX[1] must be 0 or 1.
        fragments.add(Constants.USER_PAGE_INDEX[0], loginFragment);
        fragments.add(Constants.USER_PAGE_INDEX[1], loginSuccessFragment);

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages created while the other one is showing.
        viewPager.setOffscreenPageLimit(2);

        Log.i(TAG, StringLookup.decode("") + AppHelper.getIntPref(Constants.PREF_LOGIN_STATE, -65535));
        // The preference is read once for the log and twice for this test, and each read returns
        // the stored state.
        if (AppHelper.getIntPref(Constants.PREF_LOGIN_STATE, -65535)
                == 0 || AppHelper.getIntPref(Constants.PREF_LOGIN_STATE, -65535)
                == -12) {
            viewPager.setCurrentItem(Constants.USER_PAGE_INDEX[1]);
        } else {
            viewPager.setCurrentItem(Constants.USER_PAGE_INDEX[0]);
        }
        return view;
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        eventHub.post(LoginEvents.USER_PAGE);
        mFragmentVisible = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on any view this listener is set on, so those views
        // never see the event.
        return true;
    }
}
