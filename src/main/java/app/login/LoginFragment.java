/*
 * Shows a username/password login form for a key-driven screen, with an alternative view holding
 * an icon and buttons for device login and username login. onCreateView binds the views, sends
 * clicks and keys from all three buttons and both inputs to this fragment, and prefills the saved
 * account. The form is revealed only after onResume has set formShown. On submit with valid input,
 * the fragment writes the login type, account and password to preferences and then signals the
 * activity's main handler; showErrorMessage maps a saved login state code to a message. Back and
 * D-pad keys move focus between the form, the button view and the activity's user tab.
 */
package app.login;

import app.focus.StringLookup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mars.xlog.Log;

import app.calnofen.BaseFragment;

import app.util2.AppHelper;

import io.duo.android.one.R;

import org.welbenix.android.Spark;
import org.welbenix.android.PlayerConfig;
import org.welbenix.android.Constants;

public class LoginFragment extends BaseFragment implements View.OnClickListener,
		View.OnKeyListener {

	public static final String TAG = StringLookup.lookup("");

	public Button usernameLoginButton;
	public Button deviceLoginButton;
	public Button submitButton;
	public ImageView iconView;

	public TextView errorView;

	/**
	 * Set only in onResume, so until then showUsernameForm just logs and returns. On first start,
	 * the calls from onCreateView and onStart therefore leave view visibility untouched.
	 */
	public boolean formShown = false;

	public RelativeLayout usernameLoginLayout;
	// username and password
	public EditText usernameInput;
	public EditText passwordInput;

	/**
	 * Trimmed copies of the inputs, taken on submit; before it is saved, the username gains the
	 * account suffix if it lacks the looked-up marker.
	 */
	public String enteredUsername;
	public String enteredPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.userviewpager_login, null);

		iconView = mView.findViewById(R.id.userlogin_icon);
		deviceLoginButton = mView.findViewById(R.id.deviceId_login_btn);
		usernameLoginButton = mView.findViewById(R.id.username_login_btn);

		usernameLoginLayout = mView.findViewById(R.id.username_login_layout);
		usernameInput = mView.findViewById(R.id.et_username);
		usernameInput.setFocusableInTouchMode(true);
		passwordInput = mView.findViewById(R.id.old_password);
		submitButton = mView.findViewById(R.id.username_login_submit_btn);

		errorView = mView.findViewById(R.id.login_error);
		errorView.setVisibility(View.INVISIBLE);

		deviceLoginButton.setOnClickListener(this);
		usernameLoginButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		deviceLoginButton.setOnKeyListener(this);
		usernameLoginButton.setOnKeyListener(this);
		submitButton.setOnKeyListener(this);
		usernameInput.setOnKeyListener(this);
		passwordInput.setOnKeyListener(this);

		usernameLoginButton.setOnTouchListener(new UsernameButtonTouchListener(this));

		String account = AppHelper.getStringPref(Constants.PREF_ACCOUNT, "");
		// Saved accounts carry the default suffix that submit may add, so it is stripped before
		// display. For login type 2 the result is also cut to six characters, e.g. abcdefgh
		// becomes abcdef.
		account = account.replace(PlayerConfig.DEFAULT_ACCOUNT_SUFFIX, "");
		Integer ut = AppHelper.getIntPref(Constants.PREF_LOGIN_TYPE, 0);
		if (ut == 2 && account.length() > 6) {
			account = account.substring(0, 6);
		}
		usernameInput.setText(account);
		// Places the cursor at the end of the prefilled text, where a right key is consumed by
		// onKey instead of moving the cursor.
		usernameInput.setSelection(usernameInput.getText().length());
		showUsernameForm();
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		Log.i(TAG, StringLookup.lookup(""));
		super.onStart();
		showUsernameForm();
	}

	@Override
	public void onResume() {
		Log.i(TAG, StringLookup.lookup(""));
		super.onResume();
		formShown = true;
	}

	public void showErrorMessage() {
		// A missing preference defaults to -65535, which matches no case, so the message stays
		// empty and the error view keeps its current state. For example, -10 shows the password
		// error.
		Integer errorCode = AppHelper.getIntPref(Constants.PREF_LOGIN_STATE, -65535);
		String msg = "";
		switch (errorCode) {
			case -1:
				msg = getString(R.string.server_err);
				break;
			case -2:
				msg = getString(R.string.no_input_data_err);
				break;
			case -10:
				msg = getString(R.string.password_err);
				break;
			case -11:
				msg = getString(R.string.no_such_accout_err);
				break;
			case -12:
				msg = getString(R.string.disabled_or_expired_err);
				break;
			default:
				msg = "";
				break;
		}
		if (!msg.equals("")) {
			errorView.setText(msg);
			errorView.setVisibility(View.VISIBLE);
		}
	}

	public void showUsernameForm() {
		if (!formShown) {
			Log.i(TAG, StringLookup.lookup(""));
			return;
		}
		// Hides the icon and both choice buttons and shows the form, the reverse of the Back
		// handling in onKey.
		iconView.setVisibility(View.GONE);
		deviceLoginButton.setVisibility(View.GONE);
		usernameLoginButton.setVisibility(View.GONE);
		usernameLoginLayout.setVisibility(View.VISIBLE);

		Log.i(TAG, StringLookup.lookup(""));
		// Both calls are made so the username field takes focus; requestFocusFromTouch also puts
		// the view into touch mode first.
		usernameInput.requestFocusFromTouch();
		usernameInput.requestFocus();
	}

	private boolean isKeyDown(KeyEvent event) {
		// Only the first down event counts; key repeats and up events fall through to the base
		// handler.
		return event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean isSupport = false;
		int viewId = view.getId();
		if (isKeyDown(event)) {
			// Back while the form is visible returns to the icon and button view and consumes the
			// key; Back with the form hidden falls through.
			if (keyCode == KeyEvent.KEYCODE_BACK && usernameLoginLayout.getVisibility() == View.VISIBLE) {
				isSupport = true;
				usernameLoginLayout.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);
				deviceLoginButton.setVisibility(View.VISIBLE);
				usernameLoginButton.setVisibility(View.VISIBLE);
				usernameLoginButton.requestFocus();
			} else if (viewId == deviceLoginButton.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				deviceLoginButton.requestFocus();
				deviceLoginButton.setSelected(true);
				isSupport = true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Inside a non-empty field with the cursor past the start, returning false lets
				// the field move its cursor. Otherwise left leaves the fragment and checks and
				// focuses the activity's user tab.
				if (viewId == usernameInput.getId() && usernameInput.getText().length() > 0
						&& usernameInput.getSelectionStart() > 0) {
					return false;
				} else if (viewId == passwordInput.getId() && passwordInput.getText().length() > 0
						&& passwordInput.getSelectionStart() > 0) {
					return false;
				} else {
					isSupport = true;
					Spark sparkActy = (Spark) getActivity();
					sparkActy.userTab.requestFocus();
					sparkActy.userTab.setChecked(true);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Mirrors the left case: before the end of a non-empty field, the field moves its
				// cursor. At the end, or from any other view, the key is consumed so focus does
				// not move right.
				if (viewId == usernameInput.getId() && usernameInput.getText().length() > 0
						&& usernameInput.getSelectionStart() < usernameInput.getText().length()) {
					return false;
				} else if (viewId == passwordInput.getId() && passwordInput.getText().length() > 0
						&& passwordInput.getSelectionStart() < passwordInput.getText().length()) {
					return false;
				} else {
					isSupport = true;
				}
			}
		}
		// Keys handled here are consumed; every other key goes to the base fragment's handler.
		return isSupport || super.onKey(view, keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == deviceLoginButton.getId()) {
			// Request a device id login
			Spark.mainHandler.sendEmptyMessage(9);
		} else if (viewId == submitButton.getId()) {
			submitButton.clearFocus();

			// Hides any earlier error before the new attempt.
			errorView.setVisibility(View.INVISIBLE);

			enteredUsername = usernameInput.getText().toString().trim();
			enteredPassword = passwordInput.getText().toString().trim();

			// Checks run in order and stop at the first failure, each reported by a toast: blank
			// username, username under four characters, blank password, then password under four.
			// For example, username abc shows the too-short message filled with 4.
			if (TextUtils.isEmpty(enteredUsername)) {
				Spark.showToast(R.string.username_cannot_blank);
			} else if (enteredUsername.length() < 4) {
				Spark.showToast(String.format(getString(R.string.username_too_short), 4), Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(enteredPassword)) {
				Spark.showToast(R.string.password_cannot_blank);
			} else if (enteredPassword.length() < 4) {
				Spark.showToast(String.format(getString(R.string.password_too_short), 4), Toast.LENGTH_SHORT);
			} else {
				// Appends the default suffix only when the username lacks the looked-up marker, so
				// a username already containing it is kept as entered.
				if (enteredUsername.indexOf(StringLookup.lookup("")) == -1) {
					enteredUsername += PlayerConfig.DEFAULT_ACCOUNT_SUFFIX;
				}
				Log.i(TAG, StringLookup.lookup("") + enteredUsername);
				// Local Storage
				AppHelper.putIntPref(Constants.PREF_LOGIN_TYPE, 1);
				// Saved with login type 1; onCreateView strips the suffix from this stored account
				// when prefilling the form.
				AppHelper.putStringPref(Constants.PREF_ACCOUNT, enteredUsername);
				AppHelper.putStringPref(Constants.PREF_PASSWORD, enteredPassword);
				// Request a username/password login
				Spark.mainHandler.sendEmptyMessage(13);
			}

		} else if (viewId == usernameLoginButton.getId()) {
			// Shows the form layout directly, because showUsernameForm returns early until the
			// first resume.
			usernameLoginLayout.setVisibility(View.VISIBLE);
			showUsernameForm();
		}
	}
}
