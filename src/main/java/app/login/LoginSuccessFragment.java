/*
 * Displays the signed-in account and service details held in AuthSession.authInfo, with a logout
 * button and D-pad handling. onAttach posts an attach event, onCreateView binds the text views,
 * and onResume sets resumed and fills the views through updateAccountInfo. That method returns
 * early until resumed is set, so it never writes to views before the first resume. Service fields
 * are written only when authInfo and its service exist, and user fields also need a user. Logout
 * clicks and left or Back keys go to the hosting activity, which must be a Spark since it is cast
 * to one.
 */
package app.login;

import app.focus.StringLookup;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.data.AuthSession;

import com.tencent.mars.xlog.Log;

import app.util2.AppHelper;

import io.duo.android.one.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.welbenix.android.Spark;
import org.welbenix.android.PlayerConfig;
import org.welbenix.android.Constants;
import app.calnofen.BaseFragment;
import app.events.LoginEvents;

public class LoginSuccessFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {

    public TextView serviceNameView;
    public TextView resellerView;
    public TextView usernameView;
    public TextView userStatusView;
    public TextView expireTimeView;
    public TextView expireNoticeView;
    public TextView phoneView;
    public TextView websiteView;

    public Button logoutButton;

    public boolean resumed = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sets the base class's visibility flag and announces the attach on the event hub.
        mFragmentVisible = true;
        eventHub.post(LoginEvents.ATTACHED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userviewpager_loginsuccess, null);
        logoutButton = view.findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        logoutButton.setOnKeyListener(this);

        serviceNameView = view.findViewById(R.id.service_name);
        resellerView = view.findViewById(R.id.reseller);
        usernameView = view.findViewById(R.id.username);
        userStatusView = view.findViewById(R.id.user_status);
        expireTimeView = view.findViewById(R.id.expire_time);
        expireNoticeView = view.findViewById(R.id.expire_notice);
        phoneView = view.findViewById(R.id.phone);
        websiteView = view.findViewById(R.id.website);

        RelativeLayout servicePeriod = view.findViewById(R.id.servie_period_panel);
        // Hides the service period panel when the config flag turns it off.
        if (!PlayerConfig.showServicePeriod) {
            servicePeriod.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
        updateAccountInfo();
    }

    public void setLogoutVisible(boolean visible) {
        // Changes visibility only when it differs from the request, and does nothing before
        // onCreateView has bound the button.
        if (logoutButton != null && logoutButton.getVisibility() != View.VISIBLE && visible) {
            logoutButton.setVisibility(View.VISIBLE);
        } else if (logoutButton != null && logoutButton.getVisibility() == View.VISIBLE && !visible) {
            logoutButton.setVisibility(View.GONE);
        }
    }

    public void updateAccountInfo() {
        Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
        if (!resumed) {
            Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
            return;
        }
        if (AuthSession.authInfo != null && AuthSession.authInfo.service != null) {
            serviceNameView.setText(AuthSession.authInfo.service.name);
            resellerView.setText(AuthSession.authInfo.service.reseller);
            // Resets the status colour on every update, so the red set for a disabled user does
            // not persist after the status changes.
            userStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.user_center_txt_color));
            if (AuthSession.authInfo.user != null) {
                if (AuthSession.authInfo.user.user_name != null) {
                    Integer ut = AppHelper.getIntPref(Constants.PREF_LOGIN_TYPE, 0);
                    // Hide the account for login type 2
                    if (ut == 2) {
                        usernameView.setText(StringLookup.lookup(""));
                    }
                    else {
                        // Other login types show the stored name with the default suffix removed,
                        // matching what the login form prefills.
                        String username = AuthSession.authInfo.user.user_name.replace(PlayerConfig.DEFAULT_ACCOUNT_SUFFIX, "");
                        usernameView.setText(username);
                    }
                }
                usernameView.setSelected(true);
                // Status defaults to enabled; -1 reads registered, 0 reads disabled in red, and
                // any other value keeps enabled.
                String status = getResources().getString(R.string.user_status_enabled);
                switch (AuthSession.authInfo.user.user_status) {
                    case -1:
                        status = getResources().getString(R.string.user_status_registered);
                        break;
                    case 0:
                        status = getResources().getString(R.string.user_status_disabled);
                        userStatusView.setTextColor(Color.RED);
                        break;
                }
                userStatusView.setText(status);
                // EndTime is treated as epoch milliseconds, since SimpleDateFormat formats a
                // Number that way; zero or below shows the no-limit text instead.
                if (AuthSession.authInfo.user.EndTime > 0) {
                    String dateFormatSymbol = StringLookup.lookup("");
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormatSymbol, Locale.getDefault());
                    expireTimeView.setText(sdf.format(AuthSession.authInfo.user.EndTime));
                    long now = System.currentTimeMillis();
                    long endTime = AuthSession.authInfo.user.EndTime;
                    // Adds the server offset to the local clock so the remaining time is measured
                    // against server time.
                    long serverTime = (now + AppHelper.serverTimeOffset);
                    long diff = endTime - serverTime;
                    // Integer division truncates to whole hours. For example, a diff of 90,000,000
                    // ms is 25 hours, giving 1 day 1 hour and the days text; 18,000,000 ms is 5
                    // hours, giving 0 days and the hours text with 5.
                    long expireHours = diff / 3600 / 1000;
                    int dd = (int) (expireHours / 24);
                    int hh = (int) (expireHours % 24);
                    // A past end time gives negative parts, which are clamped to zero so the hours
                    // text shows 0.
                    if (dd < 0) dd = 0;
                    if (hh < 0) hh = 0;
                    if (dd == 0) {
                        String hourStr = getString(R.string.service_expire_info_hours);
                        expireNoticeView.setText(String.format(hourStr, hh));
                    }
                    else {
                        String daysStr = getString(R.string.service_expire_info);
                        expireNoticeView.setText(String.format(daysStr, dd));
                    }
                } else {
                    expireTimeView.setText(getResources().getString(R.string.nolimit));
                }


            }
            // Runs after the expiry text is set, so a type 1 service shows the demo notice in its
            // place.
            if (AuthSession.authInfo.service.type == 1) {
                expireNoticeView.setText(getResources().getString(R.string.demo_service));
            }

            phoneView.setText(AuthSession.authInfo.service.telephone);
            websiteView.setText(AuthSession.authInfo.service.website);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Compares against the layout id rather than the bound field; in this fragment only the
        // logout button has this click listener.
        if (viewId == R.id.logout) {
            Spark sparkActy = (Spark) getActivity();
            sparkActy.logout();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean isSupport = false;
        int viewId = view.getId();
        boolean isKeyDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (isKeyDown) {
            // Up and down on logout keep focus on it, left or Back return focus to the activity's
            // user tab, and right is consumed so focus cannot leave. Other keys, repeats and up
            // events go to the base handler.
            if (viewId == R.id.logout && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                logoutButton.requestFocus();
                logoutButton.setSelected(true);
                isSupport = true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_BACK) {
                Spark sparkActy = (Spark) getActivity();
                sparkActy.userTab.requestFocus();
                sparkActy.userTab.setChecked(true);
                isSupport = true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                isSupport = true;
            }
        }
        return isSupport || super.onKey(view, keyCode, event);
    }
}
