/*
 * Login screen that sends an account id and password to NetworkUtils.requestLogin, or reuses an id
 * and hash kept in the app's shared preferences. onCreate reads the preferences into mSavedId and
 * mSavedHash, fills in the form and wires the listeners. While mSavedHash is non-empty, a click
 * logs in with the saved pair; editing the id or any focus change on the password field drops it.
 * The button disables itself on each attempt and is re-enabled by a focus change or by the public
 * setLoginButtonClickable, which, like showInfo, showError and clearInfoErrorText, can be called
 * from outside this class.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;

public class LoginActivity extends Activity {

	private EditText mLoginID, mLoginPwd;
	private Button mLoginButton;
	private TextView mLoginError;
	/**
	 * Saved credentials read from preferences; an empty mSavedHash means the typed password has to
	 * be sent.
	 */
	private String mSavedId, mSavedHash;
	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_login_activity);

		Intent intent = getIntent();
		// Runs before the preferences are read below, so the id and hash just erased are read back
		// as empty; apply() updates the in-memory preferences at once even though the disk write
		// is deferred.
		if (intent.getBooleanExtra("cleanup", false)) {
			clearLogin();
		}
		
		// Preferences
		mSharedPreferences = getSharedPreferences(
				getString(R.string.preferences), Context.MODE_PRIVATE);

		// Layout elements
		mLoginID = (EditText) findViewById(R.id.account_id);
		mLoginPwd = (EditText) findViewById(R.id.account_pwd);
		mLoginPwd.setTypeface(Typeface.DEFAULT);
		mLoginButton = (Button) findViewById(R.id.login_button);
		mLoginError = (TextView) findViewById(R.id.login_error);
		TextView signUp = (TextView) findViewById(R.id.login_signup);
		Linkify.addLinks(signUp, Linkify.WEB_URLS);
		// Linkify only marks the URLs; LinkMovementMethod is what makes a tap on them open the
		// link.
		signUp.setMovementMethod(LinkMovementMethod.getInstance());

		// If the user has been previously unable to connect, he's got a message
		if (intent.getBooleanExtra("noconnection", false)) {
			showError(getString(R.string.err_no_connection));
		}

		// In case we've got an ID/pwd pair in the preferences
		mSavedId = mSharedPreferences.getString("accountId", "");
		mSavedHash = mSharedPreferences.getString("hash", "");

		// If we've got a saved instance
		if (savedInstanceState != null) {

			String savedAccountId = savedInstanceState.getString("accountId");
			String savedAccountPwd = savedInstanceState.getString("accountPwd");
			if (savedAccountId != null)
				mLoginID.setText(savedAccountId);
			if (savedAccountPwd != null)
				mLoginPwd.setText(savedAccountPwd);

		} else if (!mSavedId.isEmpty() && !mSavedHash.isEmpty()) {

			// The password field gets fixed text only so that the click handler's emptiness check
			// passes; while mSavedHash stays non-empty, the saved hash is sent instead of this
			// text.
			mLoginID.setText(mSavedId);
			mLoginPwd.setText("obvizo"); // 10 caractères
		}

		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeat taps while a request is pending; only the empty-field branch
				// below, the two focus listeners and setLoginButtonClickable turn it back on.
				v.setClickable(false);
				mLoginError.setText("");
				String loginID = mLoginID.getText().toString().trim();
				String loginPwd = mLoginPwd.getText().toString().trim();
				if (!loginID.equals("") && !loginPwd.equals("")) {
					// A kept hash wins over the typed fields: the saved id and hash go out with
					// false; otherwise the typed id and password go out with true and an info line
					// is shown.
					if (!mSavedHash.equals(""))
						NetworkUtils.requestLogin(mSavedId, mSavedHash, LoginActivity.this, false);
					else {
						showInfo(getString(R.string.info_logging));
						NetworkUtils.requestLogin(loginID, loginPwd, LoginActivity.this, true);
					}

				} else {
					showError(getString(R.string.err_empty_userpass));
					v.setClickable(true);
				}
			}
		});

		// Darker button background while pressed
		mLoginButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.mygb_login_button_dark);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.mygb_login_button);
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still fires.
				return false;
			}
		});

		mLoginID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!mLoginButton.isClickable())
					mLoginButton.setClickable(true);
			}
		});

		mLoginID.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mLoginError.setText("");
				// A changed id makes the stored hash useless, so it is dropped and the password
				// field is cleared to force a typed password. The prefill with mSavedId happens
				// before this watcher is attached, so that prefill does not trigger this.
				if (!mSavedHash.isEmpty())
				{
					mSavedHash = "";
					mLoginPwd.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		mLoginPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// hasFocus is not checked, so the message, the field and the saved hash are wiped
				// whenever focus enters or leaves the password field.
				mLoginError.setText("");
				((TextView) v).setText("");
				mSavedHash = "";
				if (!mLoginButton.isClickable())
					mLoginButton.setClickable(true);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Sends the user to the home screen instead of finishing this activity, so back never
		// returns to the screen before it.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		UiUtils.backTransition(this);
	}

	public void showError(String errorMsg) {

		mLoginError.setTextColor(Color.parseColor("#F29625"));
		mLoginError.setText(errorMsg);
	}

	public void showInfo(String infoMsg) {

		mLoginError.setTextColor(Color.BLACK);
		mLoginError.setText(infoMsg);
	}

	public void clearInfoErrorText() {
		mLoginError.setText("");
	}

	public void setLoginButtonClickable() {
		mLoginButton.setClickable(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("accountId", mLoginID.getText().toString().trim());
		outState.putString("accountPwd", mLoginPwd.getText().toString().trim());
	}
	
	private void clearLogin() {
		
		// Empties the same keys that onCreate and the splash screen read, and resets the
		// registrationIdSent flag to false.
		getSharedPreferences(getString(R.string.preferences), Context.MODE_PRIVATE)
		.edit()
		.putString("hash", "")
		.putString("accountId", "")
		.putBoolean("registrationIdSent", false)
		.apply();
	}
}
